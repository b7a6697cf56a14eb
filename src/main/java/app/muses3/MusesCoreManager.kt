/*
 * Acts as a process-wide entry point that binds the app context, starts background loading and
 * reports SDK versions, then lets callers fetch library updates and run the load machine. fetch
 * passes wrapped callbacks to FileDiffLoader.runAsync, where a SUCCESS sets the loaded or ready
 * flag. An error with code 10004 is diverted into loadMusesLib before the caller hears a result.
 * loadMusesLib keeps a single LoadMachine, adding callbacks to it and starting it only when it is
 * not already running. init or configureArch must bind a context first, since fetch and preloadLib
 * return silently without one.
 */
package app.muses3

import android.content.Context
import app.info2.AppContextHolder
import app.info2.AppInfoProvider
import app.info2.SessionFacade
import app.log3.Logger2
import app.media.md5
import app.media.util2.lengthOrZero
import app.muses2.MusesConfigManager
import app.prefs.LibCacheState
import app.prefs.MusesPaths
import app.prefs.NoteDirectoryHolder
import app.prefs.PrefsProvider
import app.sdk.SdkVersionHolder
import app.stats2.MusesStats
import com.iqiyi.videoar.video_ar_sdk.ARSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object MusesCoreManager {

    /**
     * Created by the first loadMusesLib call and reused afterwards, so later callers share this
     * machine.
     */
    var machine:LoadMachine? = null

    /**
     * Set to true by the final fetch callback on SUCCESS and never reset here.
     */
    private var loaded: Boolean = false

    /**
     * Set to true only when the advance callback reports SUCCESS.
     */
    private var ready: Boolean = false

    private var config: Config = Config()

    /**
     * Created on the first getCore() call from the config object; every later call returns the
     * same loader.
     */
    private val coreLazy:Lazy<FileDiffLoader> = lazy {
        val loader = FileDiffLoader(config)
        return@lazy loader
    }

    internal fun getCore():FileDiffLoader {
        return coreLazy.value
    }

    fun isLoaded() = loaded

    /**
     * Builds a bracketed, comma-joined list of JSON objects with name, md5 and length for each
     * file in the baseline so directory. If listFiles returns null the result is empty. An
     * exception yields its message, or an empty string when the message is null.
     */
    fun describeFiles(context: Context): String = runCatching {
        val files = MusesPaths.getBaselineBasicSoDir(context).listFiles()
        files?.joinToString(",", prefix = "[", postfix = "]") { file ->
            val json = JSONObject()
            json.put("name", file.name)
            json.put("md5", file.md5())
            json.put("len", file.lengthOrZero())
            return@joinToString json.toString()
        }
    }.getOrElse {
        it.message
    }.orEmpty()

    fun preloadLib() {
        // Does nothing without a bound context; otherwise this call may be the one that creates
        // the loader.
        val context = AppContextHolder.getAppContext() ?: return
        this@MusesCoreManager.getCore().checkMd5(context)
    }

    /**
     * A null context throws before anything is bound, and all holders are filled before background
     * work starts.
     */
    fun init(context: Context?, configCallback: AppInfoProvider) {
        if (null == context) {
            throw RuntimeException("appContext is null")
        }
        SessionFacade.setInfoProvider(configCallback)
        AppContextHolder.bindAppContext(context)
        PrefsProvider.setAppContext(context)
        NoteDirectoryHolder.setAppContext(context)
        startTasks()
        postSdkVersions()
    }


    private fun startTasks() {
        FenvaNixLoader().startLoad()
    }

    fun fetch(advanceCallback: StateCallback?, allCallback:StateCallback?) {
        // fetchUpdate takes the all callback before the advance callback, and false is passed as
        // justFetchDiff.
        fetchUpdate(false, allCallback,advanceCallback)
    }

    private fun fetchUpdate(justFetchDiff:Boolean, callback:StateCallback?,advanceCallback: StateCallback?) {
        val context: Context = AppContextHolder.getAppContext() ?: return
        // Shared final step, which marks loaded on SUCCESS and then forwards to the caller's
        // callback, if one was given.
        val flagCallback = { state:LoadResult, data:LibraryState ->

            if (state == LoadResult.SUCCESS) {
                loaded = true
            }
            callback?.onStateChanged(state,data)
        }
        // Wrapped as a StateCallback so it can be handed to loadMusesLib.
        val functionCallback = StateCallback { state:LoadResult, data: LibraryState ->
            flagCallback(state,data)
        }
        // On 10004 this report is not forwarded; the caller hears only the machine's outcome
        // through functionCallback.
        val retryCallback = StateCallback { state:LoadResult, data:LibraryState ->
            // Error code 10004: run the load state machine before reporting
            if (data.error?.code == 10004) {
                loadMusesLib(functionCallback)
            } else {
                flagCallback(state,data)
            }
        }
        // Advance reports skip the 10004 handling and never touch the loaded flag.
        val successFlagCallback =  StateCallback { state:LoadResult, data: LibraryState ->
            if (state == LoadResult.SUCCESS) {
                ready = true
            }
            advanceCallback?.onStateChanged(state, data)
        }

        getCore().runAsync(context, justFetchDiff,retryCallback,successFlagCallback)
    }

    fun loadMusesLib(callback: StateCallback?) {
        // The first call creates a machine starting in UNAVAILABLE with this callback; later calls
        // add theirs to the same machine.
        if (null == machine) {
            machine = LoadMachine(state = MachineState.UNAVAILABLE, action = CoreFileLoader(config),  callback = callback)
            Logger2.log("MusesCoreFileManager","loadMusesLib, new machine")
        }
        else {
            machine?.addCallback(callback)
        }
        // A request arriving while the machine runs is not restarted, so it only waits on its
        // added callback.
        if (!machine!!.isRunning) {
            machine?.start()
        }
    }

    /**
     * Binds the context only if none is bound, so a context from an earlier init is kept; the flag
     * goes to LibCacheState, not to config.
     */
    fun configureArch(context: Context, use64Bit: Boolean) {
        if (null == AppContextHolder.getAppContext()) {
            AppContextHolder.bindAppContext(context)
        }

        LibCacheState.use_arm_64_so = use64Bit
    }

    fun getConfig(): Config {
        return config
    }

    fun initSdk(appContext: Context?) {
        // appContext must be non-null or !! throws; the getters query SessionFacade on each read.
        MusesStats.init(appContext!!, object : MusesStats.StatsInfoProvider {
            override val source: String
                get() = SessionFacade.getChannelId()

            override val version: String
                get() = SessionFacade.getOsVersion()

            override val packageName: String
                get() = appContext.packageName

            override val userId: String
                get() = SessionFacade.getUserId()
        })
    }

    fun setAllowDownload(value: Boolean) {
        config.forceUseArm64Libs = value
    }

    // Reads the SDK versions by reflection and reports them
    private fun postSdkVersions() = CoroutineScope(Dispatchers.IO).launch {
        // Each lookup is wrapped separately, so a missing class, method or field leaves only that
        // version null.
        val arVersion = runCatching {
            val clz = ARSession::class.java
            clz.getDeclaredMethod("getARSDKVersion").invoke(null) as? String
        }.getOrNull()
        val detectionVersion = runCatching {
            val clz = Class.forName("com.iqiyi.iig.shai.detect.DetectionManager")
            clz.getDeclaredMethod("getSDKVersion").invoke(null) as? String
        }.getOrNull()
        val musesVersion = runCatching {
            val clz = SdkVersionHolder::class.java
            clz.getDeclaredField("version").get(null) as? String
        }.getOrNull()
        val params = MusesConfigManager.VersionParams(
            nle = musesVersion,
            videoAr = arVersion,
            smileAr = detectionVersion
        )
        Logger2.log("MusesCoreFileManager", "postSdkVersions: $params")
        MusesConfigManager.updateSdkVersions(params)
    }

    /**
     * The single instance is passed to FileDiffLoader and CoreFileLoader; by default so and model
     * downloads are allowed, but OCR model downloads are not.
     */
    class Config(
        var useAppJniLibs:Boolean = false,
        var forceUseArm64Libs:Boolean = false,
        var allowDownloadSoFiles:Boolean = true,
        var allowDownloadModelFiles:Boolean = true,
        var allowDownloadOcrModelFiles:Boolean = false,
    )

}
