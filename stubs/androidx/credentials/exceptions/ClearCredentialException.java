package androidx.credentials.exceptions;

/** Stand-in for Credential Manager's failure to clear the credential state. */
public class ClearCredentialException extends Exception {
}
