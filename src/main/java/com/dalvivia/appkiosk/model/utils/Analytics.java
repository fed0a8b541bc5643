/*
 * Eagerly created singleton with a single logging method.
 */
package com.dalvivia.appkiosk.model.utils;

import android.util.Log;

/**
 * No analytics service here: events are written to the log.
 */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String category, String action) {
        // For category "feed" and action "open" this logs "feed: open" at info level.
        Log.i("Analytics", category + ": " + action);
    }
}
