package com.sydelio.mindreader;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.Timer;

/**
 * Goes back to the first page at once. The rest of the reset runs 500 ms later on this
 * listener's Timer thread, which every click shares.
 */
public class TryAgainListener implements View.OnClickListener {

    public final MainActivity activity;
    public final ViewFlipper flipper;
    public final Button button;
    public final ImageView ballImage;
    public final View.OnClickListener ballClickListener;
    public final Timer timer = new Timer();

    public TryAgainListener(MainActivity activity, ViewFlipper flipper, Button button,
                            ImageView ballImage, View.OnClickListener ballClickListener){
        this.activity=activity;
        this.flipper=flipper;
        this.button=button;
        this.ballImage=ballImage;
        this.ballClickListener=ballClickListener;
    }

    @Override
    public void onClick(View view) {
        flipper.setDisplayedChild(0);
        button.setVisibility(View.VISIBLE);
        // Timer runs off the UI thread, so ResetTask must hand view work back.
        timer.schedule(new ResetTask(this),500);
    }
}
