/*
 * Tracks one session's life from start() to finish(), telling SessionRegistry at each step; the ad
 * view is held through a ViewReference, and the web view goes to a SessionPublisher.
 */
package app.session;

import android.view.View;
import android.webkit.WebView;

import app.publisher.SessionPublisher;
import app.reference.ViewReference;
import app.registry.SessionRegistry;
import app.support.Helpers;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An ad SDK's measurement session: between start() and finish() the ad view's visibility is
 * published to the web view. Views added to registeredViews are the caller's own.
 */
public class AdSession {

    /**
     * A random UUID string, which published states carry as adSessionId and as the tag of
     * registered views.
     */
    public final String sessionId = UUID.randomUUID().toString();
    public final ArrayList<ViewReference> registeredViews = new ArrayList<>();
    public final SessionPublisher publisher;
    private final ViewReference adView;
    /**
     * The two flags move one way only: start() works just once and only before finish(), so a
     * finished session never restarts.
     */
    private boolean started;
    private boolean finished;

    public AdSession(View adView, WebView webView) {
        this.adView = new ViewReference(adView);
        this.publisher = new SessionPublisher(webView);
    }

    public View getAdView() {
        return adView.get();
    }

    public boolean isActive() {
        return started && !finished;
    }

    public void start() {
        if (!started && !finished) {
            started = true;
            publisher.lastUpdateTime = Helpers.now();
            SessionRegistry.instance.sessionStarted(this);
        }
    }

    public void finish() {
        if (isActive()) {
            finished = true;
            SessionRegistry.instance.sessionFinished(this);
        }
    }
}
