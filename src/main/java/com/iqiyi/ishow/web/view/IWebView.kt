/*
 * Declares what a web view wrapper offers: loading, setting and reading URLs, one-time setup with
 * a JavaScript UI and an optional builder, and host lifecycle calls. It also forwards activity and
 * permission results, and gives access to both the raw WebView and the view to place in a layout.
 */
package com.iqiyi.ishow.web.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.iqiyi.ishow.web.js.QXJsSpecialUi

/**
 * webView 统一接口
 */
interface IWebView {

    /**
     * 设置并加载URL
     */
    fun loadUrl(url: String)

    /**
     * webView初始化
     */
    fun initWebViewSetting(context: Context, qxJsSpecialUi: QXJsSpecialUi, builder: QXWebView.Builder?)

    /**
     * 获取加载的页面地址
     */
    fun getUrl():String?

    /**
     * 设置webView的url
     */
    fun setUrl(url: String)

    /**
     * 强制刷新
     */
    fun reload()

    /**
     * 生命周期方法
     */
    fun onResume()
    fun onPause()
    fun onDestroy()

    fun getWebView(): WebView?

    fun getWebCoreView():View

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
