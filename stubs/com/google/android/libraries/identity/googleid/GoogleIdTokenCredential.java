package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

/** Stand-in for Google's ID token credential: an account's id, name, photo and ID token. */
public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public GoogleIdTokenCredential(String id, String idToken, String displayName, String profilePictureUri) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundle(id, idToken, displayName, profilePictureUri));
    }

    private static Bundle bundle(String id, String idToken, String displayName, String profilePictureUri) {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("idToken", idToken);
        data.putString("displayName", displayName);
        data.putString("profilePictureUri", profilePictureUri);
        return data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // Missing keys just give null fields, unlike the library, which throws
        // GoogleIdTokenParsingException.
        return new GoogleIdTokenCredential(data.getString("id"), data.getString("idToken"),
                data.getString("displayName"), data.getString("profilePictureUri"));
    }

    public String getId() {
        return getData().getString("id");
    }

    public String getIdToken() {
        return getData().getString("idToken");
    }

    public String getDisplayName() {
        return getData().getString("displayName");
    }

    public Uri getProfilePictureUri() {
        String uri = getData().getString("profilePictureUri");
        return uri == null ? null : Uri.parse(uri);
    }
}
