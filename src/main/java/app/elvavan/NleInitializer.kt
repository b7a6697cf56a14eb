/*
 * Brings up the native editing engine once per process. initForApp prepares external folders and
 * then runs initNleGlobal. initNleGlobal verifies the native libraries on disk and loads them from
 * a JSON list. Only after a successful load does it configure logging, user config, resource
 * copies and the global parameters. A private flag records the successful load so that later calls
 * return early, and a shared buffer collects failure text for reportInitInfo. Failures come back
 * as InitResult codes rather than exceptions, apart from the IOException that the methods declare.
 */
package app.elvavan

import android.content.Context
import android.text.TextUtils
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogLevel.LogLevel_DEBUG
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogLevel.LogLevel_INFO
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogSink.LogSink_Console
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogSink.LogSink_File
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogSink.LogSink_Memory
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct
import com.iqiyi.nle_editengine.editengine.NLEGlobal
import app.media.util2.child
import app.media.util2.makeExist
import app.log3.Logger2
import modelfiles.copyAnalysisLicenceFromConfig
import modelfiles.copyMusesEffect
import modelfiles.copyNleModel
import app.muses3.MusesCoreManager
import app.nativelib2.NativeLibRegistry
import org.velreren.context.QyContext
import app.prefs.MusesPaths
import app.util6.PlatformConfig
import app.info2.SessionFacade
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * NLE 引擎初始化器：检查并加载 SO、设置日志与用户配置、拷贝模型资源，
 * 最后通过 `NLEGlobal` 完成全局初始化。
 */
object NleInitializer {

    /** 初始化结果 */
    class InitResult(val code: Int, val message: String) {
        /**
         * NLE_ERROR_* codes equal ERROR_CODE_BASE plus the raw initDynamicSo result, so a raw 1, 2
         * or 3 maps to 9001, 9002 or 9003; the missing-SO path returns a plain 1 instead.
         */
        companion object {
            const val NLE_SUCCESS = 0
            const val NLE_ERROR_JSON = 9001
            const val NLE_ERROR_SO = 9002
            const val NLE_ERROR_VERSION = 9003
        }
    }

    /**
     * Becomes true only after NLEGlobal.initDynamicSo succeeds. Later calls then return before the
     * log, config, model and global steps.
     */
    private var initialized = false
    /**
     * Reset at the start of every initNleGlobal call, so it only holds text from the latest
     * attempt.
     */
    private val initLog = StringBuffer()

    /** 判断引擎是否已经初始化 */
    fun isInitialized(): Boolean = initialized

    /**
     * 清理旧目录后初始化 NLE 引擎。
     */
    @Throws(IOException::class)
    fun initForApp(appContext: Context): InitResult {
        // Runs before the global init, so makeExist has already been called on the resources,
        // sdkfile and logs folders under the external NLE directory.
        clearOldDirs(appContext)
        return initNleGlobal(appContext, MusesPaths.getBaselineNleDir(appContext).absolutePath)
    }

