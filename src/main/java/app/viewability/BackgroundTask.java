/*
 * Runs a task's two steps: doInBackground on one shared worker thread, then onPostExecute posted
 * through ViewabilityTracker's main handler.
 */
package app.viewability;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work done in two steps: doInBackground off the main thread, then onPostExecute with its result
 * on the main thread.
 */
public abstract class BackgroundTask {

    /** What a task reads its state from. */
    public interface StateProvider {
    }

    /** What runs the task and is told when it ends. */
    public interface Listener {
    }

    /**
     * A single thread, so the background steps of all tasks run one at a time, in the order
     * execute was called.
     */
    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    public Listener listener;

    public abstract Object doInBackground(Object[] params);

    public abstract void onPostExecute(Object result);

    public void execute() {
        BACKGROUND.execute(() -> {
            // params is always null here.
            Object result = doInBackground(null);
            ViewabilityTracker.mainHandler.post(() -> onPostExecute(result));
        });
    }
}
