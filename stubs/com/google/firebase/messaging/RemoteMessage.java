package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in for a Firebase Cloud Messaging message: the extras the push service delivered. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        // Unlike Firebase's RemoteMessage, this class offers no getter for the delivered data.
        this.bundle = bundle;
    }
}
