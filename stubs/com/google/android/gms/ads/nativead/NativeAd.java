/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd: a test ad with a headline and a call to action,
 * and no icon.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String headline;
    private final String callToAction;

    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /**
     * Always null in this stub, whereas the SDK returns the ad's icon when it has one.
     */
    public Image getIcon() {
        return null;
    }
}