    /**
     * NLE 引擎初始化核心。
     *
     * @param nleDir NLE 资源根目录（用于拼 so 绝对路径）
     * @return [InitResult]，`code == NLE_SUCCESS` 表示成功
     */
    @Throws(IOException::class)
    fun initNleGlobal(context: Context, nleDir: String?): InitResult {
        initLog.setLength(0)
        initLog.append("initNleGlobal: ")
        Logger2.d(TAG, "initNleGlobal, isInitialized: $initialized")

        // 步骤 1：检查 SO 文件完整性
        if (!checkSoFiles(context)) {
            // The SO check comes before the initialized check, so even after a successful load a
            // missing file makes the call return code 1.
            Logger2.e(TAG, "initNleGlobal, there is no so file, need download")
            reportInitInfo(initLog.append("so file not exist"), context)
            return InitResult(1, "so file not exist")
        }

        // 步骤 2：已加载则幂等返回
        if (initialized) {
            Logger2.d(TAG, "initNleGlobal, so has loaded, do not need init again")
            return InitResult(InitResult.NLE_SUCCESS, "has loaded")
        }

        // 步骤 3：加载 so 动态库
        val soJson = buildSoListJson(nleDir)
        Logger2.d(TAG, "so json: $soJson")
        var result = NLEGlobal.initDynamicSo(soJson)
        Logger2.d(TAG, "initNleGlobal, initDynamicSO: $result")
        if (result != InitResult.NLE_SUCCESS) {
            // Worked example: a raw 2 becomes 9002 and errorMessage gives "[9002] - invalid SO". A
            // raw value outside 1..3 gives "unknown", while the returned code still carries the
            // added base.
            result += ERROR_CODE_BASE
            val errorReason = errorMessage(result)
            Logger2.e(TAG, "initNleGlobal, errorReason: $errorReason")
            initLog.append(errorReason).appendLine().append("NLE JAR: ")
                .append(NLEGlobal.getSdkVersion()).append(", ")
                .append("NLE SO: ").append(getSoVersion()).appendLine()
            reportInitInfo(initLog.append("info: ").append(MusesCoreManager.describeFiles(context)), context)
            return InitResult(result, errorReason)
        }

        // Set before the later steps, so if any of them throws, the flag stays true and the next
        // call returns "has loaded" without repeating them.
        initialized = true

        // 步骤 4：设置 NLE 日志信息
        val outputLogSetting = EditEngine_Struct.OutputLogSetting()
        outputLogSetting.FilePath = outputLogPath(context)
        if (SessionFacade.isTablet()) {
            outputLogSetting.OutputLogLevel = LogLevel_DEBUG
            // Sinks are combined by adding their values. Tablets log to console, file and memory
            // at debug level; other devices log only to console and memory at info level.
            outputLogSetting.OutputLogSink =
                LogSink_Console.GetValue() + LogSink_File.GetValue() + LogSink_Memory.GetValue()
        } else {
            outputLogSetting.OutputLogLevel = LogLevel_INFO
            outputLogSetting.OutputLogSink = LogSink_Console.GetValue() + LogSink_Memory.GetValue()
        }
        NLEGlobal.setOutputLogInfo(outputLogSetting)

        // 步骤 5：设置 ConfigParam 用户信息配置
        val configParam = EditEngine_Struct.ConfigParam()
        configParam.BusinessUser = "mobile_android_player"
        configParam.QYID = QyContext.getQiyiId(context)
        configParam.PlatformCode = PlatformConfig.getProductCode(context)
        NLEGlobal.updateConfig(configParam)

        // 步骤 6：拷贝模型与特效资源
        copyNleModel(context)
        copyMusesEffect(context)
        copyAnalysisLicenceFromConfig(context)

        // 步骤 7：初始化 NLE 全局参数
        val globalParam = EditEngine_Struct.GlobalInitializeParam()
        globalParam.BusinessUser = "mobile_android_player"
        globalParam.QYID = QyContext.getQiyiId(context)
        globalParam.PlatformCode = PlatformConfig.getProductCode(context)

        val fileManagerPath = MusesPaths.getBaselineNleFileManagerDir(context)
        val resourceDir = MusesPaths.getBaselineNleEffectResourceDir(context)
        val sdkFileRootDir = MusesPaths.getBaselineNleSdkFileRootDir(context)
        // A null directory becomes an empty path rather than aborting the initialization.
        globalParam.FileMangerPath = fileManagerPath?.absolutePath ?: ""
        globalParam.EffectResourcePath = resourceDir?.absolutePath ?: ""
        globalParam.SdkFileRootPath = sdkFileRootDir?.absolutePath ?: ""

        // AR 检测模型齐全时才启用检测
        val arModelPath = checkArModels(context)
        // checkArModels returns null when any model is missing, and TextUtils.isEmpty treats null
        // as empty, so the detection fields then keep their defaults.
        if (!TextUtils.isEmpty(arModelPath)) {
            globalParam.DetectionModulePath = arModelPath
            globalParam.DetectionScale = 9
        }

        NLEGlobal.initialize(globalParam, context)

        return InitResult(InitResult.NLE_SUCCESS, "ok")
    }

    // ==================== 私有工具方法 ====================

