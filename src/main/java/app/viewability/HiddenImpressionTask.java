/*
 * Publishes the hidden state to sessions the last scan found not visible, then lets the shared
 * task queue run its next task.
 */
package app.viewability;

import app.publisher.SessionPublisher;
import app.registry.SessionRegistry;
import app.registry.WebViewBridge;
import app.session.AdSession;

import java.util.HashSet;

import org.json.JSONObject;

public class HiddenImpressionTask extends PublishTask
{
    public HiddenImpressionTask(BackgroundTask.StateProvider stateProvider, HashSet<String> sessionIds, JSONObject state, double timestamp)
    {
        super(stateProvider, sessionIds, state, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params)
    {
        // The background step only turns the state snapshot into JSON text.
        return this.state.toString();
    }

    @Override
    public void onPostExecute(Object result)
    {
        handleResult((String) result);
    }

    @Override
    public void handleResult(String result)
    {
        SessionRegistry registry = SessionRegistry.instance;
        if (registry != null) {
            for (AdSession session : registry.getSessions()) {
                if (this.sessionIds.contains(session.sessionId)) {
                    SessionPublisher publisher = session.publisher;
                    // Only publish sessions whose last update is older than this task's state
                    if (this.timestamp > publisher.lastUpdateTime) {
                        // Publishes only on a change into hidden, so repeated hidden scans send
                        // nothing.
                        if (publisher.adState != SessionPublisher.AdState.AD_STATE_HIDDEN) {
                            publisher.adState = SessionPublisher.AdState.AD_STATE_HIDDEN;
                            WebViewBridge.instance.publishState(publisher.getWebView(), result);
                        }
                    }
                }
            }
        }

        // The listener is the task queue; clearing currentTask and calling runNext is how the
        // queue moves on.
        if (this.listener != null) {
            TaskQueue queue = (TaskQueue) this.listener;
            queue.currentTask = null;
            queue.runNext();
        }
    }
}
