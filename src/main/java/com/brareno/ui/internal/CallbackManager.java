package com.brareno.ui.internal;

import com.brareno.core.PPCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's callbacks while a screen (e.g. a login activity) works on them.
 */
public class CallbackManager {

    public static final String LOGIN = "LOGIN";

    private static final Map<String, PPCallback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static synchronized void put(String key, PPCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * Returns the callback kept under key and forgets it, or null when there is none.
     */
    public static synchronized PPCallback getAndRemove(String key) {
        return callbacks.remove(key);
    }
}
