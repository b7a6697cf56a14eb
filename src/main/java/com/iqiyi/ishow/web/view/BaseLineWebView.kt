/*
 * Adapts a QYWebviewCorePanel to the IWebView interface so callers can drive it through one set of
 * methods. The constructor finds the hosting FragmentActivity, builds a bridge with a URL-override
 * plugin, and installs a panel callback. That callback forwards title, progress, page-finished and
 * error events to the QXJsSpecialUi. The UI and the JavaScript bridge object are set only in
 * initWebViewSetting, so events that arrive earlier reach nothing. Most other methods delegate
 * straight to the panel, and onDestroy destroys the panel, removes the bridge and clears it.
 */
package com.iqiyi.ishow.web.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.iqiyi.ishow.web.config.ShouldLoadingPlugin
import com.iqiyi.ishow.web.core.QXWebCore
import com.iqiyi.ishow.web.js.QXApp2JsImpl
import com.iqiyi.ishow.web.js.QXJs2AppImpl
import com.iqiyi.ishow.web.js.QXJsSpecialUi
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import com.iqiyi.webview.webcore.BridgeImpl
import app.log3.Logger2

class BaseLineWebView constructor(context: Context) : IWebView {

    private val webView: QYWebviewCorePanel
    private var qxJsSpecialUi: QXJsSpecialUi? = null
    private val tag: String = "BaseLineWebView"
    private var qxJs2AppImpl: QXJs2AppImpl? = null
    /**
     * Copied from the builder in initWebViewSetting; it stays true when no builder is given.
     */
    private var proceedSslError = true

    init {
        val activity = unwrap(context)
        // The cast requires the context to unwrap to a FragmentActivity; a plain Activity or a
        // null result throws here.
        val fragmentActivity = activity as FragmentActivity
        // The override callback answers true only when the special UI exists and itself returns
        // true. Before initWebViewSetting has run, it returns false for every URL.
        val builder = BridgeImpl.Builder(fragmentActivity).addPluginInstance(
            ShouldLoadingPlugin(ShouldLoadingPlugin.IOverrideUrlLoadingCallback { url ->
                qxJsSpecialUi?.onShouldOverrideUrlLoading(getWebView(), url) == true
            })
        )
        webView = QYWebviewCorePanel(fragmentActivity, null, builder)
        webView.mCallback = object : QYWebviewCorePanel.Callback {

            override fun onTitleChange(p0: QYWebviewCorePanel?, p1: String?) {
                qxJsSpecialUi?.onReceivedTitle(p1)
            }

            override fun loadResource(p0: WebView?, p1: String?) {
            }

            override fun onProgressChange(p0: QYWebviewCorePanel?, progress: Int) {
                qxJsSpecialUi?.onProgressChanged(p0?.webview, progress)
            }

            override fun pageFinished(p0: QYWebviewCorePanel?, webView: WebView, p2: String?) {
                qxJsSpecialUi?.onPageFinished(webView, p2)
                // Once the UI has been told the page finished, the init data is sent to the page's
                // JavaScript.
                QXApp2JsImpl.involeH2_SendInitData(webView)
            }

            fun interceptRequest(p0: WebView?, p1: WebResourceRequest?): WebResourceResponse? {
                return null
            }

            override fun pageStarted(p0: QYWebviewCorePanel?, p1: WebView?, p2: String?, p3: Bitmap?) {
            }

            fun urlLoading(p0: QYWebviewCorePanel?, p1: WebView?, p2: String?): Boolean {
                Logger2.logOff(tag, "urlLoading p2 = $p2")
                return false
            }

            override fun receivedError(
                p0: WebView?,
                p1: Int,
                p2: String?,
                p3: String?
            ) {
                Logger2.logOff(tag, "receivedError p1 = $p1\tp2 = ${p2}\tp3 = ${p3}")
            }

            fun receivedError(
                view: WebView,
                p1: WebResourceRequest?,
                p2: WebResourceError?
            ) {
                qxJsSpecialUi?.onReceivedError(view.context, getUrl(), p1, p2)
                Logger2.logOff(
                    tag,
                    "receivedError p1 = $p1\tp2 = $p2"
                )
            }
        }
    }

    override fun getWebCoreView(): View {
        return webView
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun initWebViewSetting(
        context: Context,
        qxJsSpecialUi: QXJsSpecialUi,
        builder: QXWebView.Builder?
    ) {
        this.qxJsSpecialUi = qxJsSpecialUi
        // The inner WebView may be null. In that case no user agent, bridge or transparent
        // background is applied to it, but the panel configuration below still runs.
        val webView = webView.webview
        if (webView != null) {
            webView.let {
                //设置User-Agent
                this.webView.setUserAgent(QXWebCore.getAgentString(it))
                // The builder's viewId is passed when a builder is given; otherwise null is
                // passed.
                qxJs2AppImpl = QXJs2AppImpl(context, qxJsSpecialUi, webView, builder?.viewId)
                // The bridge is exposed under QXJs2AppImpl.getNameSpace(), and onDestroy removes it
                // under the same name.
                it.addJavascriptInterface(qxJs2AppImpl!!, QXJs2AppImpl.getNameSpace())
                webView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        val configuration = CommonWebViewConfiguration.Builder()
            .setSupportNewWindow(true)
            .setSupportZoom(true)
            .build()
        configuration.layerType = false
        this.webView.setWebViewConfiguration(configuration)
        this.webView.setBackgroundColor(Color.TRANSPARENT)

        // Without a builder, proceedSslError keeps its initial true and the hardware-acceleration
        // setting is left unchanged.
        builder?.let {
            proceedSslError = it.proceedSslError
            this.webView.setHardwareAccelerationDisable(!it.isOpenHardWareAcc)
        }

    }

    override fun getUrl(): String? {
        return webView.url
    }

    override fun reload() {
        webView.reload()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onDestroy() {
        // The panel is destroyed before the bridge is removed from its inner WebView, and the
        // bridge object is cleared last.
        webView.destroy()
        webView?.webview?.run {
            removeJavascriptInterface(QXJs2AppImpl.getNameSpace())
        }
        qxJs2AppImpl?.clear()
    }

    override fun setUrl(url: String) {
        webView.url = url
    }

    override fun getWebView(): WebView? {
        return webView.webview
    }

    /**
     * 逐层解开 ContextWrapper，直到找到 Activity
     */
    fun unwrap(context: Context): Activity? {
        // Follows baseContext links until an Activity appears or the chain leaves ContextWrapper.
        // It returns null when no Activity is found, for example when starting from an application
        // context.
        var contextLocal = context
        while (contextLocal !is Activity && contextLocal is ContextWrapper) {
            contextLocal = contextLocal.baseContext
        }
        return contextLocal as? Activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
