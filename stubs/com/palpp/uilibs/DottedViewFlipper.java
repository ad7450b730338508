package com.palpp.uilibs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import app.widget.FlipperWidget;

/**
 * Stand-in for the flipper widget library's DottedViewFlipper: a ViewFlipper whose ad children
 * are added by addItem(View) and whose taps are reported with the index of the child shown.
 */
public class DottedViewFlipper extends ViewFlipper {

    public DottedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(View child) {
        addView(child);
    }

    public int getViewCount() {
        return getChildCount();
    }

    public void setClickLisntener(FlipperWidget.ClickListener listener) {
        setOnClickListener(view -> listener.onClick(getDisplayedChild()));
    }
}
