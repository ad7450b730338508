/*
 * Exits by having the process kill itself by its own pid.
 */
package com.sydelio.mindreader;

import android.os.Process;

/**
 * Ends the app: the back button leaves by killing this process.
 */
public class ExitHelper {

    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
