/*
 * Runs the app from its launcher intent and prints the view tree before and after the game's two
 * calls, then every message the game was sent. It only prints, so it fails only on an exception. A
 * local AdServer on the base URL's port holds the contents of start-strategy.json under the app's
 * MelvoTor app id. Between steps, runFor pumps the main looper in real time so background threads
 * and their main-thread posts can finish.
 */
package com.zaldenex.plmnh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.velberia.renvavo.melvotor.MelvoTorConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import adserver.AdServer;

/**
 * The README's start: runs the app as Android does, with Robolectric as the host (the manifest's
 * Application, then its launcher activity), and plays the game's part: initSDK, later
 * removeSplash. The ad server stand-in serves the strategy in start-strategy.json.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelvoTorConfig.loadProperties(app);
        AdServer server = new AdServer(Uri.parse(MelvoTorConfig.getBaseUrl()).getPort());
        // try-with-resources closes the resource; readAllBytes turns the whole file into one UTF-8
        // string, stored under the app id read from resources.
        try (InputStream strategy = getClass().getResourceAsStream("/start-strategy.json")) {
            server.strategies.put(app.getString(com.jalbevo.sdkconfigs.R.string.melvotor_appid),
                    new String(strategy.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + activity.getClass().getName() + "; on screen:");
        print(activity.getWindow().getDecorView(), "  ");

        MainActivity game = (MainActivity) activity;
        game.initSDK();
        // Three seconds of real time give initSDK's background work a chance to finish; half a
        // second after removeSplash lets the removal post run.
        runFor(3000);
        game.removeSplash();
        runFor(500);
        System.out.println("After initSDK and removeSplash, on screen:");
        print(activity.getWindow().getDecorView(), "  ");

        System.out.println("The game received" + (UnityPlayer.sentMessages.isEmpty() ? " nothing" : ":"));
        for (String[] m : UnityPlayer.sentMessages) {
            // A payload that is not a JSON object is printed as is; a msg field holds Base64 text,
            // which is decoded as UTF-8 and appended.
            JSONObject j = new JSONObject(m[2].startsWith("{") ? m[2] : "{}");
            String text = j.has("msg") ? " " + new String(Base64.decode(j.getString("msg"), Base64.DEFAULT), StandardCharsets.UTF_8) : "";
            System.out.println("  " + m[0] + "." + m[1] + " " + m[2] + text);
        }
        server.stop();
    }

    /** Lets the app's background work and main-thread posts run for a while. */
    private static void runFor(long millis) throws InterruptedException {
        // Each pass runs everything posted to the main looper, then sleeps 20 ms so other threads
        // can post more; runFor(500) gives about 25 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, String indent) {
        // Views with no id (0, or View.NO_ID, which is -1) print no name, because
        // getResourceEntryName throws for them.
        String id = view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Recurses depth-first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