    private fun buildSoListJson(nleDir: String?): String {
        // A null or blank nleDir makes check throw, and runCatching turns that into an empty
        // string passed to initDynamicSo. Example: libName x, fileName libx.so and nleDir /d yield
        // {"files":[{"type":"","version":"","name":"x","path":"/d/so/libx.so"}]}.
        return runCatching {
            check(!nleDir.isNullOrBlank())
            val filesJson = NativeLibRegistry.coreLibraries.joinToString(",", "[", "]") {
                "{\"type\":\"\",\"version\":\"\",\"name\":\"${it.libName}\",\"path\":\"${nleDir}/so/${it.fileName}\"}"
            }
            "{\"files\":$filesJson}"
        }.getOrDefault("")
    }

    private fun checkSoFiles(context: Context): Boolean {
        // Looks in the basic SO directory from MusesPaths, not under nleDir, and stops at the
        // first missing library.
        val soDir = MusesPaths.getBaselineBasicSoDir(context)
        for (lib in NativeLibRegistry.coreLibraries) {
            val soFile = File(soDir, lib.fileName)
            if (!soFile.exists()) {
                Logger2.e(TAG, "checkSO, not existed: ${soFile.absolutePath}")
                return false
            }
            Logger2.d(TAG, "checkSO, existed: ${soFile.absolutePath}")
        }
        return true
    }

    private fun checkArModels(context: Context): String? {
        val dir = MusesPaths.getBaselineArModelDir(context)
        // All three files must exist. The first missing one ends the loop and returns null;
        // otherwise the directory itself is returned.
        val modelFiles = arrayOf("facedetect.tflite", "hand_static_gesture.tflite", "jointpose106-model.tflite")
            .map { dir.child(it) }
        for (model in modelFiles) {
            if (!model.exists()) {
                Logger2.e(TAG, "checkARModel, not existed: ${model.absolutePath}")
                return null
            }
            Logger2.d(TAG, "checkARModel, existed: ${model.absolutePath}")
        }
        return dir.absolutePath
    }

    private fun clearOldDirs(appContext: Context) {
        for (dirName in arrayOf("resources", "sdkfile", "logs")) {
            // A null external directory silently skips that folder.
            MusesPaths.getBaselineExternalNleDir(appContext)
                ?.let { it.child(dirName) }
                ?.let { it.makeExist() }
        }
    }

    private fun errorMessage(errorCode: Int): String {
        return when (errorCode) {
            InitResult.NLE_ERROR_JSON -> "[$errorCode] - invalid JSON"
            InitResult.NLE_ERROR_SO -> "[$errorCode] - invalid SO"
            InitResult.NLE_ERROR_VERSION -> "[$errorCode] - invalid version"
            else -> "unknown"
        }
    }

    /**
     * 初始化信息上报入口；目前只读取渠道号与 QYID，不发送日志内容。
     */
    private fun reportInitInfo(log: StringBuffer, context: Context) {
        SessionFacade.getChannelId()
        QyContext.getQiyiId(context)
    }

    /** 反射读取 NLE so 版本 */
    private fun getSoVersion(): String = runCatching {
        // Calls a static method through reflection, hence the null receiver. Any failure,
        // including a missing method, is logged and yields an empty string.
        val method = NLEGlobal::class.java.getDeclaredMethod("native_GetVersion")
        method.isAccessible = true
        method.invoke(null)?.toString() ?: ""
    }.onFailure {
        Logger2.e(TAG, "soVersion get(), jar: ${NLEGlobal.getSdkVersion()}, so error: $it")
    }.getOrNull() ?: ""

    private fun outputLogPath(context: Context): String {
        val musesLogDir = MusesPaths.getMusesExternalLogDir(context)
        return musesLogDir?.let { it.child("nle.log") }?.absolutePath ?: ""
    }

    /**
     * 在子线程中打印 NLE jar / so 版本。
     */
    fun logVersionAsync() {
        // Starts a new thread on every call; nothing is logged when the version is blank.
        thread {
            getSoVersion().takeIf { it.isNotBlank() }?.let { version ->
                Logger2.d(TAG, "nle ver, jar: ${NLEGlobal.getSdkVersion()}, so: $version")
            }
        }
    }

    private const val TAG = "NleInitializer"
    private const val ERROR_CODE_BASE = 9000
}
