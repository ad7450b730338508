/*
 * Pairs a session's WebView with the ad state and update time last published to it; the state
 * starts at AD_STATE_IDLE.
 */
package app.publisher;

import android.webkit.WebView;

/**
 * A session's web view and what was last published to it.
 */
public class SessionPublisher {

    public enum AdState { AD_STATE_IDLE, AD_STATE_VISIBLE, AD_STATE_HIDDEN }

    public AdState adState = AdState.AD_STATE_IDLE;
    public double lastUpdateTime;
    private final WebView webView;

    public SessionPublisher(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
