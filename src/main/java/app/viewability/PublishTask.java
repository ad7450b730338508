/*
 * Carries one scan's provider, target session ids, state and timestamp; subclasses supply the two
 * steps and handleResult.
 */
package app.viewability;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes one scan's state to the sessions it names.
 */
public abstract class PublishTask extends BackgroundTask {

    public final BackgroundTask.StateProvider stateProvider;
    public final HashSet<String> sessionIds;
    public final JSONObject state;
    public final double timestamp;

    /**
     * Only the id set is copied; the state object is kept as given.
     */
    public PublishTask(BackgroundTask.StateProvider stateProvider, HashSet<String> sessionIds, JSONObject state, double timestamp) {
        this.stateProvider = stateProvider;
        // A copy: the scan clears its sets once it has queued the task.
        this.sessionIds = new HashSet<>(sessionIds);
        this.state = state;
        this.timestamp = timestamp;
    }

    /**
     * Abstract; what the result string holds is left to subclasses.
     */
    public abstract void handleResult(String result);
}
