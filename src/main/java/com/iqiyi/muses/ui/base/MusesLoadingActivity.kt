/*
 * Shows a loading screen that preloads the Muses components and fetches remote configuration
 * before opening the requested page, then finishes itself. onCreate checks the network first: with
 * no network it shows a toast and finishes, a non-Wi-Fi type asks for confirmation, and Wi-Fi
 * loads at once. loadComponents runs two callback APIs one after the other inside a coroutine,
 * each turned into a suspend call by a callback that wraps its Continuation, so a failure in
 * either skips the page launch. Config values received are written into MusesEntry.config.
 */
package com.iqiyi.muses.ui.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ability.AbilityListApi
import app.ext.showAlert
import app.ext.showToast
import app.media.util.GsonHolder
import app.media.util.StatusBarUtils
import app.muses.ResultCallback
import app.muses3.LibraryState
import app.muses3.LoadResult
import app.muses3.StateCallback
import app.publish.config.Config
import app.publish.config.SystemConfigItem
import app.publish.config.VideoLimitConfig
import app.ui.BaseActivity2
import app.util.CoroutineLauncher
import app.util.ScopeUtil
import data.model.ApiResponse
import data.model.isA00000
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import muses.launcher.MusesEntry
import network.NetworkInfoResolver

class MusesLoadingActivity : BaseActivity2() {

    private var cancelable = true

    override fun isImmersive(): Boolean = cancelable

    /**
     * 显示提示窗
     */
    private fun showMobileDataDialog() {
        // Confirming starts the load, and cancelling closes the activity without loading.
        showAlert(
            "当前处于非 Wi-Fi 场景下，是否继续加载相关组件？",
            title = "提示",
            confirmText = "继续",
            cancelText = "放弃",
            onConfirm = {
                retryLoad()
            },
            onCancel = {
                finish()
            }
        )
    }

    private fun retryLoad() {
        loadComponents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarMode(this, false, true)
        // Passing 0 for both animations opens this screen without a transition.
        overridePendingTransition(0, 0)

        val networkResolver = NetworkInfoResolver
        if (!networkResolver.isNetworkAvailable(this)) {
            showToast("网络不可用")
            finish()
        } else {
            // 100 is the Wi-Fi network type
            if (networkResolver.getNetworkType(this) != 100) {
                showMobileDataDialog()
            } else {
                loadComponents()
            }
        }
    }



    /**
     * 加载相关组件
     */
    private fun loadComponents() {
        showSmallLoading("创作组件加载中……")
        CoroutineLauncher.launch(lifecycleScope) {
            // Any exception from either step, including failures that the callbacks resume as
            // exceptions, goes to onFailure; finish runs after both paths.
            runCatching {
                awaitLoadState()
                ScopeUtil.ensureActive(this)
                fetchConfigs()
                ScopeUtil.ensureActive(this)
            }.onSuccess {
                runOnUiThread {
                    dismissLoading()
                }
                // The target page is opened only when pageParam is non-null; otherwise the
                // activity just finishes.
                pageParam?.let {
                    MusesEntry.launchPage(this@MusesLoadingActivity, it)
                }
            }.onFailure {
                runOnUiThread {
                    dismissLoading()
                }
                // The failure toast is shown only while ScopeUtil.isActive reports the scope still
                // active.
                if (ScopeUtil.isActive(this)) {
                    showToast("加载失败，请稍后重试")
                }
            }
            finish()
        }
    }

    /**
     * Stays suspended until the preload callback reports SUCCESS or FAILURE; any other state
     * leaves it waiting.
     */
    private suspend fun awaitLoadState(): Boolean = suspendCoroutine { continuation ->
        MusesEntry.preload(ContinuationListener(continuation))
    }

    private suspend fun fetchConfigs(): Boolean = suspendCoroutine { continuation ->
        AbilityListApi().fetchAbilityList(ConfigCallback(continuation))
    }

    /**
     * Only the three known params are applied and others are ignored; the boolean values use
     * toBoolean, which is true only for "true" in any case, and the resolution limit is parsed
     * from JSON.
     */
    private fun applyConfigs(systemConfigList: List<SystemConfigItem>) {
        systemConfigList.forEach { item ->
            when (item.param) {
                "is_support_h265" -> MusesEntry.config.isSupportH265 = item.value.toBoolean()
                "resolution_upper_limit" -> {
                    val limitConfig = GsonHolder.instance.gson.fromJson(item.value, VideoLimitConfig::class.java)
                    MusesEntry.config.videoLimit = limitConfig
                }
                "force_encode" -> MusesEntry.config.forceEncode = item.value.toBoolean()
            }
        }
    }

    private fun dispatchConfigs(list: List<SystemConfigItem>) {
        applyConfigs(list)
    }

    private class ContinuationListener(
        val continuation: Continuation<Boolean>
    ) : StateCallback {
        override fun onStateChanged(state: LoadResult, data: LibraryState) {
            when(state) {
                LoadResult.SUCCESS -> {
                    continuation.resume(true)
                }
                LoadResult.FAILURE -> {
                    // The failure carries an empty message, so callers see only that loading
                    // failed.
                    continuation.resumeWithException(Throwable(""))
                }
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Declared inner so it can call dispatchConfigs on the activity.
     */
    private inner class ConfigCallback(
        private val continuation: Continuation<Boolean>
    ) : ResultCallback<List<Config>> {
        override fun onSuccess(response: ApiResponse<List<Config>>) {
            // Only the success code resumes normally; null or empty data still counts as success,
            // and only the first Config's system list is applied.
            if (response.isA00000()) {
                response.data?.let {
                    if (!it.isNullOrEmpty()) {
                        dispatchConfigs(it.first().systemConfigList)
                    }
                }
                continuation.resume(true)
            } else {
                continuation.resumeWithException(Throwable(""))
            }
        }

        override fun onFailure(error: Throwable) {
            continuation.resumeWithException(error)
        }
    }
}
