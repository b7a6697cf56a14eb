/*
 * Sets up web view preloading once per process, then warms offline resources for given URLs. start
 * runs the one-time setup: it registers a config delegate and a stats value source, initializes
 * the bridge agent and preloads the default page, and only then sets the shared enabled flag.
 * preloadUrls loads each URL in turn on a background coroutine. Each single preload first runs the
 * setup if the flag is still false.
 */
package app.config2

import android.content.Context
import webconfig.ConfigManager
import app.config6.RuntimeUtils
import app.log10.Logger2
import app.notify.AppHelper
import app.stats.ConfigValueSource
import app.stats.StatsRegistry
import app.webbridge.WebViewBridgeAgent
import com.iqiyi.ishow.web.view.QXWebView
import com.velreren.qyapm.agent.android.QyApm
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import webview.WebDependentDelegate
import webview.offline.WebOfflineResManager

/**
 * WebView 预初始化 + 预加载。
 */
object WebViewPreloader {

    /**
     * Written only after setup finishes, or at once in debug builds. It is volatile so the
     * unsynchronized reads in preloadUrl see the latest value.
     */
    @Volatile
    private var preloadEnabled: Boolean = false

    @JvmStatic
    fun start() = PreloadHelper.initBaseLineWebView()

    @JvmStatic
    fun preloadUrls(urls: List<String>?) = PreloadHelper.preloadUrlList(urls)

    object PreloadHelper {
        private const val BASE_LINE_WEB_TAG = "BaseLineWebViewManager"

        @Synchronized
        fun initBaseLineWebView() {
            // The flag makes setup run at most once. Because it is set last, a step that throws
            // leaves it false, and the next call repeats the whole sequence.
            if (isPreloadEnabled()) return
            // Debug builds mark preloading as enabled without doing any setup, so later calls here
            // and from preloadUrl skip it as well.
            if (RuntimeUtils.isDebugBuild()) {
                setPreloadEnabled(true)
                return
            }

            QyApm.setWebviewMonitorRateSwitch("1.0")
            QXWebView.enableBaseLineWebView = true
            Logger2.logError(BASE_LINE_WEB_TAG, "start initBaseLineWebViewConfig")
            ConfigManager.getInstance().register(PreloadConfig())
            StatsRegistry.getInstance().register(TimingKeysProvider())
            WebViewBridgeAgent.getInstance().initialize()
            preloadDefaultPage()
            setPreloadEnabled(true)
            Logger2.logError(BASE_LINE_WEB_TAG, "end initBaseLineWebViewConfig")
        }

        fun isPreloadEnabled(): Boolean = preloadEnabled

        fun setPreloadEnabled(enabled: Boolean) {
            preloadEnabled = enabled
        }

        fun preloadDefaultPage() {
            WebOfflineResManager(AppHelper.context, true)
                .preloadRes(AppHelper.context, "", true, "102")
        }

        fun preloadUrl(preLoadUrl: String?) {
            if (!isPreloadEnabled()) initBaseLineWebView()
            Logger2.logError(BASE_LINE_WEB_TAG, "preLoadUrl = " + preLoadUrl)
            WebOfflineResManager(AppHelper.context, false)
                .preloadRes(AppHelper.context, preLoadUrl, true, "102")
        }

        fun preloadUrlList(preLoadUrls: List<String>?) {
            if (preLoadUrls == null || preLoadUrls.isEmpty()) return
            // Runs on GlobalScope, so no caller's lifecycle cancels it. Each URL waits 2000 ms
            // before loading, so three URLs start at about 2, 4 and 6 seconds.
            GlobalScope.launch {
                preLoadUrls.forEach { u ->
                    delay(2000)
                    preloadUrl(u)
                }
            }
        }

        private class PreloadConfig : WebDependentDelegate() {
            override fun getBaseUrl(): String = ""
            override fun getCacheVersion(context: Context?): Int = 1
        }

        private class TimingKeysProvider : ConfigValueSource {
            override fun keys(): MutableList<String> =
                arrayListOf("web_timing_rate", "webview_timing")

            /**
             * Both timing keys read as "1"; any other key, including null, gets an empty string.
             */
            override fun valueFor(key: String?): String? {
                return when (key) {
                    "web_timing_rate", "webview_timing" -> "1"
                    else -> ""
                }
            }
        }
    }
}
