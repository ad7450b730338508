/*
 * Shares the publish queue and the last published state between scans and queue tasks.
 */
package app.viewability;

import org.json.JSONObject;

/**
 * Holds the publish queue and the last visible state published.
 */
public class StateDispatcher implements BackgroundTask.StateProvider {

    public final TaskQueue taskQueue;
    /**
     * volatile because FlushTask clears it on the background thread.
     */
    public volatile JSONObject lastState;

    public StateDispatcher(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void setLastState(JSONObject state) {
        this.lastState = state;
    }

    public void clearState() {
        this.lastState = null;
    }
}
