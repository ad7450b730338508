/*
 * Polls on the main thread every 200 ms to measure which ad views are visible and queue the result
 * for publishing. startScan creates pollHandler, posts one scan at once and a reschedule runnable
 * that posts a scan and itself every 200 ms, until stopScan removes it and nulls the handler. Each
 * scan fills AdViewState, queues a HiddenImpressionTask for hidden sessions, walks the view tree
 * to build a JSON state for visible ones and queues a VisibleImpressionTask, then clears the
 * per-scan state and notifies tick listeners. The static runnables act on one static instance.
 */
package app.viewability;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.processing.ProcessorFactory;
import app.processing.RootProcessor;
import app.processing.ViewProcessor;
import app.support.Helpers;
import app.util.ViewStateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewabilityTracker implements ViewProcessor.Walker
{
    public static Handler mainHandler;
    public static final Runnable rescheduleRunnable;
    public static final Runnable scanRunnable;
    public static ViewabilityTracker instance;
    public static Handler pollHandler;
    /**
     * Number of views recorded during the current scan; reset at scan start and reported to
     * listeners.
     */
    public int scanCount;
    public double scanStartTime;
    public List<ImpressionTickListener> listeners;
    public AdViewState state;
    public ProcessorFactory visibilityChecker;
    public StateDispatcher dispatcher;

    static {
        // Created before the runnables, which always act on this instance.
        instance = new ViewabilityTracker();
        mainHandler = new Handler(Looper.getMainLooper());
        pollHandler = null;
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                ViewabilityTracker tracker = ViewabilityTracker.instance;
                tracker.scanCount = 0;
                tracker.scanStartTime = Helpers.now();
                tracker.state.collectViews();
                double timestamp = Helpers.now();
                RootProcessor rootProcessor = tracker.visibilityChecker.rootProcessor;
                // The hidden ids are only read here. Clearing them later does not alter the set
                // already handed to the task, because the task copies it.
                if (tracker.state.getHiddenIds().size() > 0) {
                    // Root state is built with a null view.
                    JSONObject hiddenState = rootProcessor.getState(null);
                    tracker.dispatcher.taskQueue.enqueue(new HiddenImpressionTask(tracker.dispatcher, tracker.state.getHiddenIds(), hiddenState, timestamp));
                }

                if (tracker.state.getVisibleIds().size() > 0) {
                    JSONObject visibleState = rootProcessor.getState(null);
                    // Walks the root's children as parent views, with this tracker as the walker
                    // callback.
                    tracker.trackViewFor(null, rootProcessor, visibleState, ViewType.PARENT_VIEW);
                    float width = 0.0F;
                    float height;
                    // Screen size in scaled units; 0 by 0 when no window manager is set.
                    if (ViewStateUtils.windowManager != null) {
                        Point size = new Point(0, 0);
                        ViewStateUtils.windowManager.getDefaultDisplay().getRealSize(size);
                        width = ViewStateUtils.scaleDimension(size.x);
                        height = ViewStateUtils.scaleDimension(size.y);
                    } else {
                        height = 0.0F;
                    }

                    try {
                        visibleState.put("width", width);
                        visibleState.put("height", height);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    tracker.dispatcher.taskQueue.enqueue(new VisibleImpressionTask(tracker.dispatcher, tracker.state.getVisibleIds(), visibleState, timestamp));
                } else {
                    // With no visible sessions, the dispatcher's state is cleared instead of
                    // queuing a task.
                    tracker.dispatcher.clearState();
                }

                // collectViews only adds, so every set is emptied here and obstructed is reset so
                // the next walk starts unobstructed.
                AdViewState state = tracker.state;
                state.viewToId.clear();
                state.viewToTags.clear();
                state.parentViews.clear();
                state.visibleIds.clear();
                state.hiddenIds.clear();
                state.obstructed = false;
                // Elapsed time since the scan began, in the units of Helpers.now.
                long elapsed = (long) (Helpers.now() - tracker.scanStartTime);
                if (tracker.listeners.size() > 0) {
                    for (ImpressionTickListener listener : tracker.listeners) {
                        listener.onTick(tracker.scanCount, elapsed);
                    }
                }

            }
        };
        rescheduleRunnable = new Runnable() {
            @Override
            public void run() {
                Handler handler = ViewabilityTracker.pollHandler;
                if (handler != null) {
                    // Each tick posts one scan and the next tick 200 ms later.
                    handler.post(ViewabilityTracker.scanRunnable);
                    handler.postDelayed(ViewabilityTracker.rescheduleRunnable, 200L);
                }

            }
        };
    }

    public ViewabilityTracker() {
        this.listeners = new ArrayList<>();
        this.state = new AdViewState();
        this.visibilityChecker = new ProcessorFactory();
        this.dispatcher = new StateDispatcher(new TaskQueue());
    }

    /**
     * Invisible views are skipped with their subtree. Ancestors of visible ads are parent views;
     * once an ad view has been passed, other views are obstructions; otherwise the view is
     * underlying and dropped uncounted. Example: parent P holds ad A then overlay O, so P is a
     * parent, A sets obstructed, and O is recorded as an obstruction.
     */
    public void trackView(View view, ViewProcessor processor, JSONObject parentState) {
        if (Helpers.isVisible(view)) {
            ViewType viewType;
            if (this.state.parentViews.contains(view)) {
                viewType = ViewType.PARENT_VIEW;
            } else if (this.state.obstructed) {
                viewType = ViewType.OBSTRUCTION_VIEW;
            } else {
                viewType = ViewType.UNDERLYING_VIEW;
            }

            if (viewType != ViewType.UNDERLYING_VIEW) {
                JSONObject viewState = processor.getState(view);
                ViewStateUtils.addChildState(parentState, viewState);
                String sessionId;
                // Skips the lookup when no ad views remain to match.
                if (this.state.viewToId.size() == 0) {
                    sessionId = null;
                } else {
                    sessionId = this.state.viewToId.get(view);
                    if (sessionId != null) {
                        // Removing the entry means each ad view is tagged with its session id at
                        // most once per scan.
                        this.state.viewToId.remove(view);
                    }
                }

                boolean isAdView;
                if (sessionId != null) {
                    ViewStateUtils.setSessionId(viewState, sessionId);
                    this.state.obstructed = true;
                    isAdView = true;
                } else {
                    isAdView = false;
                }

                // Ad views are leaves; only other views are walked further
                if (!isAdView) {
                    ArrayList<String> tags = null;
                    // Tags are removed once used and sorted, so their order does not depend on
                    // session registration order.
                    if (this.state.viewToTags.size() != 0) {
                        tags = this.state.viewToTags.get(view);
                        if (tags != null) {
                            this.state.viewToTags.remove(view);
                            Collections.sort(tags);
                        }
                    }

                    if (tags != null) {
                        ViewStateUtils.setTags(viewState, tags);
                    }

                    // Children are walked as parents only when this view is itself a parent.
                    processor.iterateChildren(view, viewState, this, viewType == ViewType.PARENT_VIEW);
                }

                ++this.scanCount;
            }

        }
    }

    /**
     * Walks the children of view without classifying view itself; the scan uses it for the root.
     */
    public final void trackViewFor(View view, ViewProcessor processor, JSONObject viewState, ViewType viewType) {
        processor.iterateChildren(view, viewState, this, viewType == ViewType.PARENT_VIEW);
    }

    /**
     * Removes only the reschedule runnable, so a scan already posted still runs.
     */
    public void stopScan() {
        Handler handler = pollHandler;
        if (handler != null) {
            handler.removeCallbacks(rescheduleRunnable);
            pollHandler = null;
        }

    }

    /**
     * Does nothing while a poll handler exists, so repeated calls do not start a second loop.
     */
    public void startScan() {
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());
            pollHandler.post(scanRunnable);
            pollHandler.postDelayed(rescheduleRunnable, 200L);
        }

    }

    public interface ImpressionTickListener {
        void onTick(int scanCount, long elapsed);
    }
}
