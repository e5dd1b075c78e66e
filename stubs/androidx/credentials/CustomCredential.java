package androidx.credentials;

import android.os.Bundle;

/** Stand-in for Credential Manager's provider-defined credential. */
public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
