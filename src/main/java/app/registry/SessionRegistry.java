/*
 * Keeps the started sessions in a list. The first session to start while none is active sets up
 * ViewStateUtils and starts the viewability scan. When the last active session finishes, the scan
 * stops and a flush is posted to the main thread.
 */
package app.registry;

import app.session.AdSession;
import app.util.ViewStateUtils;
import app.viewability.FlushRunnable;
import app.viewability.ViewabilityTracker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The started sessions. Scans run while one of them is active; used on the main thread.
 */
public class SessionRegistry {

    public static final SessionRegistry instance = new SessionRegistry();

    private final ArrayList<AdSession> sessions = new ArrayList<>();

    public Collection<AdSession> getSessions() {
        // Returns a copy, so callers can iterate while sessions start or finish.
        return new ArrayList<>(sessions);
    }

    public Collection<AdSession> getActiveSessions() {
        ArrayList<AdSession> active = new ArrayList<>();
        for (AdSession session : sessions) {
            if (session.isActive()) {
                active.add(session);
            }
        }
        return active;
    }

    public void sessionStarted(AdSession session) {
        // Checked before the add, so only a start that finds no active session begins a scan.
        boolean first = getActiveSessions().isEmpty();
        sessions.add(session);
        if (first) {
            // The first session must already have an ad view, because its context is used here.
            ViewStateUtils.init(session.getAdView().getContext());
            ViewabilityTracker.instance.startScan();
        }
    }

    public void sessionFinished(AdSession session) {
        // remove drops only the first matching entry, so a session that was added twice stays
        // listed once.
        sessions.remove(session);
        if (getActiveSessions().isEmpty()) {
            ViewabilityTracker tracker = ViewabilityTracker.instance;
            // The scan is stopped before the flush is posted, so the flush runs after scanning has
            // ended.
            tracker.stopScan();
            ViewabilityTracker.mainHandler.post(new FlushRunnable(tracker));
        }
    }
}
