/*
 * Loads the Muses native libraries through MusesCoreManager and, once loading succeeds,
 * initializes the NLE engine before notifying the caller. init wraps both caller callbacks in
 * forwarders that send every state change through dispatchCallback. LOADING and FAILURE pass
 * through unchanged. SUCCESS first runs initNle and is reported as FAILURE if that returns false.
 * isVerified remembers a successful check in the verified flag, and hasLoaded combines that check
 * with NleInitializer's initialized state.
 */
package app.muses2

import app.log3.Logger2
import modelfiles.copySoFiles
import app.muses3.LibraryState
import app.muses3.LoadResult
import app.muses3.MusesCoreManager
import app.muses3.StateCallback
import app.elvavan.NleInitializer
import app.prefs.LibCacheState
import app.sdk.SdkBootstrap
import fenvanix.FenvaNixAction
import lib.cache.BasicCacheLoader

object MusesLibFileManager {

    /**
     * Once set to true it is never reset, while a false result is computed again on each
     * isVerified call.
     */
    private var verified = false

    fun dispatchCallback(callback: StateCallback?, result: LoadResult, state: LibraryState) {
        when (result) {
            LoadResult.LOADING -> {
                callback?.onStateChanged(result, state)
            }
            LoadResult.SUCCESS -> {
                var finalResult: LoadResult? = result
                // initNle runs on whichever thread delivers the SUCCESS callback, and it runs even
                // when callback is null.
                if (!initNle()) {
                    finalResult = LoadResult.FAILURE
                }
                callback?.onStateChanged(finalResult ?: LoadResult.FAILURE, state)
            }
            LoadResult.FAILURE -> {
                callback?.onStateChanged(result, state)
            }
        }
    }

    internal fun initNle(): Boolean {
        return try {
            val appCtx = requireNotNull(SdkBootstrap.getInstance().appContext)
            if (MusesCoreManager.getConfig().useAppJniLibs) {
                // check throws IllegalStateException("copy so failed"), which the catch below
                // turns into false.
                check(copySoFiles(appCtx)){"copy so failed"}
            }
            // Verification comes before NleInitializer, and an exception from it aborts
            // initialization the same way.
            verifySo()
            val initResult = NleInitializer.initForApp(appCtx)
            if (initResult.code != 0) {
                LibCacheState.lib_basic_json = ""
                // error throws IllegalStateException with a message such as "[3] bad" for code 3
                // and message "bad", after LibCacheState.lib_basic_json has been emptied.
                error("[${initResult.code}] ${initResult.message}")
            }
            NleInitializer.logVersionAsync()
            Logger2.a(TAG, "initNle done.")
            true
        } catch (e: Throwable) {
            Logger2.f(TAG, "initNle, error", e)
            false
        }
    }

    private fun verifySo() {
        try {
            MusesCoreManager.preloadLib()
        } catch (e : Throwable){
            Logger2.f(TAG, "checkSoMd5 error", e)
            val work = BasicCacheLoader(MusesCoreManager.getConfig())
            check(work.loadBasic())
        }
    }

    private const val TAG = "MusesLibFileManager"

    /**
     * Both forwarders behave the same; each routes one of init's two callbacks through
     * dispatchCallback.
     */
    class AdvanceCallbackForwarder(private val callback: StateCallback?) : StateCallback {
        override fun onStateChanged(result: LoadResult, state: LibraryState) {
            MusesLibFileManager.dispatchCallback(callback, result, state)
        }
    }

    class AllCallbackForwarder(private val callback: StateCallback?) : StateCallback {
        override fun onStateChanged(result: LoadResult, state: LibraryState) {
            MusesLibFileManager.dispatchCallback(callback, result, state)
        }
    }

    /**
     * 检测so库版本是否一致以及是否存在
     */
    fun isVerified(): Boolean {
        if (!verified) {
            // verifySo is tried only when MusesCoreManager reports the libraries as loaded;
            // otherwise the result is false and is checked again on the next call.
            verified = if (MusesCoreManager.isLoaded()) {
                val result = runCatching {
                    verifySo()
                }
                result.isSuccess
            } else {
                false
            }
        }
        Logger2.a(TAG, "isVerified: $verified")
        return verified
    }

    /**
     * 检测 Muses 的 so, model 库, md5, NLE 引擎是否初始化完毕
     */
    fun hasLoaded(): Boolean {
        val isVerified = this.isVerified()
        // Because && short-circuits, NleInitializer is not queried when verification fails.
        val hasLoaded = isVerified && NleInitializer.isInitialized()
        Logger2.a(TAG, "hasLoaded: $hasLoaded")
        return hasLoaded
    }

    /**
     * 初始化 MusesAndroid
     */
    fun init(advanceCallback: StateCallback?, allCallback: StateCallback?) {
        MusesCoreManager.fetch(AdvanceCallbackForwarder(advanceCallback), AllCallbackForwarder(allCallback))
    }

    /**
     * @see [init]
     */
    fun initWithCallback(callback: StateCallback?) {
        // The advance forwarder still wraps null, so any SUCCESS it receives still runs initNle
        // even though nobody is notified.
        init(null, callback)
    }

    /**
     * 加载高层模型
     */
    fun loadFenvaNix() {
        Logger2.a(TAG, "loadFenvaNix")
        FenvaNixAction().loadFenvaNix()
    }

    fun setDebug(allowDownload: Boolean) {
        MusesCoreManager.setAllowDownload(allowDownload)
    }

}
