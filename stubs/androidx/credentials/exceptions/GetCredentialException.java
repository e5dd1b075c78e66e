package androidx.credentials.exceptions;

/** Stand-in for Credential Manager's failure to get a credential. */
public class GetCredentialException extends Exception {
    /**
     * The library's GetCredentialException is abstract, while this stub's can be created directly.
     */
    public GetCredentialException(String message) {
        super(message);
    }
}
