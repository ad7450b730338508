/*
 * MAIN_THREAD queues each command on the main looper through one shared Handler, so it never runs
 * inline.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs each command on the main looper. */
    public static final Executor MAIN_THREAD = MAIN_HANDLER::post;
}
