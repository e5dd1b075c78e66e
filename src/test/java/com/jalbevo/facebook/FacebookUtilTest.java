/*
 * Tests the Facebook bridge between the game and the service screens under Robolectric. Calls come
 * in as JSON with a callback id. Login and share start ServiceScreenActivity for a result, and the
 * test plays that screen by passing a result back through onActivityResult. The bridge then
 * answers the game through NativeSDKHelper with a CallLuaFunction message carrying a Base64 JSON
 * body, followed by a ReleaseLuaFunction for the same callback. Event logging goes to
 * AppEventsLogger, and the deep-link activity is checked through its own lifecycle.
 */
package com.jalbevo.facebook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.ServiceScreenActivity;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        // As MainActivity.initSDK does, once the game is bound.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The UnityPlayer is bound to the activity before NativeSDKHelper is given
        // UnitySendMessage as its sender, and earlier messages are cleared so gameGot sees only
        // this test's.
        new UnityPlayer(activity);
        NativeSDKHelper.init(activity, UnityPlayer::UnitySendMessage);
        UnityPlayer.sentMessages.clear();
        // Logging out first leaves no token behind, so the first login opens the screen.
        LoginManager.getInstance().logOut();
        FacebookUtil.getInstance().Init(activity);
    }

    /** Plays the service: answers the screen that was opened, through FacebookUtil as MainActivity hands results on. */
    private String answer(int resultCode, Intent data) {
        // Takes the next activity started for result and fails if it is not the service screen;
        // the returned "request" extra is the bridge's description of what it asked, such as
        // "login 4321 [public_profile]".
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ServiceScreenActivity.class.getName(), started.intent.getComponent().getClassName());
        FacebookUtil.getInstance().onActivityResult(started.requestCode, resultCode, data);
        return started.intent.getStringExtra("request");
    }

    /** What the game got for the callback, which must then be released. */
    private JSONObject gameGot(int callback) throws Exception {
        List<String[]> sent = UnityPlayer.sentMessages;
        // Exactly two messages are expected per answer, so a duplicate answer or a missing release
        // fails here; the list is cleared for the next call.
        assertEquals(2, sent.size());
        JSONObject call = new JSONObject(sent.get(0)[2]);
        assertEquals("CallLuaFunction", sent.get(0)[1]);
        assertEquals(callback, call.getInt("callback"));
        assertEquals("ReleaseLuaFunction", sent.get(1)[1]);
        assertEquals(callback, new JSONObject(sent.get(1)[2]).getInt("callback"));
        sent.clear();
        // The msg field is Base64 of UTF-8 JSON, decoded here into the answer the game would read.
        return new JSONObject(new String(Base64.decode(call.getString("msg"), Base64.DEFAULT), UTF_8));
    }

    @Test
    public void loginGivesTheTokenThenAnswersAtOnceUntilLogout() throws Exception {
        FacebookUtil.setAppId(new JSONObject("{\"appid\":\"4321\"}"));
        // getAppId returns the id stored by setAppId even when given an empty object.
        assertEquals("4321", FacebookUtil.getAppId(new JSONObject()));

        FacebookUtil.login(new JSONObject("{\"callback\":5,\"permissions\":[\"public_profile\"]}"));
        // The request text joins the app id and the permissions asked for; the result carries a
        // token, a user id and an expiry of Long.MAX_VALUE.
        assertEquals("login 4321 [public_profile]", answer(Activity.RESULT_OK, new Intent()
                .putExtra("token", "tok").putExtra("user_id", "u9").putExtra("expires", Long.MAX_VALUE)));
        JSONObject got = gameGot(5);
        assertEquals(0, got.getInt("errCode"));
        assertEquals("tok", got.getString("token"));
        assertEquals("4321", got.getString("appid"));
        assertEquals("u9", got.getString("userID"));

        FacebookUtil.login(new JSONObject("{\"callback\":7}"));
        // With a token already held, a second login starts no screen and answers at once with the
        // same token.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("tok", gameGot(7).getString("token"));

        FacebookUtil.logout(new JSONObject());
        FacebookUtil.login(new JSONObject("{\"callback\":8}"));
        // After logout the screen opens again, and a cancelled result gives errCode 1.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, gameGot(8).getInt("errCode"));
    }

    @Test
    public void loginErrorIsReportedOnce() throws Exception {
        FacebookUtil.login(new JSONObject("{\"callback\":5}"));
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        JSONObject got = gameGot(5);
        // An error extra on an OK result gives errCode 2, with the error text as errStr.
        assertEquals(2, got.getInt("errCode"));
        assertEquals("denied", got.getString("errStr"));

        // A further result with request code 0xFB01 after the answer must send the game nothing,
        // so each login is answered only once.
        FacebookUtil.getInstance().onActivityResult(0xFB01, Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void shareShowsEachContentAndReportsTheResult() throws Exception {
        File photo = new File(activity.getCacheDir(), "p.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 3x2 PNG, so the share description can show the decoded size.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(activity.getCacheDir(), "v.mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes; the share description shows only the file's path as a file URI.
            out.write(new byte[16]);
        }
        // JSONObject.quote turns each path into a quoted JSON string that can be spliced into the
        // params.
        String p = JSONObject.quote(photo.getPath()), v = JSONObject.quote(video.getPath());

        // Types 1 to 4 share a link, a photo, a video and mixed media. Result codes: OK with no
        // error gives 0, OK with an error extra gives 1, and a cancel gives 2.
        FacebookUtil.share(new JSONObject("{\"callback\":6,\"params\":{\"type\":1,\"url\":\"https://example.org/a\",\"text\":\"#win\"}}"));
        assertEquals("share link https://example.org/a #win", answer(Activity.RESULT_OK, null));
        assertEquals(0, gameGot(6).getInt("result"));

        FacebookUtil.share(new JSONObject("{\"callback\":6,\"params\":{\"type\":2,\"photo\":" + p + "}}"));
        assertEquals("share photos [photo 3x2]", answer(Activity.RESULT_OK, new Intent().putExtra("error", "x")));
        assertEquals(1, gameGot(6).getInt("result"));

        FacebookUtil.share(new JSONObject("{\"callback\":6,\"params\":{\"type\":3,\"video\":" + v + "}}"));
        assertEquals("share video file://" + video.getPath(), answer(Activity.RESULT_CANCELED, null));
        assertEquals(2, gameGot(6).getInt("result"));

        FacebookUtil.share(new JSONObject("{\"callback\":6,\"params\":{\"type\":4,\"photos\":[" + p + "],\"videos\":[" + v + "]}}"));
        assertEquals("share media [photo 3x2, video file://" + video.getPath() + "]", answer(Activity.RESULT_OK, null));
        assertEquals(0, gameGot(6).getInt("result"));
    }

    @Test
    public void eventsReachTheLoggerUnderTheAppIdAndNeedAName() throws Exception {
        List<Object[]> events = AppEventsLogger.loggedEvents;
        // MyApplication.onCreate set the SDK up and activated the app.
        assertEquals("app activated", events.get(events.size() - 1)[1]);

        FacebookUtil.setAppId(new JSONObject("{\"appid\":\"77\"}"));
        // The event is logged under app id 77, and param values are passed on as strings in a
        // Bundle, so level 3 arrives as "3".
        assertEquals("success", FacebookUtil.logEvent(new JSONObject("{\"name\":\"level_up\",\"param\":{\"level\":3}}")));
        Object[] event = events.get(events.size() - 1);
        assertEquals("77", event[0]);
        assertEquals("level_up", event[1]);
        assertEquals("3", ((Bundle) event[2]).getString("level"));

        int count = events.size();
        // Without a name, logEvent returns an error string and logs nothing, so the event count is
        // unchanged.
        assertEquals("name is empty", FacebookUtil.logEvent(new JSONObject("{\"param\":{\"a\":\"b\"}}")));
        assertEquals(count, events.size());
    }

    @Test
    public void deepLinkActivityFinishesWhenItComesToTheFront() {
        // The deep-link activity must be declared in the manifest to resolve.
        assertNotNull(activity.getPackageManager().resolveActivity(new Intent(activity, DeepLinkActivity.class), 0));
        ActivityController<DeepLinkActivity> deepLink = Robolectric.buildActivity(DeepLinkActivity.class).create().start();
        assertFalse(deepLink.get().isFinishing());
        // It stays alive through create and start and finishes only once resumed.
        deepLink.resume();
        assertTrue(deepLink.get().isFinishing());
    }
}
