/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus, which MobileAds hands to the
 * listener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the SDK's, which has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
