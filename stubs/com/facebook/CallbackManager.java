package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Facebook SDK's result router: the app hands it each activity result, and it
 * passes the result to whoever registered for that request code.
 */
public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> receivers = new HashMap<>();

    public void register(int requestCode, BiConsumer<Integer, Intent> receiver) {
        receivers.put(requestCode, receiver);
    }

    /**
     * Returns nothing; the SDK's version returns whether a callback took the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> receiver = receivers.get(requestCode);
        if (receiver != null) {
            receiver.accept(resultCode, data);
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
