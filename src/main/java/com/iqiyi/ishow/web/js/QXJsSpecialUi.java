/*
 * Declares what a screen hosting one of these web views must provide to the JavaScript bridge.
 * QXJs2AppImpl calls the size, close-button, hide, share-button and message-registration methods
 * on the main thread, passing its viewId where the host needs to tell containers apart. The
 * remaining methods give access to the host activity and its presenter and mirror WebView client
 * callbacks such as alerts, page progress, errors and URL overrides.
 */
package com.iqiyi.ishow.web.js;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.iqiyi.ishow.web.core.IWebpendantPresenter;

public interface QXJsSpecialUi {
    /**
     * This is called only when the bridge has a non-null viewId.
     */
    void DoQXBodySizeChange(String viewId, int width, int height);

    void DoQXHideCoverWebCloseBtn();

    void DoQXHideThisWeb();

    /**
     * The bridge uses this overload when viewId is non-empty and the no-argument form otherwise.
     */
    void DoQXHideThisWeb(String viewId);

    void DoQXRightShareBtnInit(String isShowShareBtn, String shareInfoJson);

    Activity getActivity();

    IWebpendantPresenter getIWebpendantPresenter();

    boolean onJsAlert(WebView webView, String url, String message, JsResult result);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

    void onPageFinished(WebView webView, String url);

    void onProgressChanged(WebView webView, int progress);

    void onReceivedError(Context context, String url, WebResourceRequest request,
                         WebResourceError error);

    void onReceivedSslError(Context context, SslErrorHandler handler, SslError error);

    void onReceivedTitle(String title);

    boolean onShouldOverrideUrlLoading(WebView webView, String url);

    /**
     * regJS is true for register and false for unregister. msgTypeStr is the page's raw argument,
     * not parsed by the bridge.
     */
    void regMsgType(String viewId, boolean regJS, String msgTypeStr);

    void setIWebpendantPresenter(IWebpendantPresenter presenter);
}
