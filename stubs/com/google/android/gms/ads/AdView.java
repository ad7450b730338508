package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import e.f.b.a.a.d_2;

/**
 * Stand-in for the ad SDK's banner view: a plain view that takes an ad request and shows nothing.
 */
public class AdView extends View {

    public d_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the ad request; no ad is served here. */
    public void a(d_2 request) {
        this.request = request;
    }
}
