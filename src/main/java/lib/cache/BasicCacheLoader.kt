/*
 * Checks that the baseline native libraries and AR model files on disk match their manifests, then
 * fills the two LibEntry records with md5, path and version from the cached basic JSON. loadBasic
 * is the entry point: it takes the app context and, holding a lock on the class, runs checkMd5Sum.
 * checkMd5Sum calls verifyDirectory for each allowed kind and uses cacheKey to pick the 32- or
 * 64-bit entry. Any failure clears the cached JSON and both cached flags in LibCacheState and
 * appends a line to log.
 */
package lib.cache

import android.content.Context
import app.log3.Logger2
import app.media.md5
import app.muses.ResourceSearchRequester
import app.muses3.MusesCoreManager
import app.prefs.LibCacheState
import app.prefs.MusesPaths
import app.sdk.SdkBootstrap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import data.model.LibFileEntity
import data.model.ModelConfig
import java.io.File

class BasicCacheLoader(val config: MusesCoreManager.Config) {

    val cacheManager = ResourceSearchRequester()

    /**
     * 错误日志
     */
    val log = StringBuilder()

    /**
     * 基础so库
     * 包含nle，ar等进行视频生成的的库
     */
    val basicSoLib = LibEntry(LibType.BASIC_SO)

    /**
     * 基础模型
     */
    val basicModelLib = LibEntry(LibType.BASIC_MODEL)

    /**
     * 结果集
     */
    val libBundle = LibBundle(listOf(basicSoLib, basicModelLib))

    var cacheEntries: List<LibFileEntity> = ArrayList()
    var cacheDir: String = ""

    companion object {

        /**
         * Lives in the companion object, so one list is shared by all instances.
         */
        val requiredSoNames = mutableListOf(
            "libChangeVoice.so", "libeditengine.so", "libffmpeg-armv7-neon-nle.so",
            "libqyar_human_analysis.so",
            "libvideo_ar_sdk.so", "libvideoar_render.so", "libvideoar_render_algorithm.so",
            "libvideoar_render_render3d.so"
        )
    }

    /**
     * Returns true when every enabled kind passed verification; if neither kind is allowed, it
     * still returns true after only parsing the JSON.
     */
    fun checkMd5Sum(context: Context): Boolean {
        try {
            // A null parse result is turned into an exception, so it takes the same reset path in
            // the catch.
            val map = Gson().fromJson<Map<String, LibFileEntity>>(
                    LibCacheState.lib_basic_json,
                    object : TypeToken<Map<String, LibFileEntity>>() {}.type
            ) ?: throw IllegalArgumentException("invalid basic cache info.")

            if (config.allowDownloadSoFiles) {

                val baseDir = MusesPaths.getBaselineBasicSoDir(context)
                verifyDirectory(baseDir)
                // The flag is set before the entry fields; if the model check below then fails,
                // the catch resets the flag, but basicSoLib keeps its md5, path and version.
                LibCacheState.lib_basic_so_cached = true

                // A missing key leaves md5 and version null rather than failing.
                basicSoLib.md5 = map[cacheKey()]?.md5
                basicSoLib.path = baseDir.absolutePath
                basicSoLib.version = map[cacheKey()]?.version
            }

            if (config.allowDownloadModelFiles) {
                val baseArModelDir = MusesPaths.getBaselineArModelDir(context)
                verifyDirectory(baseArModelDir)
                LibCacheState.video_ar_face_model_cached = true

                basicModelLib.md5 = map["VideoAR_model"]?.md5
                basicModelLib.path = baseArModelDir.absolutePath
                basicModelLib.version = map["VideoAR_model"]?.version
            }
            return true
        } catch (e: Throwable) {
            Logger2.f("LoadBasicFileAction", "checkMd5Sum", e)
            LibCacheState.lib_basic_json = ""
            LibCacheState.lib_basic_so_cached = false
            LibCacheState.video_ar_face_model_cached = false

            log.append("checkMd5Sum failure: ${e.message}")
            log.append('\n')
            return false
        }
    }

    /**
     * Throws IllegalStateException on the first problem found: not a directory, no config.json, or
     * a listed file that is absent or whose md5 differs; files present but not listed in
     * config.json are not checked.
     */
    fun verifyDirectory(dir: File) {
        if (!dir.isDirectory) {
            throw IllegalStateException("${dir.name} is not a directory")
        }
        val configFile = dir.resolve("config.json")
        if (!configFile.exists()) {
            throw IllegalStateException("config.json does not exist")
        }
        val modelConfig: ModelConfig = Gson().fromJson(configFile.readText(), object : TypeToken<ModelConfig>() {}.type)
        modelConfig.fileConfigs.forEach {
            val file = dir.resolve(it.name)
            if (!file.exists()) {
                throw IllegalStateException("$file does not exist")
            }
            val md5 = file.md5()
            if (md5 != it.md5) {
                throw IllegalStateException("invalid file: ${it.name}, wrong md5: $md5")
            }
        }
    }


    fun loadBasic(): Boolean {
        val context = SdkBootstrap.getInstance().appContext
        // Locks on the class object, so checks from separate instances don't run at the same time.
        synchronized(BasicCacheLoader::class.java) {
            return checkMd5Sum(context)
        }
    }

    fun cacheKey(): String {
        // For example, use_arm_64_so false with forceUseArm64Libs true gives NLE_64.
        return if (isUse64Bit()) "NLE_64" else "NLE_32"
    }

    fun isUse64Bit(): Boolean {
        return LibCacheState.use_arm_64_so || config.forceUseArm64Libs
    }
}
