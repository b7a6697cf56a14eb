/*
 * A FrameLayout that hosts one inner web view, picked at construction from the shared
 * enableBaseLineWebView flag, and forwards URL loading, reloads, activity and permission results,
 * and lifecycle events to it. Callers configure it through the nested Builder, which
 * initWebViewSetting passes on together with a QXJsSpecialUi. After setLifecycle, lifecycle owner
 * events reach onPause, onResume and onDestroy, and onDestroy ends in clear. Messages from the app
 * to the page go through loadMsgToView into QXApp2JsImpl, aimed at the WebView that getWebView
 * exposes.
 */
package com.iqiyi.ishow.web.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.iqiyi.ishow.web.core.QXSingleWebPendantPresenter
import com.iqiyi.ishow.web.core.QXWebCore
import com.iqiyi.ishow.web.js.QXApp2JsImpl
import com.iqiyi.ishow.web.js.QXJsSpecialUi
import com.iqiyi.ishow.web.model.JMessage
import com.iqiyi.ishow.web.model.QXPluginEntity

import crash2.CrashLogger

class QXWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserverAdapter, IWebViewAction {
    companion object {
        const val KEY_WEBVIEW_CONFIG = "key_webview"

        /**
         * Shared by every instance and read only inside initView, so changing it affects views
         * constructed afterwards, not existing ones.
         */
        var enableBaseLineWebView = false
    }

    class Builder {
        @JvmField
        var isNeedClearBefore = false
        @JvmField
        var isNeedHandleJsAlert = false
        @JvmField
        var isEnableClickPass = false
        @JvmField
        var isSaveFormData = false

        @JvmField
        var isBackgroundColorEnable = false
        @JvmField
        var isDisplayZoomControls = false

        @JvmField
        var userAgentString: String? = null
        @JvmField
        var viewId: String? = null
        @JvmField
        var defaultTextEncodingName = "UTF-8"

        @JvmField
        var backgroundColor = 0

        fun setNeedClearBefore(needClearBefore: Boolean): Builder {
            isNeedClearBefore = needClearBefore
            return this
        }

        fun setNeedHandleJsAlert(needHandleJsAlert: Boolean): Builder {
            isNeedHandleJsAlert = needHandleJsAlert
            return this
        }

        fun setEnableClickPass(enableClickPass: Boolean): Builder {
            isEnableClickPass = enableClickPass
            return this
        }

        fun setBackgroundColorEnable(backgroundColorEnable: Boolean): Builder {
            isBackgroundColorEnable = backgroundColorEnable
            return this
        }

        fun setDisplayZoomControls(displayZoomControls: Boolean): Builder {
            isDisplayZoomControls = displayZoomControls
            return this
        }

        fun setUserAgentString(userAgentString: String?): Builder {
            this.userAgentString = userAgentString
            return this
        }

        fun setViewId(viewId: String?): Builder {
            this.viewId = viewId
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        // WebSetting 设置
        @JvmField
        var isLoadWithOverviewMode = true

        /**
         * By default the page is loaded without using the cache.
         */
        @JvmField
        var cacheMode = WebSettings.LOAD_NO_CACHE
        @JvmField
        var isSupportZoom = true
        @JvmField
        var isBuiltInZoomControls = true
        @JvmField
        var isUseWideViewPort = true
        @JvmField
        var isDomStorageEnabled = true
        @JvmField
        var overScrollMode = View.OVER_SCROLL_NEVER
        @JvmField
        var isJavaScriptEnabled = true
        @JvmField
        var isOpenHardWareAcc = true

        fun setLoadWithOverviewMode(loadWithOverviewMode: Boolean): Builder {
            isLoadWithOverviewMode = loadWithOverviewMode
            return this
        }

        fun setCacheMode(cacheMode: Int): Builder {
            this.cacheMode = cacheMode
            return this
        }

        fun setSupportZoom(supportZoom: Boolean): Builder {
            isSupportZoom = supportZoom
            return this
        }

        fun setBuiltInZoomControls(builtInZoomControls: Boolean): Builder {
            isBuiltInZoomControls = builtInZoomControls
            return this
        }

        fun setUseWideViewPort(useWideViewPort: Boolean): Builder {
            isUseWideViewPort = useWideViewPort
            return this
        }

        fun setDomStorageEnabled(domStorageEnabled: Boolean): Builder {
            isDomStorageEnabled = domStorageEnabled
            return this
        }

        fun setOverScrollMode(overScrollMode: Int): Builder {
            this.overScrollMode = overScrollMode
            return this
        }

        fun setJavaScriptEnabled(javaScriptEnabled: Boolean): Builder {
            isJavaScriptEnabled = javaScriptEnabled
            return this
        }

        fun setOpenHardWareAcc(openHardWareAcc: Boolean): Builder {
            isOpenHardWareAcc = openHardWareAcc
            return this
        }

        fun setDefaultTextEncodingName(defaultTextEncodingName: String): Builder {
            this.defaultTextEncodingName = defaultTextEncodingName
            return this
        }

        fun setSaveFormData(saveFormData: Boolean): Builder {
            isSaveFormData = saveFormData
            return this
        }

        @JvmField
        var proceedSslError = false

        fun setProceedSslError(proceedSslError: Boolean): Builder {
            this.proceedSslError = proceedSslError
            return this
        }

        @JvmField
        var isHorizontalScrollBarEnabled = true

        fun setHorizontalScrollBarEnabled(horizontalScrollBarEnabled: Boolean): Builder {
            isHorizontalScrollBarEnabled = horizontalScrollBarEnabled
            return this
        }

        @JvmField
        var isVerticalScrollBarEnabled = true
        fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean): Builder {
            isVerticalScrollBarEnabled = verticalScrollBarEnabled
            return this
        }
    }

