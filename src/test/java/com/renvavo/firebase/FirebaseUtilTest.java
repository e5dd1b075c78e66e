/*
 * Checks FirebaseUtil as the game bridge drives it. setUp binds NativeSDKHelper to
 * UnityPlayer.UnitySendMessage and resets the recorded Unity messages and the analytics events,
 * user properties and user id. It also marks Play Services as missing, and only then calls init,
 * so each test sees init's effects alone. logEvent, setUserProperty and setUserId answer at once
 * with a status string. getFCMToken answers the game later on the main looper, so tests idle the
 * looper before reading UnityPlayer.sentMessages through lua, which unwraps each CallLuaFunction
 * payload.
 */
package com.renvavo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilTest {
    private Activity activity;
    private FirebaseAnalytics analytics;

    /** Plays MainActivity.onCreate: binds the game bridge, then makes FirebaseUtil and inits it. */
    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is a live context for
        // the bridge, analytics and init.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player is made before the bridge is bound, so the UnityPlayer.currentActivity read
        // on the next line is this test's activity.
        new UnityPlayer(activity);
        NativeSDKHelper.init(UnityPlayer.currentActivity, UnityPlayer::UnitySendMessage);
        // Drops messages from binding or earlier tests, so index 0 in lua is the first message
        // this test causes.
        UnityPlayer.sentMessages.clear();
        analytics = FirebaseAnalytics.getInstance(activity);
        // Collection starts off and the recorded events, properties and user id start empty, so
        // anything found later was put there by FirebaseUtil.
        analytics.setAnalyticsCollectionEnabled(false);
        analytics.events.clear();
        analytics.userProperties.clear();
        analytics.userId = null;
        // Play Services start as missing, so the first test can see that init brings the status
        // back to SUCCESS.
        GoogleApiAvailability.getInstance().status = ConnectionResult.SERVICE_MISSING;
        // Init runs after every reset, so none of its effects are wiped.
        new FirebaseUtil().init(activity);
    }

    /**
     * Takes the message at index, requires it to be a CallLuaFunction for callback, and returns
     * its msg field decoded from Base64 DEFAULT as UTF-8 JSON. For example, the first answer to
     * callback 7 is lua(0, 7), and it yields an object with result and, on success, token.
     */
    private static JSONObject lua(int index, int callback) throws Exception {
        String[] call = UnityPlayer.sentMessages.get(index);
        assertEquals("CallLuaFunction", call[1]);
        JSONObject payload = new JSONObject(call[2]);
        assertEquals(callback, payload.getInt("callback"));
        return new JSONObject(new String(Base64.decode(payload.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void initTurnsCollectionOnAndRepairsPlayServicesThenEventsAndUserReachAnalytics() throws Exception {
        // SUCCESS here, after setUp set SERVICE_MISSING, shows that init repairs Play Services.
        assertEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().status);

        // Parameter values arrive as strings: the number 3 is read back from the Bundle with
        // getString as "3".
        assertEquals("success", FirebaseUtil.logEvent(new JSONObject("{\"name\":\"level_up\",\"param\":{\"level\":3,\"mode\":\"pvp\"}}")));
        assertEquals(1, analytics.events.size());
        assertEquals("level_up", analytics.events.get(0)[0]);
        // Each recorded event is a pair of the event name and its parameter Bundle.
        Bundle params = (Bundle) analytics.events.get(0)[1];
        assertEquals("3", params.getString("level"));
        assertEquals("pvp", params.getString("mode"));
        assertEquals("success", FirebaseUtil.setUserProperty(new JSONObject("{\"name\":\"vip\",\"value\":\"2\"}")));
        assertEquals("2", analytics.userProperties.get("vip"));
        assertEquals("success", FirebaseUtil.setUserId(new JSONObject("{\"id\":\"u1\"}")));
        assertEquals("u1", analytics.userId);
    }

    @Test
    public void anEmptyNameOrIdIsRefusedAndNothingReachesAnalytics() throws Exception {
        // An empty name, a missing name and a missing id each return an error string instead of
        // "success".
        assertEquals("name is empty", FirebaseUtil.logEvent(new JSONObject("{\"name\":\"\",\"param\":{\"a\":\"b\"}}")));
        assertEquals("name is empty", FirebaseUtil.setUserProperty(new JSONObject("{\"value\":\"x\"}")));
        assertEquals("is is empty", FirebaseUtil.setUserId(new JSONObject("{}")));
        // The refused calls must leave no event, property or user id behind.
        assertTrue(analytics.events.isEmpty());
        assertTrue(analytics.userProperties.isEmpty());
        assertNull(analytics.userId);
    }

    @Test
    public void getFCMTokenAnswersAtOnceThenGivesTheCallbackThisInstallsToken() throws Exception {
        // The call returns an empty string at once and sends nothing until the main looper runs.
        assertEquals("", FirebaseUtil.getFCMToken(new JSONObject("{\"callback\":7}")));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject first = lua(0, 7);
        assertEquals(0, first.getInt("result"));
        assertFalse(first.getString("token").isEmpty());
        // Every answer is followed by a ReleaseLuaFunction, so callback 7 is freed after one use.
        assertEquals("ReleaseLuaFunction", UnityPlayer.sentMessages.get(1)[1]);

        FirebaseUtil.getFCMToken(new JSONObject("{\"callback\":7}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A second request gets the same token, at index 2, after the first answer and its
        // release.
        assertEquals(first.getString("token"), lua(2, 7).getString("token"));
    }

    @Test
    public void aFailedFetchGivesResultOneAndNoCallbackMeansNoMessage() throws Exception {
        // fetchFailure makes the token fetch fail. The finally clears it, so later tests fetch
        // normally even if this block throws.
        FirebaseMessaging.fetchFailure = new IOException("SERVICE_NOT_AVAILABLE");
        try {
            FirebaseUtil.getFCMToken(new JSONObject("{\"callback\":7}"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FirebaseMessaging.fetchFailure = null;
        }
        // A failed fetch answers with result 1 and no token key.
        assertEquals(1, lua(0, 7).getInt("result"));
        assertFalse(lua(0, 7).has("token"));
        // Only the failure answer and its release were sent.
        assertEquals(2, UnityPlayer.sentMessages.size());

        FirebaseUtil.getFCMToken(new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        // With no callback key nothing is sent, so the count stays at 2.
        assertEquals(2, UnityPlayer.sentMessages.size());
    }

    @Test
    public void theDeclaredMessagingServiceReceivesTheNewTokenAndMessages() throws Exception {
        // Fetching first gives the token that onNewToken must later log.
        FirebaseUtil.getFCMToken(new JSONObject("{\"callback\":7}"));
        shadowOf(Looper.getMainLooper()).idle();
        String token = lua(0, 7).getString("token");

        Application app = activity.getApplication();
        // The app's first started service intent is resolved through the package manager, which
        // proves the manifest declares MyFirebaseMessagingService for its action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Starting the service with that intent delivers the new token; the next intent has the
        // same action plus a body extra, and so arrives as a message.
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        Intent message = new Intent(started.getAction()).putExtra("body", "hi");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);

        // Only lines from the FirebaseUtil tag that start with "FCM:" are compared, in order: the
        // new token first, then the message.
        assertEquals(Arrays.asList("FCM:onNewToken:" + token, "FCM:onMessageReceived"),
                ShadowLog.getLogsForTag("FirebaseUtil").stream().map(log -> log.msg)
                        .filter(msg -> msg.startsWith("FCM:")).collect(Collectors.toList()));
    }
}
