package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ServiceScreenActivity;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login: it opens the service's screen for a result, and turns
 * the result into the current token and a callback.
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra("token") == null) {
                callback.onError(new FacebookException(data == null ? "no answer" : data.getStringExtra("error")));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("token"), FacebookSdk.getApplicationId(),
                        data.getStringExtra("user_id"), data.getLongExtra("expires", 0));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, ServiceScreenActivity.class)
                .putExtra("request", "login " + FacebookSdk.getApplicationId() + " " + permissions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the token; the SDK also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
