package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point: initialize starts nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
