/*
 * Checks GoogleSignInWrapper as MainActivity uses it. setUp binds the bridge, empties the recorded
 * Unity messages and CredentialManager's held accounts, then calls Init. SignIn returns an empty
 * string at once and answers from another thread. answer therefore polls UnityPlayer.sentMessages
 * for the answer and its release, checks that both name the callback, clears the list and returns
 * the decoded msg. The tests then read the error code, the account fields and the token's URL-safe
 * Base64 claims, and they watch CredentialManager.signedIn to see the effect of SignOut.
 */
package com.telratec.google.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;

import androidx.credentials.CredentialManager;

import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInWrapperTest {
    private Activity activity;

    /** Plays MainActivity: binds the game bridge, and initSDK inits the wrapper. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        NativeSDKHelper.init(UnityPlayer.currentActivity, UnityPlayer::UnitySendMessage);
        UnityPlayer.sentMessages.clear();
        CredentialManager.accounts.clear();
        GoogleSignInWrapper.Init(activity);
    }

    /** Waits for the answer and release that the sign-in thread sends, and returns the answer. */
    private static JSONObject answer(int callback) throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds, until both messages are present.
        for (int i = 0; i < 500 && UnityPlayer.sentMessages.size() < 2; i++) {
            Thread.sleep(10);
        }
        // Reads and clears the list under its own lock, as the sign-in thread is the one that
        // fills it.
        synchronized (UnityPlayer.sentMessages) {
            assertEquals(2, UnityPlayer.sentMessages.size());
            String[] release = UnityPlayer.sentMessages.get(1);
            assertEquals("ReleaseLuaFunction", release[1]);
            assertEquals(callback, new JSONObject(release[2]).getInt("callback"));
            JSONObject payload = new JSONObject(UnityPlayer.sentMessages.get(0)[2]);
            assertEquals(callback, payload.getInt("callback"));
            // Clearing lets a later call in the same test find its answer at 0 and its release at
            // 1 again.
            UnityPlayer.sentMessages.clear();
            return new JSONObject(new String(Base64.decode(payload.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void signInGivesTheHeldAccountWithATokenForTheServerClientIdAndSignOutClearsIt() throws Exception {
        // A held account as id, display name and photo URL.
        CredentialManager.accounts.add(new String[]{"alice@example.com", "Alice", "https://example.com/alice.png"});

        assertEquals("", GoogleSignInWrapper.SignIn(new JSONObject("{\"callback\":9}")));
        JSONObject result = answer(9);
        assertEquals(0, result.getInt("errCode"));
        assertEquals("alice@example.com", result.getString("id"));
        assertEquals("Alice", result.getString("name"));
        assertEquals("https://example.com/alice.png", result.getString("photo"));
        // The whole token decodes as URL-safe Base64 JSON, and its aud claim must equal the server
        // client id from the sdkconfigs string resource.
        JSONObject claims = new JSONObject(new String(Base64.decode(result.getString("token"), Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals(activity.getString(com.jalbevo.sdkconfigs.R.string.server_client_id), claims.getString("aud"));
        // A successful SignIn also leaves the account marked as signed in.
        assertEquals("alice@example.com", CredentialManager.signedIn);

        GoogleSignInWrapper.SignOut(new JSONObject());
        // SignOut finishes off the calling thread, so the test polls for up to five seconds for
        // signedIn to clear.
        for (int i = 0; i < 500 && CredentialManager.signedIn != null; i++) {
            Thread.sleep(10);
        }
        assertNull(CredentialManager.signedIn);
    }

    @Test
    public void withoutAnAccountSignInFailsAndACancelledRequestReportsCancel() throws Exception {
        GoogleSignInWrapper.SignIn(new JSONObject("{\"callback\":9}"));
        JSONObject failed = answer(9);
        // With no held account, SignIn fails with error code 3 and gives no token.
        assertEquals(3, failed.getInt("errCode"));
        assertFalse(failed.has("token"));

        CredentialManager.accounts.add(new String[]{"alice@example.com", "Alice", null});
        // cancelNext cancels the next request, which reports error code 1 even though an account
        // is now held.
        CredentialManager.cancelNext = true;
        GoogleSignInWrapper.SignIn(new JSONObject("{\"callback\":9}"));
        assertEquals(1, answer(9).getInt("errCode"));
    }
}
