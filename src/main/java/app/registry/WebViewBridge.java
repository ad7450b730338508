/*
 * Runs one line of script in a web view to hand it a state; the window.adSessionBridge guard skips
 * pages without the bridge.
 */
package app.registry;

import android.webkit.WebView;

/**
 * Hands a session's state to the ad's page, which takes it in adSessionBridge.setState(state).
 */
public class WebViewBridge {

    public static final WebViewBridge instance = new WebViewBridge();

    public void publishState(WebView webView, String state) {
        webView.evaluateJavascript("window.adSessionBridge && adSessionBridge.setState(" + state + ")", null);
    }
}
