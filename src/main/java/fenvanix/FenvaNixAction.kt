/*
 * Keeps a local cache of high-level model resources in step with a remote resource search.
 * loadFenvaNix runs on a background thread guarded by the loading flag. It asks the server up to
 * three times for the model list and puts every entry whose md5 is missing from
 * LibCacheState.high_level_model_info into pendingModels. When new entries exist, each is
 * downloaded as an md5-named zip into the AR directory and unpacked into an md5-named folder. The
 * zips are then deleted, every stored model folder is checked against its config.json checksums,
 * and the stored info is rewritten with resolved file paths.
 */
package fenvanix

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.util.CoroutineLauncher

import app.prefs.LibCacheState
import app.prefs.MusesPaths

import app.info2.AppContextHolder

import app.log3.Logger2
import app.media.md5

import app.media.util2.child
import app.media.util2.deleteIfExists
import app.media.util2.unzipOrThrow

import app.muses.ResourceSearchRequester

import data.model.FenvaNix
import data.model.ModelConfig
import data.model.parseLibFiles
import data.model.toJsonString

import download.syncDownload

import java.io.File

import kotlin.concurrent.thread

class FenvaNixAction {
    /**
     * Queried only for the resource type "high_level_model".
     */
    private val modelRepository = ResourceSearchRequester()

    /**
     * fetchNewVersion fills this and downloadAll and clearDownloads read it. It is cleared at the
     * start of each fetch and at the end of each download run.
     */
    private var pendingModels : MutableList<FenvaNix> = mutableListOf()

    /**
     * Reset at the end of a run outside the lock, so it is volatile to make the reset visible to
     * the next thread that checks it.
     */
    @Volatile
    private var loading = false

    // 删除下载产生的zip文件
    private fun clearDownloads(context: Context) {
        // Zips use the same <md5>.zip naming in the AR directory as downloadAll, so only this
        // run's files are deleted.
        val arDir = MusesPaths.getBaselineArDir(context)
        pendingModels.forEach {
            arDir.resolve("${it.md5}.zip").deleteIfExists()
        }
        pendingModels.clear()
    }

    // 从下载产生的zip文件中解压，并放到指定目录
    private fun downloadAndUnzip(
        zipFile: File,
        destDir: File,
        model: FenvaNix
    ): Boolean {
        // A null URL, a download failure and an unzip failure all end up as false rather than an
        // exception.
        return runCatching {
            val url = model.modelUrl ?: error("url is null")
            zipFile.syncDownload(url)
            // Unpacks into <fenvaNix dir>/<md5>, the folder that hasLocalModels and
            // updateModelPaths later look up.
            val path = destDir.absolutePath + File.separator + model.md5
            Logger2.i("LoadFenvaNixAction", "downloadAndUnzip, path: ${path}, file: ${zipFile.canonicalPath}")
            zipFile.unzipOrThrow(path)
        }.isSuccess
    }

    // 下载资源并解压，全部资源都下载解压成功为true
    private fun downloadAll(
        context: Context,
        pendingDownloads: List<FenvaNix>
    ): Boolean {
        val arDir = MusesPaths.getBaselineArDir(context)
        val fenvaNixDir = MusesPaths.getBaselineFenvaNixDir(context)
        var success = true
        pendingDownloads.forEach {
            val zipFile = arDir.resolve("${it.md5}.zip")
            // Removes a leftover zip from an earlier attempt before downloading again.
            zipFile.deleteIfExists()
            // Short-circuits: after the first failure no further models are downloaded. With three
            // pending models and the second failing, the third is skipped and the result is false.
            success = success && CoroutineLauncher.runBlocking { downloadAndUnzip(zipFile, fenvaNixDir, it)} == true
        }
        return success
    }

    // 读取配置文件，返回其中列出的模型文件的绝对路径
    private fun readConfigPaths(modelDir: File): List<String>? {
        val configFile = modelDir.child("config.json")
        // Returns null, not an empty list, when the folder or config is missing, so the model's
        // path is left null.
        if (!modelDir.isDirectory || !configFile.exists()) {
            return null
        }
        return runCatching {
            val type = object : TypeToken<ModelConfig>() {}.type
            val config = Gson().fromJson<ModelConfig>(configFile.readText(), type)
            // Each listed name is resolved inside the model folder. A parse error gives null
            // through getOrNull.
            config.fileConfigs.map { modelDir.child(it.name).absolutePath}.toList()
        }.getOrNull()
    }

    // 更新本地配置，拼接模型路径
    private fun updateModelPaths(context: Context) {
        val fenvaNixDir = MusesPaths.getBaselineFenvaNixDir(context)
        // By this point the info holds the response that fetchNewVersion stored. It is parsed,
        // given per-entry paths and written back as JSON.
        val models = parseLibFiles(LibCacheState.high_level_model_info)
        models.forEach { model ->
            model.fenvaNixList?.forEach {
                it.modelPath = readConfigPaths(fenvaNixDir.child(it.md5 ?: ""))
            }
        }
        LibCacheState.high_level_model_info = models.toJsonString()
    }

    // 尝试获取新版本缓存
    private fun fetchInfo() : Boolean {
        var newVersionCached : Boolean? = null
        var i = 0
        // Retries only on null, which means the request threw. A false result stops at once. For
        // example, null, null, true gives true after three tries, and three nulls give false.
        do {
            Logger2.i("LoadFenvaNixAction", "fetchInfo, try...${i}")
            newVersionCached = fetchNewVersion() // 请求异常时重试
        } while (newVersionCached == null && ++i < 3)
        return newVersionCached ?: false
    }

