/*
 * Runs on the Timer thread and hands the reset to the activity's UI thread, because views must be
 * changed there.
 */
package com.sydelio.mindreader;

import java.util.TimerTask;

public class ResetTask extends TimerTask{

    public final TryAgainListener tryAgain;

    public ResetTask(TryAgainListener tryAgain){
        super();
        this.tryAgain=tryAgain;
    }

    @Override
    public void run() {
        tryAgain.activity.runOnUiThread(new ResetRunnable(this));
    }
}
