/*
 * Packs action, label and value into a Bundle and logs it under the category name through
 * NewsApplication's analytics object. The application context must be a NewsApplication, or the
 * cast throws ClassCastException.
 */
package utils;

import android.content.Context;
import android.os.Bundle;

import com.sybelix.NewsApplication;

/**
 * Sends the app's events to FirebaseAnalytics: the category is the event's name.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Context context, String category, String action, String label, long value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);
        ((NewsApplication) context.getApplicationContext()).getAnalytics().logEvent(category, params);
    }
}
