/*
 * Checks a search service for "high_level_model" entries and downloads and unzips each one whose
 * md5 is not yet in LibCacheState.high_level_model_info. It then checks every unzipped directory
 * against its config.json and writes the resulting file paths back into the cached info. startLoad
 * runs the whole chain on a new thread: fetchInfo/fetchNewVersion fill pendingDownloads, then
 * downloadModels, clearDownloadedZips, isLocalModelComplete and updateModelConfigs run in turn.
 * pendingDownloads is the state these steps share, so a fetch must come before any download. The
 * downloading flag keeps a second load from starting while one runs.
 */
package app.muses3

import android.content.Context
import app.info2.AppContextHolder
import app.log3.Logger2
import app.media.md5
import app.media.util2.child
import app.media.util2.deleteIfExists
import app.media.util2.unzipOrThrow
import app.prefs.LibCacheState
import app.prefs.MusesPaths
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import download.syncDownload
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import model.config.FenvaNix
import model.config.ModelConfig
import model.config.parseModels
import model.config.toJsonString
import search2.MaterialSearchApi

class FenvaNixLoader {
    /**
     * Each token subclass captures ModelConfig as a reflective Type for Gson; isModelUpToDate uses
     * this one and loadConfigPaths uses the next.
     */
    class ConfigTypeTokenCheck : TypeToken<ModelConfig>()

    class ConfigTypeTokenFetch : TypeToken<ModelConfig>()

    companion object {
        private const val TAG = "LoadFenvaNixAction"
        private const val CONFIG_FILE = "config.json"
    }

    private val fetcher = MaterialSearchApi()
    /**
     * Filled by fetchNewVersion and emptied by clearDownloadedZips and at the end of startLoad; it
     * is touched only from the startLoad worker thread.
     */
    private val pendingDownloads = mutableListOf<FenvaNix>()
    @Volatile private var downloading = false

    /**
     * Deletes each pending <md5>.zip from the baseline AR dir and then empties the list, so it has
     * to run after downloadModels.
     */
    fun clearDownloadedZips(context: Context) {
        val base = MusesPaths.getBaselineArDir(context)
        pendingDownloads.forEach { download ->
            deleteIfExists(base.child("${download.md5}.zip"))
        }
        pendingDownloads.clear()
    }

    /**
     * Any existing zip is deleted before downloading, so an old file is never unzipped. A null
     * modelUrl counts as a failure. Returns false if any entry failed.
     */
    fun downloadModels(context: Context, pendingDownloads: List<FenvaNix>): Boolean {
        val base = MusesPaths.getBaselineArDir(context)
        val modelDir = MusesPaths.getBaselineDownloadDir(context)
        var ok = true
        // After the first failure the remaining zips are only deleted, not downloaded.
        pendingDownloads.forEach { download ->
            val file = base.resolve("${download.md5}.zip")
            deleteIfExists(file)
            runCatching {
                if (ok) {
                    val url = download.modelUrl ?: error("url is null")
                    file.syncDownload(url)
                    // For md5 "abc" this is <downloadDir>/abc, the directory that isModelUpToDate
                    // and loadConfigPaths later read.
                    val unzipPath = modelDir.absolutePath + "${File.separator}${download.md5}"
                    Logger2.a(TAG, "pendantModelPath: $unzipPath, file: ${file.canonicalPath}")
                    unzipOrThrow(file, unzipPath)
                } else {
                    Unit
                }
            }.onFailure {
                ok = false
            }
        }
        return ok
    }

    // Retries the fetch up to three times while it fails.
    fun fetchInfo(): Boolean {
        // Null means fetchNewVersion threw, and only null causes a retry. For null, null, false
        // the loop stops on the third try with false; three nulls also end as false.
        var result: Boolean? = null
        var tryTimes = 0
        while (result == null && tryTimes < 3) {
            Logger2.a(TAG, "fetchInfo, try...$tryTimes")
            result = fetchNewVersion()
            tryTimes++
        }
        return result ?: false
    }

    /**
     * If no cached high_level_model entries exist, all() is vacuously true, so an empty cache
     * counts as complete.
     */
    fun isLocalModelComplete(context: Context): Boolean {
        val modelDir = MusesPaths.getBaselineDownloadDir(context)
        val cachedModels = LibCacheState.high_level_model_info.parseModels()
        return (cachedModels
            .filter { it.resource == "high_level_model" && it.modelList != null }
            .flatMap { it.modelList!! })
            .all { !it.md5.isNullOrBlank() && isModelUpToDate(modelDir.child(it.md5 ?: "")) }
    }

    /**
     * getOrNull turns a read or parse failure into null, and "== true" maps that to false. Every
     * listed file must exist with a matching md5.
     */
    fun isModelUpToDate(dir: File): Boolean =
        run {
            val config = dir.child(CONFIG_FILE)
            if (!dir.isDirectory || !config.exists()) {
                false
            } else {
                runCatching {
                    val models =
                        Gson().fromJson<ModelConfig>(config.readText(), ConfigTypeTokenCheck().type)
                    models.fileConfigs.all { item ->
                        dir.child(item.name).exists() && dir.child(item.name).md5() == item.md5
                    }
                }.getOrNull()
            }
        } == true

