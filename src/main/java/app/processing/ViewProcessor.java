/*
 * Gives a view's on-screen place and size as a JSON state and passes the children of a ViewGroup
 * to a Walker together with the parent's state. RootProcessor extends it for the level above the
 * windows.
 */
package app.processing;

import android.view.View;
import android.view.ViewGroup;

import app.util.ViewStateUtils;

import org.json.JSONObject;

/**
 * Gives a view's state and walks its children.
 */
public class ViewProcessor {

    public interface Walker {
        void trackView(View view, ViewProcessor processor, JSONObject parentState);
    }

    /** The view's place and size on screen, in density-independent units. */
    public JSONObject getState(View view) {
        int[] location = new int[2];
        // location receives the view's x and y on screen, in pixels.
        view.getLocationOnScreen(location);
        return ViewStateUtils.createState(location[0], location[1], view.getWidth(), view.getHeight());
    }

    /** Hands each child of a ViewGroup to the walker, in drawing order. */
    public void iterateChildren(View view, JSONObject state, Walker walker, boolean onAdChain) {
        // A view that is not a ViewGroup has no children, so nothing is passed to the walker.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each child gets this processor and the parent's state.
                walker.trackView(group.getChildAt(i), this, state);
            }
        }
    }
}
