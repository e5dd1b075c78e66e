package androidx.credentials;

/** Stand-in for Credential Manager's sign-out request. */
public class ClearCredentialStateRequest {
}
