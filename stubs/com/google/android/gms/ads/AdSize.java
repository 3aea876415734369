package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads sizes (no ad service here).
 */
public class AdSize {
    /**
     * Here BANNER carries no size, unlike Google Mobile Ads, where it is 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