    // 配置中列出的文件是否都存在且md5一致
    private fun isModelUpToDate(file: File): Boolean {
        val configFile = file.child("config.json")
        if (!file.isDirectory || !configFile.exists()) {
            return false
        }
        return runCatching {
            val type = object : TypeToken<ModelConfig>() {}.type
            val config = Gson().fromJson<ModelConfig>(configFile.readText(), type)
            // Every listed file must exist and its computed md5 must equal the config's value. An
            // empty file list passes.
            config.fileConfigs.all {
                file.child(it.name).exists() && file.child(it.name).md5() == it.md5
            }
        }.getOrNull() ?: false
    }

    // 本地缓存的所有高级模型是否完整
    private fun hasLocalModels(context: Context) : Boolean {
        val fenvaNixDir = MusesPaths.getBaselineFenvaNixDir(context)
        // all is true when no matching entries exist.
        return parseLibFiles(LibCacheState.high_level_model_info)
            .asSequence()
            .filter { it.resourceType == "high_level_model" && it.fenvaNixList != null }
            .flatMap { it.fenvaNixList!! }
            .all {
                // An entry with a missing or blank md5 counts as incomplete.
                it.md5?.isNotBlank() == true && isModelUpToDate(fenvaNixDir.child(it.md5!!))
            }
    }

    // 请求新版本信息
    // true 有更新且获取的新版本信息有效
    // false 无更新或者获取的新版本信息无效
    // null 请求新版本信息异常
    private fun fetchNewVersion(): Boolean? {
        return CoroutineLauncher.runBlocking {
            runCatching {
                val resourceList = modelRepository.searchResources(mutableListOf("high_level_model"))
                val responseList = resourceList.data
                Logger2.i(
                    "LoadFenvaNixAction",
                    "fetchNewVersion: ${responseList?.joinToString { it.id.toString() }}"
                )
                // 清空待下载的模型列表
                pendingModels.clear()
                // Built from the info stored before this request. That info is overwritten only
                // after the comparison finishes.
                val localMd5 = parseLibFiles(LibCacheState.high_level_model_info)
                    .asSequence()
                    .filter { it.resourceType == "high_level_model" && it.fenvaNixList != null }
                    .flatMap { it.fenvaNixList!! }
                    .filter { it.md5?.isNotBlank() == true }
                    .map { it.md5!!}
                    .asSequence()

                // A null response body leaves nothing pending, so the result is false.
                responseList?.asSequence()
                    ?.filter { it.resourceType == "high_level_model" && it.fenvaNixList != null }
                    ?.flatMap { it.fenvaNixList!! }
                    ?.filter { it.md5?.isNotBlank() == true && it.md5!! !in localMd5 }
                    ?.forEach { pendingModels.add(it) }
                // The stored info is replaced only when at least one new md5 appears. The returned
                // Boolean is the result of isNotEmpty.
                pendingModels.isNotEmpty().apply { // 是否存在新模型需要下载
                    if (this) {
                        // Written before the downloads. If they fail, onFailure clears it again.
                        LibCacheState.high_level_model_info =
                            responseList?.toJsonString() ?: ""
                    }
                }
            }.getOrNull()
        }
    }

    fun loadFenvaNix () {
        // loadFenvaNix returns at once and all work happens on this new thread.
        thread {
            val context = AppContextHolder.appContext!!
            // Makes the check and the set of loading one step, so concurrent calls start only one
            // run and the others return.
            synchronized(this) {
                // 直接退出，不重新下载
                if(loading) {
                    return@thread
                }
                loading = true
            }
            if(LibCacheState.high_level_model_downloading) {
                LibCacheState.high_level_model_downloading = false
            }
            // 尝试更新缓存信息，最多尝试3次
            if(!fetchInfo()) {
                // With nothing new to fetch, the existing files decide: if any is incomplete, the
                // cached flag and the stored info are cleared.
                if(!hasLocalModels(context)) {
                    LibCacheState.high_level_model_cached = false
                    LibCacheState.high_level_model_info = ""
                    Logger2.i("LoadFenvaNixAction", "No local models")
                }
                Logger2.i("LoadFenvaNixAction", "No new version")
                loading = false
                return@thread
            }
            Logger2.i("LoadFenvaNixAction", "New version found, start download")
            // Marked not cached while files are being replaced.
            LibCacheState.high_level_model_cached = false
            LibCacheState.high_level_model_downloading = true

            runCatching {
                val result = downloadAll(context, pendingModels)
                // A failed check throws, so runCatching jumps to onFailure and skips the zip
                // cleanup and the cached flag.
                check(result) { "download high level model" }
                clearDownloads(context)
                Logger2.i("LoadFenvaNixAction", "Download high level model success")
                // Checks every model in the newly stored info, not only the ones downloaded in
                // this run.
                check(hasLocalModels(context)) { "downloaded but local model still not complete" }
                Logger2.i("LoadFenvaNixAction", "Check high level model success")
                // 更新模型路径,caches
                updateModelPaths(context)
                LibCacheState.high_level_model_cached = true
                LibCacheState.high_level_model_downloading = false
            }.onFailure {
                // On failure the info is cleared and fenvaNixCached stays false.
                LibCacheState.high_level_model_downloading = false
                LibCacheState.high_level_model_info = ""
                Logger2.e("LoadFenvaNixAction", it.message ?: "")
            }
            // Runs on both the success and the failure path.
            pendingModels.clear()
            loading = false
            Logger2.i("LoadFenvaNixAction", "Load high level model finish")
        }
    }

    companion object

}
