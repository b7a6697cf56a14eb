/*
 * A no-op implementation of the panel Callback, so a subclass overrides only the hooks it needs.
 * CustomWebViewClient calls pageStarted, pageFinished, loadResource, receivedError and
 * shouldOverrideUrl on the instance set through setCallback.
 */
package app.webcontainer;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class WebViewCallbackAdapter implements QYWebviewCorePanel.Callback {
    @Override
    public void onProgressChange(QYWebviewCorePanel webviewCorePanel, int progress) {}

    @Override
    public void onTitleChange(QYWebviewCorePanel webviewCorePanel, String title) {}

    @Override
    @Deprecated
    public void loadResource(WebView webView, String url) {}

    @Override
    public void receivedError(WebView webView, int errorCode, String description, String failUrl) {}

    // 扩展点：shouldOverrideUrlLoading，返回 true 表示已拦截
    public boolean shouldOverrideUrl(QYWebviewCorePanel webviewCorePanel, WebView webView, String url) {
        // Returning false lets CustomWebViewClient go on with its own scheme routing and Intent
        // launch.
        return false; // 默认不拦截
    }

    // 回调扩展点：onPageStarted
    @Override
    public void pageStarted(QYWebviewCorePanel webviewCorePanel, WebView webView, String url, Bitmap favicon) {

    }

    // 回调扩展点：onPageFinished
    @Override
    public void pageFinished(QYWebviewCorePanel webviewCorePanel, WebView webView, String url) {
    }
}
