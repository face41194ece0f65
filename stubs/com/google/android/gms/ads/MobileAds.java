/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds: there is no ad service here, so initializing
 * only logs and answers the listener at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Answers the listener at once with an empty status, unlike the SDK, which initializes first.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
