package androidx.credentials;

/** Stand-in for Credential Manager's result callback. */
public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
