/*
 * Stand-in for Firebase Analytics: Google's analytics servers can't be reached here, so each event
 * is written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Only logs the event. A null params throws here, though the real logEvent accepts null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder("event ").append(name);
        for (String key : params.keySet())
            event.append(' ').append(key).append('=').append(params.get(key));
        Log.i(TAG, event.toString());
    }
}
