/*
 * Tests NativeSDKHelper's bridge to the game. A notification becomes a CallLuaFunction message to
 * NativeSdkListener, holding JSON with the callback id and msg as Base64 of UTF-8 text. A release
 * becomes ReleaseLuaFunction. runOnUnityThread sends CallJava with an id, which the game hands
 * back to callFromCSharp to run the stored runnable. Nothing is sent before init binds an activity
 * and a sender.
 */
package com.zaldenex.nativesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NativeSDKHelperTest {

    @Test
    public void sendsToTheGameOnlyOnceBoundAndRunsEachRunnableOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
        UnityPlayer.sentMessages.clear();

        // Unbound: the notify, the release and the first runnable send nothing, and that runnable
        // never runs later.
        NativeSDKHelper.init(null, null);
        NativeSDKHelper.notifyLuaWithString(1, "lost");
        NativeSDKHelper.releaseLuaFunction(1);
        int[] runs = {0};
        NativeSDKHelper.runOnUnityThread(() -> runs[0]++);
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        NativeSDKHelper.init(UnityPlayer.currentActivity, UnityPlayer::UnitySendMessage);
        // Non-ASCII text checks that msg survives the UTF-8 and Base64 round trip.
        NativeSDKHelper.notifyLuaWithString(7, "héllo");
        NativeSDKHelper.releaseLuaFunction(7);
        NativeSDKHelper.runOnUnityThread(() -> runs[0]++);

        assertEquals(3, UnityPlayer.sentMessages.size());
        String[] call = UnityPlayer.sentMessages.get(0);
        assertArrayEquals(new String[]{"NativeSdkListener", "CallLuaFunction"}, new String[]{call[0], call[1]});
        JSONObject j = new JSONObject(call[2]);
        assertEquals(7, j.getInt("callback"));
        assertEquals("héllo", new String(Base64.decode(j.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
        String[] release = UnityPlayer.sentMessages.get(1);
        assertEquals("ReleaseLuaFunction", release[1]);
        assertEquals(7, new JSONObject(release[2]).getInt("callback"));
        String[] callJava = UnityPlayer.sentMessages.get(2);
        assertEquals("CallJava", callJava[1]);

        // An unknown id is ignored.
        NativeSDKHelper.callFromCSharp("no-such-id");
        assertEquals(0, runs[0]);
        NativeSDKHelper.callFromCSharp(callJava[2]);
        // The second call with the same id runs nothing, so each runnable runs at most once.
        NativeSDKHelper.callFromCSharp(callJava[2]);
        assertEquals(1, runs[0]);
    }
}
