/*
 * Keeps two downloadable resources, the native library bundle and the VideoAR model, in step with
 * a remote listing and a persisted cache. Reading result queries the search API and fills models
 * with entries whose md5 differs from the cached JSON. Reading isValid then downloads, md5-checks
 * and unzips those entries, copies the other assets and saves the new JSON. Reading isBusy checks
 * the cache and unpacked directories and fills the UpdateFileInfo records exposed through data.
 * These getters share models, modelsJson and LibCacheState, so result must be read before isValid
 * for anything to be downloaded.
 */
package app.muses3

import android.content.Context
import app.info2.AppContextHolder
import app.log3.Logger2
import app.media.util2.deleteIfExists
import app.media.util2.unzipOrThrow
import app.prefs.LibCacheState
import app.prefs.MusesPaths
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import download.trySyncDownload
import kotlinx.coroutines.runBlocking
import java.io.File
import java.security.MessageDigest
import model.config.ResourceConfig
import modelfiles.checkModelConfig
import modelfiles.copyAnalysisLicenceFromConfig
import modelfiles.copyMusesEffect
import modelfiles.copyNleModel
import modelfiles.copySoFiles
import search2.MaterialSearchApi

/**
 * 基础模型文件加载器，负责下载和验证核心模型文件。
 */
internal class CoreFileLoader(private val config: MusesCoreManager.Config) : LoadMachine.LoadAction {
    /**
     * Counts reads of result; after three reads the next one returns null and resets it to zero.
     */
    private var retryCount = 0
    private var lastError: LoadError? = null
    private var enabled = false
    private val modelClient = MaterialSearchApi()
    private val coreSoInfo = UpdateFileInfo(ModelType.BASIC_SO)
    private val videoModelInfo = UpdateFileInfo(ModelType.BASIC_MODEL)
    private val libraryState = LibraryState(listOf(coreSoInfo, videoModelInfo))
    /**
     * Entries still to download, filled by fetchNewVersion and read by isValid and by verifyMd5,
     * which finds the expected md5 by URL.
     */
    private var models = mutableListOf<ResourceConfig>()
    /**
     * Full listing from the last fetch that found pending entries, keyed by resource; blank means
     * nothing new to cache.
     */
    private var modelsJson = ""

    override val data: LibraryState get() = libraryState

    override val isValid: Boolean
        get() = with(context) {
            try {
                models.forEach { model ->
                    val url = model.url ?: error("model url is null")
                    when (model.resource) {
                        "VideoAR_model" -> {
                            // Each download runs only if its config flag allows it; other resource
                            // names are ignored.
                            if (config.allowDownloadModelFiles) downloadModelZip(this, url)
                        }
                        modelName -> {
                            if (config.allowDownloadSoFiles) downloadSoZip(this, url)
                        }
                    }
                }
                copyAnalysisLicenceFromConfig(this)
                copyNleModel(this)
                copyMusesEffect(this)
                // 仅在有新的模型信息时覆盖缓存
                modelsJson.takeIf { it.isNotBlank() }?.let { LibCacheState.lib_basic_json = it }
                // checkMd5Sum rejects the cache unless this exact string is stored.
                LibCacheState.last_muses_init_version = "2.12.5.4"
                true
            } catch (e: Throwable) {
                Logger2.e(TAG, e.message.orEmpty())
                // Any failure wipes the cached listing and the unpacked library directory, so the
                // next fetch has no cached md5 to match.
                LibCacheState.lib_basic_json = ""
                MusesPaths.getBaselineBasicSoDir(this).deleteIfExists()
                models.clear()
                false
            }
        }

    override val result: Boolean?
        get() = if (retryCount >= 3) {
            retryCount = 0
            null
        } else {
            var res: Boolean? = null
            var t = 0
            // Only a null result, meaning the request failed, is retried; true or false ends the
            // loop.
            while (res == null && t < 3) {
                Logger2.debug(TAG, "fetchInfo, try...$t")
                res = fetchNewVersion()
                t++
            }
            retryCount++
            res
        }

    override val isBusy: Boolean get() = checkMd5Sum(context)

    /**
     * 初始化加载器。
     */
    override fun initialize(): Boolean = try {
        // Bundled native libraries are copied only when useAppJniLibs is set; otherwise the step
        // counts as done.
        val res = if (config.useAppJniLibs) copySoFiles(context) else true
        if (!res) error("copy so failed")
        res
    } catch (e: Throwable) {
        Logger2.error(TAG, "initialize copy so failure", e)
        true
    }

    override fun setRunning(isRunning: Boolean) {
        LibCacheState.basic_lib_machine_running = isRunning
        enabled = isRunning
    }

