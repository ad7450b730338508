/*
 * Per-scan record of which active ad sessions are on screen. collectViews fills it from the
 * session registry: visible ad views map to their session id, registered views map to the ids of
 * the visible sessions that registered them, and every view on a visible ad's ancestor chain goes
 * into parentViews. ViewabilityTracker reads and removes entries during its view-tree walk and
 * clears all of them after each scan.
 */
package app.viewability;

import android.view.View;
import android.view.ViewParent;

import app.reference.ViewReference;
import app.registry.SessionRegistry;
import app.session.AdSession;
import app.support.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class AdViewState
{
    /**
     * Ad view to its session id; the tracker removes each entry when it matches the view.
     */
    public final HashMap<View, String> viewToId = new HashMap<>();
    /**
     * Registered view to the ids of visible sessions that registered it; a view shared by several
     * sessions collects several ids.
     */
    public final HashMap<View, ArrayList<String>> viewToTags = new HashMap<>();
    /**
     * Every view from each visible ad view up to its top View ancestor, the ad view included.
     */
    public final HashSet<View> parentViews = new HashSet<>();
    public final HashSet<String> visibleIds = new HashSet<>();
    public final HashSet<String> hiddenIds = new HashSet<>();
    /**
     * Set by the tracker once it has passed an ad view during the walk, so views met afterwards
     * are recorded as obstructions.
     */
    public boolean obstructed;

    public HashSet<String> getVisibleIds()
    {
        return this.visibleIds;
    }

    public HashSet<String> getHiddenIds()
    {
        return this.hiddenIds;
    }

    /**
     * Only adds, never clears, so the caller must clear the sets between scans. Inactive sessions
     * are skipped entirely; an active session with no view, no window focus or any invisible
     * ancestor goes into hiddenIds.
     */
    public void collectViews()
    {
        SessionRegistry registry = SessionRegistry.instance;
        if (registry != null) {
            for (AdSession session : registry.getActiveSessions()) {
                View adView = session.getAdView();
                if (session.isActive()) {
                    if (adView != null) {
                        boolean visible = false;
                        // The ad view counts as visible only when it and all its ancestors are visible
                        if (adView.hasWindowFocus()) {
                            HashSet<View> ancestors = new HashSet<>();
                            boolean allVisible = true;
                            View current = adView;
                            // Climbs parents until one is not a View. If any view on the way is
                            // invisible, the loop stops and nothing from this chain reaches
                            // parentViews.
                            while (current != null) {
                                if (!Helpers.isVisible(current)) {
                                    allVisible = false;
                                    break;
                                }

                                ancestors.add(current);
                                ViewParent parent = current.getParent();
                                if (parent instanceof View) {
                                    current = (View) parent;
                                } else {
                                    current = null;
                                }
                            }

                            if (allVisible) {
                                this.parentViews.addAll(ancestors);
                                visible = true;
                            }
                        }

                        if (visible) {
                            this.visibleIds.add(session.sessionId);
                            this.viewToId.put(adView, session.sessionId);
                            // Registered views are held by reference; cleared references are
                            // skipped.
                            for (ViewReference reference : session.registeredViews) {
                                View registeredView = reference.get();
                                if (registeredView != null) {
                                    ArrayList<String> tags = this.viewToTags.get(registeredView);
                                    if (tags == null) {
                                        tags = new ArrayList<>();
                                        this.viewToTags.put(registeredView, tags);
                                    }

                                    tags.add(session.sessionId);
                                }
                            }
                            // Skips the hidden add below for this visible session.
                            continue;
                        }
                    }

                    this.hiddenIds.add(session.sessionId);
                }
            }
        }
    }
}
