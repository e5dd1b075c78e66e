/*
 * Connects Google account sign-in and sign-out, done through the AndroidX Credential Manager, to a
 * Lua script layer, and reports each sign-in outcome as a JSON string. Init stores the activity
 * and application context and must run before SignIn or SignOut, because both read them. SignIn
 * records a Lua callback handle, builds a Google ID request and passes the asynchronous result to
 * _HandleSignInResult. That method packs an errCode (0 success, 1 cancelled, 3 failure or unusable
 * credential) and the profile fields into JSON and hands it to _LuaCallback. All state is static,
 * and the Credential Manager is created lazily once and then reused.
 */
package com.telratec.google.signin;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.zaldenex.nativesdk.NativeSDKHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInWrapper {
    /**
     * Activity handed to the Credential Manager as the UI host and used to read the server client
     * id string.
     */
    private static Activity s_activity;
    private static Context s_context;
    /**
     * Lua function handle for the pending sign-in; a value of zero or below means nobody is
     * waiting, and -1 is written after each notification.
     */
    private static int s_luaSignInCallback = -1;
    private static CredentialManager s_credentialManager = null;
    /** One worker thread for the results of every SignIn and SignOut. */
    private static final Executor s_executor = Executors.newSingleThreadExecutor();

    /* Native interface begin */
    public static void Init(Activity activity) {
        s_activity = activity;
        s_context = activity.getApplicationContext();
        // Clearing the manager here makes the next use rebuild it from the new application
        // context.
        s_luaSignInCallback = -1;
        s_credentialManager = null;
    }

    public static String SignIn(JSONObject params) {
        int callback = 0;
        try {
            // A missing or unreadable callback leaves 0, so the sign-in still runs but its result
            // is reported to no one.
            callback = params.has("callback") ? params.getInt("callback"): 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before the request starts because the result arrives asynchronously. A handle
        // still pending from an earlier SignIn is released, as it will not be notified.
        if (s_luaSignInCallback > 0) {
            NativeSDKHelper.releaseLuaFunction(s_luaSignInCallback);
        }
        s_luaSignInCallback = callback;
        _SignIn();
        return "";
    }

    public static String SignOut(JSONObject params) {
        _SignOut();
        return "";
    }
    /* Native interface end */

    private static void _SignIn() {
        _CreateCredentialManager();
        if (null == s_credentialManager) {
            // Without a manager the caller is answered at once with errCode 3, through the same
            // path as an asynchronous failure.
            _HandleSignInResult(3, null);
            return;
        }
        // Instantiate a Google sign-in request
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setAutoSelectEnabled(true)
                // Your server's client ID, not your Android client ID.
                .setServerClientId(s_activity.getString(com.jalbevo.sdkconfigs.R.string.server_client_id))
                .build();

        // Create the Credential Manager request
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Cancellation is reported as errCode 1, unlike every other failure.
        cancellationSignal.setOnCancelListener(() -> {
            _HandleSignInResult(1, null);
        });
        // Both callbacks run on the single-thread executor, so the result handling and the Lua
        // notification happen off the main thread.
        s_credentialManager.getCredentialAsync(
                s_activity,
                request,
                cancellationSignal,
                s_executor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        GoogleSignInWrapper._HandleSignInResult(0, result);
                    }
                    @Override
                    public void onError(GetCredentialException e) {
                        e.printStackTrace();
                        // Every credential error, including the user dismissing the account
                        // picker, is reported as errCode 3 rather than 1.
                        GoogleSignInWrapper._HandleSignInResult(3, null);
                    }
                }
        );
    }

    private static void _SignOut() {
        _CreateCredentialManager();
        // Sign-out with no manager ends silently; sign-out never involves a Lua callback.
        if (null == s_credentialManager)
            return;
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
            android.util.Log.d("GoogleSignIn", "SignOut was cancelled.");
        });
        // Clears the credential state held by the provider; the outcome is only logged and is
        // never sent to Lua.
        s_credentialManager.clearCredentialStateAsync(clearRequest, cancellationSignal, s_executor, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void unused) {
                android.util.Log.d("GoogleSignIn", "SignOut success.");
            }

            @Override
            public void onError(ClearCredentialException e) {
                android.util.Log.d("GoogleSignIn", "SignOut failed.");
                e.printStackTrace();
            }
        });
    }

    /**
     * Both SignIn and SignOut call this, so either may run first; one manager is kept until the
     * next Init.
     */
    private static void _CreateCredentialManager() {
        if (null != s_credentialManager)
            return;
        s_credentialManager = CredentialManager.create(s_context);
    }

    private static void _LuaCallback(JSONObject result) {
        // After the first notification the handle is -1, so a second result arriving for the same
        // request is dropped.
        if (s_luaSignInCallback <= 0) {
            return;
        }
        NativeSDKHelper.notifyLuaWithString(s_luaSignInCallback, result.toString());
        // The handle is released and cleared straight after use, so each SignIn callback fires at
        // most once.
        NativeSDKHelper.releaseLuaFunction(s_luaSignInCallback);
        s_luaSignInCallback = -1;
    }

    /**
     * errCode 0 means a response arrived; every other code comes from a cancellation or an error
     * and carries a null result.
     */
    private static void _HandleSignInResult(int errCode, GetCredentialResponse result) {
        if (0 == errCode) {
            JSONObject object = new JSONObject();
            // Handle the successfully returned credential.
            Credential credential = result.getCredential();
            // Only a Google ID token credential is accepted; any other credential type still
            // counts as a response but is reported as errCode 3.
            if (credential instanceof CustomCredential
                    && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential =
                        GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                try {
                    object.put("id", googleIdTokenCredential.getId());
                    object.put("name", googleIdTokenCredential.getDisplayName());
                    // When a field such as the display name or photo is null, put leaves that key
                    // out of the JSON instead of writing null.
                    object.put("photo", googleIdTokenCredential.getProfilePictureUri());
                    object.put("token", googleIdTokenCredential.getIdToken());
                    object.put("errCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                android.util.Log.d("GoogleSignIn", "Unexpected type of credential");
                try {
                    object.put("errCode", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _LuaCallback(object);
        } else {
            // With no waiting callback there is nothing to build; this early exit matches the
            // check inside _LuaCallback.
            if (s_luaSignInCallback <= 0) return;
            JSONObject object = new JSONObject();
            try {
                object.put("errCode", errCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _LuaCallback(object);
        }
    }
}
