/*
 * Tests GMEHandler's voice-message calls under Robolectric, using fake ITMGContext and UnityPlayer
 * classes whose static state the tests set directly. Each step calls a handler method with a JSON
 * argument, then calls GMEHandler.poll. The messages that NativeSDKHelper sent to the game are
 * then read from UnityPlayer.sentMessages. The poll helper turns those messages into short
 * "callback msg" and "release callback" strings, so a whole sequence can be checked in one
 * assertion. Every call needs initSDK and then doInit first, except supported and setCallbacks.
 */
package com.welrelio.gme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;

import com.gme.TMG.ITMGContext;
import com.jalbevo.sdkconfigs.R;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.nativesdk.NativeSDKHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class GMEHandlerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // GMEHandler keeps its SDK in statics that outlive a test: each test starts before initSDK.
        Field context = GMEHandler.class.getDeclaredField("s_context");
        context.setAccessible(true);
        context.set(null, null);
        Field inited = GMEHandler.class.getDeclaredField("s_inited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        // The helper is bound to this activity with UnitySendMessage, so every notification ends
        // up in UnityPlayer.sentMessages, which is then emptied so each test starts with no
        // messages.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeSDKHelper.init(activity, UnityPlayer::UnitySendMessage);
        UnityPlayer.sentMessages.clear();
        // Registers the pair from R.string.gme_appid and R.string.gme_key in ITMGContext.appKeys
        // before any test calls doInit.
        ITMGContext.appKeys.put(activity.getString(R.string.gme_appid), activity.getString(R.string.gme_key));
    }

    /**
     * Takes alternating keys and values, and each key must be a String. For example, json("path",
     * p, "callback", 11) gives {"path":p,"callback":11}. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException when i + 1 is read.
     */
    private static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            j.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return j;
    }

    /** Polls; gives what reached the game since the last poll: "callback msg" or "release callback". */
    private static List<String> poll() throws Exception {
        // With empty arguments, poll must answer "" before the sent messages are read.
        assertEquals("", GMEHandler.poll(json()));
        List<String> got = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages) {
            JSONObject j = new JSONObject(m[2]);
            // m[1] is the method name and m[2] its JSON payload. A release becomes "release N". A
            // call becomes "N " plus its Base64 msg decoded as UTF-8, for example "11
            // {"errCode":0,"filePath":...}".
            got.add(m[1].equals("ReleaseLuaFunction") ? "release " + j.getInt("callback") : j.getInt("callback") + " "
                    + new String(Base64.decode(j.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8));
        }
        // Clearing here means each poll returns only the messages sent since the previous one.
        UnityPlayer.sentMessages.clear();
        return got;
    }

    private static String upload(String path, int callback) throws Exception {
        assertEquals("0", GMEHandler.uploadRecordedFile(json("path", path, "callback", callback)));
        List<String> got = poll();
        // The fileID can't be known in advance, so it is read from the first message. substring(3)
        // drops the callback number and its space, which only works for two-digit callbacks such
        // as "12 {...}".
        String id = new JSONObject(got.get(0).substring(3)).getString("fileID");
        // An upload callback is used once: it gets the result and is then released.
        assertEquals(List.of(callback + " " + json("errCode", 0, "filePath", path, "fileID", id),
                "release " + callback), got);
        return id;
    }

    @Test
    public void recordsUploadsDownloadsPlaysAndTranscribesOnPoll() throws Exception {
        // Before initSDK, every one of these entry points answers "not initSDK", even with empty
        // arguments.
        List<Function<JSONObject, String>> calls = List.of(GMEHandler::doInit, GMEHandler::doUninit, GMEHandler::poll,
                GMEHandler::startRecording, GMEHandler::stopRecording, GMEHandler::uploadRecordedFile,
                GMEHandler::downloadRecordedFile, GMEHandler::playRecordedFile, GMEHandler::stopPlayFile,
                GMEHandler::speechToText);
        for (Function<JSONObject, String> call : calls) {
            assertEquals("not initSDK", call.apply(json()));
        }
        // supported and setCallbacks work before initSDK. The download, play and speech2text
        // callbacks set here are the 21, 22 and 23 expected later.
        assertEquals("1", GMEHandler.supported(json()));
        assertEquals("", GMEHandler.setCallbacks(json("download_callback", 21, "play_callback", 22,
                "speech2text_callback", 23)));

        GMEHandler.initSDK(activity);
        assertEquals("0", GMEHandler.doInit(json("openid", "u1")));
        // A second doInit is refused while the first is still active.
        assertEquals("already inited", GMEHandler.doInit(json("openid", "u1")));

        // The fake recognizer's words. They only come back when speechToText is given a language,
        // as the empty text at the first speechToText and "hello" at the second show.
        ITMGContext.PTT.speech = "hello";
        String p = new File(activity.getFilesDir(), "a.rec").getPath();
        assertEquals("0", GMEHandler.startRecording(json("path", p)));
        // Callback 11 gets the stopRecording result and is then released, so it serves only once.
        assertEquals("0", GMEHandler.stopRecording(json("callback", 11)));
        assertEquals(List.of("11 " + json("errCode", 0, "filePath", p), "release 11"), poll());
        String id = upload(p, 12);

        String q = new File(activity.getFilesDir(), "b.rec").getPath();
        // Download, play and speechToText take no callback of their own. Their results go to the
        // ids from setCallbacks, and nothing is released because those ids stay registered.
        assertEquals("0", GMEHandler.downloadRecordedFile(json("id", id, "path", q)));
        assertEquals("0", GMEHandler.playRecordedFile(json("path", q)));
        assertEquals("0", GMEHandler.speechToText(json("id", id)));
        assertEquals(List.of("21 " + json("errCode", 0, "filePath", q, "fileID", id),
                "22 " + json("errCode", 0, "filePath", q),
                "23 " + json("errCode", 0, "fileID", id, "text", "")), poll());
        // The downloaded copy must match the recorded file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(p).toPath()), Files.readAllBytes(new File(q).toPath()));

        // With a language the recording is recognized, and its words are the file's text.
        assertEquals("0", GMEHandler.startRecording(json("path", p, "language", "en")));
        // No callback is given, so this poll only clears whatever the stop produced.
        assertEquals("0", GMEHandler.stopRecording(json()));
        poll();
        id = upload(p, 13);
        assertEquals("0", GMEHandler.speechToText(json("id", id, "language", "en")));
        assertEquals(List.of("23 " + json("errCode", 0, "fileID", id, "text", "hello")), poll());

        // After doUninit, doInit answers "0" again instead of "already inited".
        assertEquals("0", GMEHandler.doUninit(json()));
        assertEquals("0", GMEHandler.doInit(json("openid", "u1")));
    }

    @Test
    public void recordCallbackServesOnceWhilePlayCallbackStays() throws Exception {
        GMEHandler.initSDK(activity);
        GMEHandler.doInit(json("openid", "u1"));
        GMEHandler.setCallbacks(json("play_callback", 22));
        // An empty setCallbacks leaves play_callback 22 in place.
        GMEHandler.setCallbacks(json());
        String p = new File(activity.getFilesDir(), "a.rec").getPath();
        GMEHandler.startRecording(json("path", p));
        GMEHandler.stopRecording(json("callback", 11));
        assertEquals(List.of("11 " + json("errCode", 0, "filePath", p), "release 11"), poll());
        GMEHandler.startRecording(json("path", p));
        // The second stop has no callback, and 11 was already released, so nothing reports this
        // recording. The final poll therefore holds only the two play results on 22.
        GMEHandler.stopRecording(json());
        GMEHandler.playRecordedFile(json("path", p));
        GMEHandler.playRecordedFile(json("path", p));
        String played = "22 " + json("errCode", 0, "filePath", p);
        assertEquals(List.of(played, played), poll());
    }
}
