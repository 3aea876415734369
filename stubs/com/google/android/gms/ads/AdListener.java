package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (no ad service here): each event does nothing.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
