package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.WebView;

/**
 * Hands the page the JavaScript that delivers a native event (a "javascript:" URL).
 */
public class WebViewApiBridge {

    public void onNativeToJsMessageAvailable(WebView webView, String javascript) {
        webView.loadUrl(javascript);
    }
}
