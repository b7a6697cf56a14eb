/*
 * Bridge plugin registered as "legacyCompat" that routes calls from page script to the web view's
 * own JS bridge handler. dispatch first offers the call to interceptLegacyCall, which reads the
 * function name and returns false for every name, and then passes the call's data with the call to
 * the handler of a QYWebviewCore. For web views of other types, dispatch does nothing more.
 * shouldOverrideLoad lets the panel's WebViewClient decide URL loading and otherwise uses the base
 * plugin's answer.
 */
package com.iqiyi.webview.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

@WebViewPlugin(name = "legacyCompat")
public class LegacyJsBridgeCompatPlugin extends WebPlugin {

    @PluginMethod
    public void dispatch(BubbleController call) {
        if (interceptLegacyCall(call)) {
            return;
        }

        WebView webView = getBridge().getWebView();
        // Only a QYWebviewCore has a JS bridge handler; for any other web view the call is not
        // passed on by this method.
        if (webView instanceof QYWebviewCore) {
            ((QYWebviewCore) webView).getJsBridgeHandler().handle(call.getData(), call);
        }
    }

    // No legacy function is intercepted at the moment; every call falls through to the handler.
    public final boolean interceptLegacyCall(BubbleController call) {
        SafeJson data = call.getData();
        String funcName = "";
        if (data != null) {
            // A missing data object or missing "func" key leaves the name empty, which reaches
            // only the default branch.
            funcName = data.optString("func", "");
            data.optInt("callback_handle", -1);
            data.getJsonObject("arguments");
        }
        switch (funcName) {
            default:
                return false;
        }
    }

    @Override
    public Boolean shouldOverrideLoad(Uri url) {
        WebView webView = getBridge().getWebView();
        if (webView instanceof QYWebviewCore) {
            QYWebviewCorePanel panel = ((QYWebviewCore) webView).webContainerPanel;
            // Both the panel and its client are checked because either may be absent; the URL is
            // passed as a string to the client's shouldOverrideUrlLoading.
            if (panel != null && panel.getWebViewClient() != null) {
                return panel.getWebViewClient().shouldOverrideUrlLoading(webView, url.toString());
            }
        }
        return super.shouldOverrideLoad(url);
    }
}
