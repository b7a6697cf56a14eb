/*
 * Adapts BaseWebViewListener callbacks to a CustomWebViewClient taken from the host panel, and
 * forwards progress and title changes to the panel itself. Most callbacks simply delegate, but
 * page completion first injects error and timing collection scripts, and HTTP errors on the
 * current page are recorded in that page's ResourceEntry. setBridge must be called before
 * onPageLoaded or onReceivedHttpError, since both dereference bridge without a null check.
 */
package app.webview3;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.webcontainer.CustomWebViewClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import webclient.BaseWebViewListener;
import webclient.RequestInterceptor;
import webclient.WebError;
import webclient.WebRequest;
import webconfig.ConfigManager;
import webhook.CommonHook;
import weblog.Logger2;
import webstats.ResourceEntry;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

public class LegacyWebViewListener extends BaseWebViewListener implements RequestInterceptor, BridgeAware {

    public final QYWebviewCorePanel hostPanel;
    public final CustomWebViewClient mWebViewClient;

    public WebBridge bridge;

    public LegacyWebViewListener(QYWebviewCorePanel panel) {
        hostPanel = panel;
        mWebViewClient = panel.getWebViewClient();
    }

    /**
     * The injected script routes window.onerror, the navigation timing and the performance entries
     * to a collector object on window; each call sits in its own try/catch so a page without that
     * object raises no script errors.
     */
    @Override
    public void onPageLoaded(WebView view, String url) {
        //注入
        bridge.eval("window.onerror = function(msg,script,line,col,error){" +
                "try{" +
                "window.qyJsCollector.jserror(msg,script,line,col,error.stack);" +
                "}catch(e){}" +
                "};" +
                "try{" +
                "window.qyJsCollector.jstiming(" +
                "window.location.href," +
                "JSON.stringify(window.performance.timing)," +
                "JSON.stringify(window.performance.navigation));" +
                "}catch(e){}" +
                "try{" +
                "window.qyJsCollector.resourceTiming(" +
                "window.location.href," +
                "JSON.stringify(window.performance.getEntries()));" +
                "}catch(e){}");
        // The hook script runs after the collector script and before the client receives
        // onPageFinished.
        if (CommonHook.shouldHook(url)) {
            Logger2.debug("LegacyWebViewListener", "webview common hook eval!");
            bridge.eval(CommonHook.getHookScript());
        }

        mWebViewClient.onPageFinished(view, url);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (hostPanel != null)
            hostPanel.onProgressChange(newProgress);
    }

    @Override
    public void onReceivedError(WebView view, WebRequest request, WebError error) {
        Logger2.debug("LegacyWebViewListener", "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode(), "error des =", error.getDescription());
        //主页面加载出错
        if (request.isForMainFrame()) {
            mWebViewClient.onReceivedError(view, error.getErrorCode(), error.getDescription(), request.getUrl());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebRequest request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();
        Logger2.debug("LegacyWebViewListener", "receice HttpError = " + statusCode);
        // The status is kept only when the failing request is the page URL itself, compared as
        // exact strings; a 404 is stored as the text "404".
        if (bridge.getUrl() != null && bridge.getUrl().equals(request.getUrl())) {
            //record error code
            ResourceEntry entry = ConfigManager.getInstance().getEntry(bridge.getUrl());
            if (entry != null) {
                entry.httpStatus = "" + statusCode;
                Logger2.error("LegacyWebViewListener", "current page url receice HttpError = " + statusCode);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (hostPanel != null)
            hostPanel.onTitleChange(title);
    }

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        // Delegation keeps the client's own interception logic in effect when this listener is
        // used as an interceptor.
        return mWebViewClient.shouldInterceptRequest(view, request.getWebResourceRequest());
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        mWebViewClient.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebViewClient.onPageStarted(view, url, favicon);
    }


    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }
}
