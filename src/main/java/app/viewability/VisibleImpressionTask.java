/*
 * Publishes the visible-ad state to the matching sessions, skipping it when it equals the state
 * last sent, then advances the shared task queue.
 */
package app.viewability;

import android.text.TextUtils;

import app.publisher.SessionPublisher;
import app.registry.SessionRegistry;
import app.registry.WebViewBridge;
import app.session.AdSession;
import app.util.ViewStateUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class VisibleImpressionTask extends PublishTask
{
    public VisibleImpressionTask(BackgroundTask.StateProvider stateProvider, HashSet<String> sessionIds, JSONObject state, double timestamp)
    {
        super(stateProvider, sessionIds, state, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params)
    {
        String result;
        // Skip publishing when the state did not change since the last run
        if (ViewStateUtils.statesEqual(this.state, ((StateDispatcher) this.stateProvider).lastState)) {
            result = null;
        } else {
            ((StateDispatcher) this.stateProvider).setLastState(this.state);
            result = this.state.toString();
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result)
    {
        handleResult((String) result);
    }

    @Override
    public void handleResult(String result)
    {
        // A null or empty result skips publishing but still advances the queue.
        if (!TextUtils.isEmpty(result)) {
            SessionRegistry registry = SessionRegistry.instance;
            if (registry != null) {
                for (AdSession session : registry.getSessions()) {
                    if (this.sessionIds.contains(session.sessionId)) {
                        SessionPublisher publisher = session.publisher;
                        // Unlike the hidden task, this publishes every changed state even when the
                        // session is already visible, as long as the session was not updated after
                        // this scan.
                        if (this.timestamp > publisher.lastUpdateTime) {
                            publisher.adState = SessionPublisher.AdState.AD_STATE_VISIBLE;
                            WebViewBridge.instance.publishState(publisher.getWebView(), result);
                        }
                    }
                }
            }
        }

        if (this.listener != null) {
            TaskQueue queue = (TaskQueue) this.listener;
            queue.currentTask = null;
            queue.runNext();
        }
    }
}