    /**
     * Assigned once in initView, before any public method can run; the safe calls below never see
     * it swapped.
     */
    private var webView: IWebView? = null
    private var lifecycle: Lifecycle? = null
    private var qxSingleWebPendantPresenter: QXSingleWebPendantPresenter? = null

    /**
     * Kotlin runs initializers in declaration order, so this block runs after the three fields
     * above but before isUseBaseLineWebView's initializer.
     */
    init {
        initView(attrs, defStyleAttr)
    }

    /**
     * This initializer runs after initView and assigns the same flag again, so the field still
     * matches the choice initView made.
     */
    private var isUseBaseLineWebView: Boolean = enableBaseLineWebView


    /**
     * Picks the inner implementation, adds its core view so it fills this frame, and sets this
     * frame's background.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        isUseBaseLineWebView = enableBaseLineWebView

        // the baseline WebView is only used from Android M (API 23) on
        webView = if (isUseBaseLineWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) BaseLineWebView(context) else InnerWebView(context, attrs)
        // The cast throws during construction if the inner implementation's core view is not a
        // View.
        addView(webView?.getWebCoreView() as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        setBackgroundColor(0x00000000)
    }

    /**
     * Clears only the presenter this instance created in initWebViewSetting, then destroys the
     * inner view; the webView reference itself is kept.
     */
    fun clear() {
        qxSingleWebPendantPresenter?.clear()

        webView?.onDestroy()
    }

    /**
     * A presenter is created only when qxJsSpecialUi has none yet; if one already exists it is
     * left alone, the field stays null and clear skips it. The builder may be null and is passed
     * through unchanged.
     */
    fun initWebViewSetting(context: Context, qxJsSpecialUi: QXJsSpecialUi, builder: Builder?) {
        if (qxJsSpecialUi.iWebpendantPresenter == null) {
            qxSingleWebPendantPresenter = QXSingleWebPendantPresenter(this)
            qxJsSpecialUi.iWebpendantPresenter = qxSingleWebPendantPresenter
        }
        webView?.initWebViewSetting(context, qxJsSpecialUi, builder)
    }

    override fun createWebView(pluginEntityList: MutableList<QXPluginEntity>?) {
    }

    /**
     * A null message is ignored. Otherwise the URL is logged, with the message appended only when
     * a URL exists (an empty URL logs just "URL=undefined"), and the message is then delivered to
     * the page.
     */
    override fun loadMsgToView(
        jMessage: JMessage?,
        callback_type: Int
    ) {
        if (jMessage != null) {
            CrashLogger.logExtraInfo("QXWebView:==>loadMsgToView|URL=${if (TextUtils.isEmpty(getLoadUrl())) "undefined" else "${getLoadUrl()}|JMessage=$jMessage"}")
            QXApp2JsImpl.feedApp2WebMsg(getWebView(), jMessage, callback_type)
        }
    }

    /**
     * Empty or null URLs return early, so the !! below cannot throw. Cookies for the URL are
     * refreshed before the load starts, so the request can carry them.
     */
    fun loadUrl(url: String?) {
        if (TextUtils.isEmpty(url)) return
        QXWebCore.updateCookies(context, url)
        webView?.loadUrl(url!!)
    }

    override fun increaseWebView(pluginEntityList: MutableList<QXPluginEntity>?) {
    }

    /**
     * Forwarded as is; the inner view decides which request codes it handles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webView?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reached through the lifecycle registered in setLifecycle; it performs the same teardown as
     * calling clear directly.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        clear()
    }

    /**
     * The inner view is paused first, then the page is told through QXApp2JsImpl; onResume follows
     * the same order.
     */
    override fun onPause(owner: LifecycleOwner) {
        webView?.let {
            it.onPause()
            QXApp2JsImpl.onPause(it.getWebView())
        }
    }

    /**
     * Logs after starting the reload, writing "undefined" when no URL is set.
     */
    override fun onReload() {
        reload()
        CrashLogger.logExtraInfo("QXWebView:==>onReload|URL=${if (TextUtils.isEmpty(getLoadUrl())) "undefined" else getLoadUrl()}")
    }

    override fun onResume(owner: LifecycleOwner) {
        webView?.let {
            it.onResume()
            QXApp2JsImpl.onResume(it.getWebView())
        }
    }

    /**
     * Forwarded unchanged so the inner view can finish the permission request it started.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        webView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun regMsgType(viewID: String?, isReg: Boolean, msg_type: MutableList<String>?) {
    }

    fun reload() {
        webView?.reload()
    }


    /**
     * Registering this view as an observer is what routes the owner's pause, resume and destroy
     * events here; passing null stores null and registers nothing.
     */
    fun setLifecycle(lifecycle: Lifecycle?) {
        lifecycle?.addObserver(this)
        this.lifecycle = lifecycle
    }

    /**
     * Empty URLs are ignored. Unlike loadUrl, this does not refresh cookies before handing the URL
     * to the inner view.
     */
    fun setUrl(url: String?) {
        if (TextUtils.isEmpty(url)) return
        webView?.setUrl(url!!)
    }

    fun getLifecycle(): Lifecycle? {
        return lifecycle
    }

    /**
     * Null only when the inner view itself reports no URL.
     */
    fun getLoadUrl(): String? = webView?.getUrl()

    /**
     * Used as the target for QXApp2JsImpl message delivery in loadMsgToView.
     */
    fun getWebView(): WebView? = webView?.getWebView()


}
