package app.webbridge;

import android.content.Intent;

import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;

/**
 * The web container's link to the native side for a page's waiting bridge calls: a page call
 * (UIPlugin.setGoBackListener) leaves a responder here, and the native events the container gets
 * (an activity result that the web delegate hands on) are answered to it. Set up once by
 * WebViewPreloader; the responder goes with the page (WebDependentDelegate.destroy).
 */
public final class WebViewBridgeAgent {

    private static final WebViewBridgeAgent INSTANCE = new WebViewBridgeAgent();

    private volatile boolean initialized;
    private volatile JsonFilter pendingResponder;

    private WebViewBridgeAgent() {
    }

    public static WebViewBridgeAgent getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        initialized = true;
    }

    public void setPendingResponder(JsonFilter responder) {
        pendingResponder = responder;
    }

    public void releaseResources() {
        pendingResponder = null;
    }

    /** Answers the waiting page call with the result's codes; a responder that returns false is done. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        JsonFilter responder = pendingResponder;
        if (responder == null) {
            return;
        }
        SafeJson result = new SafeJson().put("requestCode", requestCode).put("resultCode", resultCode);
        if (!responder.onResult(result, data != null) && pendingResponder == responder) {
            pendingResponder = null;
        }
    }
}