    /**
     * Returns null when the directory or config is missing or unreadable; otherwise it returns
     * absolute paths in the config's order.
     */
    fun loadConfigPaths(dir: File): List<String>? =
        run {
            val config = dir.child(CONFIG_FILE)
            if (!dir.isDirectory || !config.exists()) {
                null
            } else {
                runCatching {
                    Gson()
                        .fromJson<ModelConfig>(
                            config.readText(),
                            ConfigTypeTokenFetch().type
                        ).fileConfigs.map { dir.child(it.name).absolutePath }
                }.getOrNull()
            }
        }

    fun startLoad() {
        thread {
            val context = AppContextHolder.appContext!!

            // The check and set happen together under the lock, so a second call made during a
            // load exits at once.
            synchronized(this@FenvaNixLoader) {
                if (downloading) {
                    return@thread
                }
                downloading = true
            }
            if (LibCacheState.high_level_model_downloading) {
                LibCacheState.high_level_model_downloading = false
            }

            val hasUpdate = fetchInfo()
            if (hasUpdate) {
                Logger2.a(TAG, "New version found, start download")
                // The cache is marked not ready before any file is replaced.
                LibCacheState.high_level_model_cached = false
                LibCacheState.high_level_model_downloading = true
                runCatching {
                    if (!downloadModels(context, pendingDownloads)) {
                        error("download high level model")
                    }
                    clearDownloadedZips(context)
                    Logger2.a(TAG, "Download high level model success")
                    if (isLocalModelComplete(context)) {
                        Logger2.a(TAG, "Check high level model success")
                        updateModelConfigs(context)
                        LibCacheState.high_level_model_cached = true
                        LibCacheState.high_level_model_downloading = false
                    } else {
                        error("downloaded but local model still not complete")
                    }
                }.onFailure {
                    LibCacheState.high_level_model_downloading = false
                    LibCacheState.high_level_model_info = ""
                    Logger2.e(TAG, it.message ?: "")
                }
            } else {
                // The same reset happens when there is no update but the local files fail the
                // check.
                if (!isLocalModelComplete(context)) {
                    LibCacheState.high_level_model_cached = false
                    LibCacheState.high_level_model_info = ""
                    Logger2.a(TAG, "No local models")
                }
                Logger2.a(TAG, "No new version")
                // Needed here because this return skips the reset at the end of the thread.
                downloading = false
                return@thread
            }
            // Reached after both success and a caught failure. On failure, clearDownloadedZips
            // never ran, so the list is emptied here.
            pendingDownloads.clear()
            downloading = false
            Logger2.a(TAG, "Load high level model finish")
        }
    }

    /**
     * Fills each model's modelPath from its own config.json (null if missing) and stores the
     * re-serialized list.
     */
    fun updateModelConfigs(context: Context) {
        val modelDir = MusesPaths.getBaselineDownloadDir(context)
        val cachedModels = LibCacheState.high_level_model_info.parseModels()
        cachedModels.forEach { resource ->
            resource.modelList?.forEach { model ->
                model.modelPath = loadConfigPaths(modelDir.child(model.md5 ?: ""))
            }
        }
        LibCacheState.high_level_model_info = cachedModels.toJsonString()
    }

    /**
     * runBlocking waits on the search call. Any exception gives null; otherwise the result is
     * whether any unseen md5 was found. For example, with cached md5s {a,b} and server md5s {b,c},
     * the result is pending [c], and the info is replaced by the full server data.
     */
    private fun fetchNewVersion(): Boolean? {
        return runBlocking<Boolean?> {
            runCatching {
                val list = mutableListOf("high_level_model")
                val result = fetcher.searchByResourceTypes(list)
                Logger2.a(TAG, "fetchNewVersion: ${result.data?.joinToString { it.moduleId.toString() }}")
                pendingDownloads.clear()

                val cachedModels = LibCacheState.high_level_model_info.parseModels()
                val cachedIds =
                    cachedModels
                        .filter { it.resource == "high_level_model" && it.modelList != null }
                        .flatMap { it.modelList!! }
                        .filter { !it.md5.isNullOrBlank() }
                        .map { it.md5!! }
                        .asSequence()

                // Only models whose md5 is not cached yet are queued for download.
                result.data?.filter { it.resource == "high_level_model" && it.modelList != null }
                    ?.flatMap { it.modelList!! }
                    ?.filter { !it.md5.isNullOrBlank() && !cachedIds.contains(it.md5!!) }
                    ?.forEach { pendingDownloads.add(it) }

                val hasUpdate = pendingDownloads.isNotEmpty()
                if (hasUpdate) {
                    LibCacheState.high_level_model_info = result.data?.let { it.toJsonString() } ?: ""
                }
                hasUpdate
            }.getOrNull()
        }
    }
}