    private fun checkMd5Sum(context: Context): Boolean = try {
        // The cache is tied to the version string written by isValid; any other stored value fails
        // here.
        check(LibCacheState.last_muses_init_version == "2.12.5.4") { "sdk upgrade to 2.12.5.4" }
        val models: Map<String?, ResourceConfig>? = Gson().fromJson(LibCacheState.lib_basic_json, ModelInfoTypeToken().type)
        requireNotNull(models) { "invalid ocr cache info." }
        if (config.allowDownloadSoFiles) {
            val dir = MusesPaths.getBaselineBasicSoDir(context)
            dir.checkModelConfig()
            LibCacheState.lib_basic_so_cached = true
            // md5 and version come from the cached listing, not from the files on disk.
            coreSoInfo.md5 = models[modelName]?.md5
            coreSoInfo.path = dir.absolutePath
            coreSoInfo.version = models[modelName]?.materialVersion
        }
        if (config.allowDownloadModelFiles) {
            val dir = MusesPaths.getBaselineArModelDir(context)
            dir.checkModelConfig()
            LibCacheState.video_ar_face_model_cached = true
            videoModelInfo.md5 = models["VideoAR_model"]?.md5
            videoModelInfo.path = dir.absolutePath
            videoModelInfo.version = models["VideoAR_model"]?.materialVersion
        }
        true
    } catch (e: Throwable) {
        Logger2.error(TAG, "checkMd5Sum", e)
        LibCacheState.lib_basic_json = ""
        LibCacheState.lib_basic_so_cached = false
        LibCacheState.video_ar_face_model_cached = false
        false
    }

    private val context: Context get() = AppContextHolder.appContext!!
    /**
     * Either the cached flag or the config override selects NLE_64 over NLE_32.
     */
    private val is64Bit: Boolean get() = LibCacheState.use_arm_64_so || config.forceUseArm64Libs
    private val modelName: String get() = if (is64Bit) "NLE_64" else "NLE_32"

    private fun downloadModelZip(context: Context, url: String) {
        try {
            val tempZip = MusesPaths.getBaselineArDir(context).resolve("model.zip")
            val targetDir = MusesPaths.getBaselineArModelDir(context)
            // The cached flag and old files are cleared first, so an interrupted download leaves
            // the model marked not cached.
            LibCacheState.video_ar_face_model_cached = false
            tempZip.deleteIfExists()
            targetDir.deleteIfExists()
            tempZip.trySyncDownload(url)
            verifyMd5(tempZip, url)
            Logger2.debug(TAG, "downloadModelZip, unzip to: $targetDir")
            unzipOrThrow(tempZip, targetDir.absolutePath)
            tempZip.delete()
        } catch (e: Throwable) {
            // Recorded as 10002 and rethrown so isValid runs its cleanup and returns false.
            reportError(LoadError(10002, e.message))
            throw e
        }
    }

    private fun downloadSoZip(context: Context, url: String) {
        try {
            val tempDir = MusesPaths.getBaselineNleDir(context)
            val targetDir = MusesPaths.getBaselineBasicSoDir(context)
            val tempZip = tempDir.resolve("so.zip")
            tempZip.deleteIfExists()
            targetDir.deleteIfExists()
            LibCacheState.lib_basic_so_cached = false
            tempZip.trySyncDownload(url)
            verifyMd5(tempZip, url)
            Logger2.debug(TAG, "downloadSoZip, pendantSoPath: $targetDir")
            unzipOrThrow(tempZip, targetDir.absolutePath)
            tempZip.delete()
        } catch (e: Throwable) {
            reportError(LoadError(10002, e.message))
            throw e
        }
    }

    private fun verifyMd5(file: File, url: String) {
        // The expected hash is found by URL among pending models, so the URL must come from an
        // entry fetchNewVersion added.
        val expected = models.firstOrNull { it.url == url }?.md5 ?: error("model md5 is null")
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and an MD5 yields 32
        // characters.
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        // The server value is trimmed and compared ignoring case; a mismatch deletes the file
        // before throwing.
        if (!actual.equals(expected.trim(), ignoreCase = true)) {
            file.delete()
            error("md5 mismatch for downloaded file")
        }
    }

    private fun reportError(error: LoadError) {
        libraryState.error = error
        lastError = error
    }

    /**
     * Returns true when some resource has a new md5, false when all match the cache, and null on
     * any error, including an empty listing.
     */
    private fun fetchNewVersion(): Boolean? = runBlocking {
        try {
            val data = modelClient.searchByResourceTypes(mutableListOf("VideoAR_model", modelName)).data
            if (!data.isNullOrEmpty()) {
                models.clear()
                Logger2.debug(TAG, "fetchNewVersion: ${data.joinToString { it.resource.orEmpty() }}")
                val localSv: Map<String?, ResourceConfig>? =
                    Gson().fromJson(LibCacheState.lib_basic_json, VersionMapTypeToken().type)
                // Example: if the cached NLE_64 md5 equals the server's but VideoAR_model differs,
                // only VideoAR_model is pending.
                val pending = data.filter { it.md5 != localSv?.get(it.resource)?.md5 }
                for (p in pending) {
                    models.add(p)
                }
                (models.isNotEmpty()).also {
                    if (it) {
                        Logger2.debug(TAG, "fetchNewVersion pendingDownloads: ${models.map { it.resource }.joinToString()}")
                        // The whole listing is saved, not just pending entries, so unchanged
                        // resources keep their cached md5.
                        val toJson = data.associateBy { it.resource }
                        modelsJson = Gson().toJson(toJson)
                    }
                }
            } else {
                error("data is null or empty.")
            }
        } catch (thr: Throwable) {
            reportError(LoadError(10001, thr.message))
            null
        }
    }

    private companion object {
        const val TAG = "LoadCoreFileAction"
    }

    private class VersionMapTypeToken : TypeToken<Map<String, ResourceConfig>>()
    private class ModelInfoTypeToken : TypeToken<Map<String, ResourceConfig>>()
}
