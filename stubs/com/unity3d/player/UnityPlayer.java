package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view; the engine itself is not rebuilt here. It is the
 * view the game draws in, and UnitySendMessage records each message the game would receive.
 */
public class UnityPlayer extends FrameLayout {
    /** The activity that made the latest player. */
    public static Activity currentActivity;
    /** Every message sent to the game, as {gameObject, methodName, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs and records the message, unlike Unity, which calls the named method on the
        // named GameObject.
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, methodName, message});
        }
    }

    /** Ends the game: its views go, and no activity hosts it any more. */
    public void destroy() {
        removeAllViews();
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
