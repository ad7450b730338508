/*
 * Treats a null view as the screen, giving it an all-zero state. The children of the screen are
 * the distinct root views of the active sessions' ad views, each passed to the walker with this
 * processor. Any real view is handled as in ViewProcessor, so the walk continues down through the
 * roots.
 */
package app.processing;

import android.view.View;

import app.registry.SessionRegistry;
import app.session.AdSession;
import app.util.ViewStateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Stands above the windows: null is the screen, whose children are the root views of the active
 * sessions' ad views. Other views are handled as by ViewProcessor.
 */
public class RootProcessor extends ViewProcessor {

    @Override
    public JSONObject getState(View view) {
        // The screen's state is the place (0, 0) with size 0 × 0.
        return view == null ? ViewStateUtils.createState(0, 0, 0, 0) : super.getState(view);
    }

    @Override
    public void iterateChildren(View view, JSONObject state, Walker walker, boolean onAdChain) {
        if (view != null) {
            super.iterateChildren(view, state, walker, onAdChain);
            return;
        }
        ArrayList<View> roots = new ArrayList<>();
        for (AdSession session : SessionRegistry.instance.getActiveSessions()) {
            View adView = session.getAdView();
            // Sessions without an ad view are skipped; two ad views in the same window share one
            // root, which is added only once.
            if (adView != null && !roots.contains(adView.getRootView())) {
                roots.add(adView.getRootView());
            }
        }
        for (View root : roots) {
            // Each root is walked with this processor, so its children go through the non-null
            // branch of this method.
            walker.trackView(root, this, state);
        }
    }
}
