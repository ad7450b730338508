/*
 * Drives real ad sessions through ViewabilityTracker under Robolectric, with a 300 by 250 web view
 * that is both the ad view and the page the state goes to. Each test reads the last script run on
 * the web view to get the published state. The tests check visible and hidden states, where
 * obstructions and registered views appear among the ad's siblings, and that tick listeners stop
 * when the last session finishes.
 */
package app.viewability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.Looping;
import app.publisher.SessionPublisher;
import app.reference.ViewReference;
import app.session.AdSession;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest {

    private Activity activity;
    private FrameLayout content;
    private WebView webView;
    private AdSession session;

    @Before
    public void showAnAd() {
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        content = new FrameLayout(activity);
        webView = new WebView(activity);
        content.addView(webView, new FrameLayout.LayoutParams(300, 250));
        activity.setContentView(content);
        // One web view plays both parts, so the published state describes the view it is sent to.
        session = new AdSession(webView, webView);
    }

    @After
    public void finishSession() throws InterruptedException {
        session.finish();
        // The looper is cleared between tests: a task still in flight would jam the static queue.
        Looping.until(() -> ViewabilityTracker.instance.dispatcher.taskQueue.currentTask == null);
    }

    private String published() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private JSONObject publishedState() throws JSONException {
        String script = published();
        // Cuts the JSON out of the call: it starts 9 characters after the start of setState(,
        // which is that text's length, and ends before the last closing parenthesis.
        return new JSONObject(script.substring(script.indexOf("setState(") + 9, script.lastIndexOf(')')));
    }

    /** The childViews array that holds the state of the ad view. */
    private static JSONArray siblingsOfAd(JSONObject state) {
        JSONArray children = state.optJSONArray("childViews");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            JSONArray found = child.has("adSessionId") ? children : siblingsOfAd(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aStartedSessionGetsAVisibleStateThenAHiddenOneWhenItsViewIsGone() throws Exception {
        session.start();
        Looping.until(() -> published() != null && published().contains(session.sessionId));
        assertEquals(SessionPublisher.AdState.AD_STATE_VISIBLE, session.publisher.adState);
        // Alone in its parent, the ad has no siblings.
        assertEquals(1, siblingsOfAd(publishedState()).length());

        // Hiding the view must move the publisher to the hidden state.
        webView.setVisibility(View.GONE);
        Looping.until(() -> session.publisher.adState == SessionPublisher.AdState.AD_STATE_HIDDEN);
        JSONObject hidden = publishedState();
        assertFalse(hidden.has("childViews"));
        assertEquals(0, hidden.getInt("width"));
    }

    @Test
    public void viewsDrawnOverTheAdAreObstructionsAndRegisteredOnesCarryTheSessionId() throws Exception {
        View cover = new View(activity);
        View closeButton = new View(activity);
        // Added after the web view, both are drawn over it and follow it in childViews.
        content.addView(cover, new ViewGroup.LayoutParams(100, 100));
        content.addView(closeButton, new ViewGroup.LayoutParams(40, 40));
        // Only the close button is registered with the session.
        session.registeredViews.add(new ViewReference(closeButton));
        session.start();
        Looping.until(() -> published() != null && published().contains(session.sessionId));

        JSONArray views = siblingsOfAd(publishedState());
        assertEquals(3, views.length());
        // The order is the ad itself, then the cover with no tags, then the registered close
        // button tagged with the session id.
        assertEquals(session.sessionId, views.getJSONObject(0).getString("adSessionId"));
        assertNull(views.getJSONObject(1).optJSONArray("tags"));
        assertEquals(session.sessionId, views.getJSONObject(2).getJSONArray("tags").getString(0));
    }

    @Test
    public void tickListenersHearEachScanUntilTheLastSessionFinishes() {
        int[] ticks = {0};
        ViewabilityTracker.ImpressionTickListener listener = (scanCount, elapsed) -> ticks[0]++;
        ViewabilityTracker.instance.listeners.add(listener);
        try {
            session.start();
            // One second of looper time must hold at least five ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(ticks[0] >= 5);
            session.finish();
            int afterFinish = ticks[0];
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // No tick may come once the only session has finished.
            assertEquals(afterFinish, ticks[0]);
        } finally {
            // The tracker is a static instance, so the listener is removed even if an assertion
            // fails.
            ViewabilityTracker.instance.listeners.remove(listener);
        }
    }
}
