package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp interstitial: no splash and no ad is ever shown.
 */
public class StartAppAd {

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
