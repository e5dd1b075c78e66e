/*
 * Messaging service hooks that only log each new registration token and each incoming message
 * under the FirebaseUtil tag, leaving message handling to the base class.
 */
package com.renvavo.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        Log.i("FirebaseUtil", "FCM:onNewToken:"+token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("FirebaseUtil", "FCM:onMessageReceived");
        super.onMessageReceived(remoteMessage);
    }
}
