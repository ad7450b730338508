/*
 * Runs on the UI thread once the try-again delay ends and restores the reveal page. It clears the
 * ball and result animations, hides the reveal layout, shows the focus text again and reattaches
 * the ball listener for the next round.
 */
package com.sydelio.mindreader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ResetRunnable implements Runnable {

    public final ResetTask task;

    public ResetRunnable(ResetTask task){
        this.task=task;
    }

    @Override
    public void run() {
        task.tryAgain.ballImage.clearAnimation();
        task.tryAgain.activity.findViewById(R.id.layout_center2).setVisibility(View.GONE);


        ImageView resultView=task.tryAgain.activity.findViewById(R.id.image_result);
        resultView.clearAnimation();
        task.tryAgain.ballImage.setOnClickListener(task.tryAgain.ballClickListener);
        TextView focusText=task.tryAgain.activity.findViewById(R.id.text_focus);
        focusText.setVisibility(View.VISIBLE);
    }
}
