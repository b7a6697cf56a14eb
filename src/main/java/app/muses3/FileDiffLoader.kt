/*
 * Brings the local baseline .so and model files in line with what the search service reports, then
 * records their md5 and version state and queues load statistics. runAsync places each run on a
 * single-thread executor, so runs never overlap. runSync reads the saved manifest, hashes the
 * files on disk and asks the service for the entries that differ. It downloads the non-deferred
 * groups, merges their state into the manifest and notifies secondary listeners. On success,
 * downloadDelayedLib then fetches the "OCR" and "QIBABU" entries held in deferredEntries, and
 * primary listeners hear the outcome of that phase.
 */
package app.muses3

import android.content.Context
import app.log3.Logger2
import app.media.NamedThreadFactory
import app.media.md5
import app.media.util2.copyFileSafely
import app.media.util2.deleteIfExists
import app.media.util2.isMd5Same
import app.prefs.LibCacheState
import app.prefs.MusesFileInfoStore
import app.prefs.MusesPaths
import app.stats2.MusesStats
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import download.Downloader.DownloadConfig
import download.Downloader
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import modelfiles.copyAnalysisLicenceFromConfig
import modelfiles.copyMusesEffect
import modelfiles.copyNleModel
import modelfiles.copySoFiles
import model.config.FenvaNix
import model.config.ResourceConfig
import org.json.JSONArray
import org.json.JSONObject
import search2.MaterialSearchApi
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

private const val TAG = "LoadFileDiffAction"

/**
 * 主要是拷贝底座模型文件
 *
 */
internal class FileDiffLoader(private val config: MusesCoreManager.Config) {
    /**
     * Runs queued through runAsync execute one at a time on this thread; the listener lists and
     * deferredEntries below are changed only from inside those runs.
     */
    private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("lfd"))
    private val fetcher = MaterialSearchApi()
    /**
     * Primary listeners get SUCCESS only after the deferred phase, while secondary listeners get
     * SUCCESS after the first phase; both lists get FAILURE when the first phase fails.
     */
    private val primaryListeners = mutableListOf<StateCallback>()
    private val secondaryListeners = mutableListOf<StateCallback>()
    private val gson = Gson()
    /**
     * Holds the "OCR" and "QIBABU" entries split off by partitionEntries; runSync fills it and
     * downloadDelayedLib consumes it, clearing it only on success.
     */
    private val deferredEntries = mutableListOf<ResourceConfig>()
    /**
     * The pool is created on the first download and has one thread per available processor, so
     * with 8 cores up to 8 files of one group download at once.
     */
    private val dispatcherLazy = lazy {
        newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors(), "dl")
    }
    private val httpClientLazy = lazy {
        Downloader(DownloadConfig(15000L))
    }

    private val httpClient get() = httpClientLazy.value
    private val ioDispatcher get() = dispatcherLazy.value

    /**
     * True when the cached flag or the config's force option is set; soTag turns it into the
     * resource name that is requested from the service and matched in copyModelFiles and
     * buildStateBean.
     */
    private val is64BitSupported: Boolean
        get() = LibCacheState.use_arm_64_so || config.forceUseArm64Libs

    private val soTag: String
        get() = if (is64BitSupported) "SO_64" else "SO_32"

    /**
     * Null listeners are skipped; non-null ones are registered inside the queued task, so they
     * join only the run they were passed with.
     */
    fun runAsync(
        context: Context,
        checkFilesOnly: Boolean,
        listener: StateCallback?,
        slaveListener: StateCallback?,
    ) {
        executor.execute {
            if (listener != null) {
                primaryListeners.add(listener)
            }
            if (slaveListener != null) {
                secondaryListeners.add(slaveListener)
            }
            // Both lists are told LOADING with an empty LibraryState before any file work starts.
            notifyPrimaryListeners(LoadResult.LOADING, LibraryState(emptyList()))
            notifySecondaryListeners(LoadResult.LOADING, LibraryState(emptyList()))
            runSync(context, checkFilesOnly)
            // runSync returns only after the deferred phase has finished, so clearing here ends
            // every notification for this run.
            primaryListeners.clear()
            secondaryListeners.clear()
        }
    }

    /**
     * cost stays 0 when a failure happens before the end, so failure stats report 0 ms; errorList
     * collects the resource names of the non-deferred entries the service returned and goes into
     * the stats entry either way.
     */
    private fun runSync(context: Context, checkFilesOnly: Boolean) {
        var cost = 0L
        val errorList = mutableListOf<String>()
        kotlin.runCatching {
            val s = System.currentTimeMillis()
            val rawJson = readJsonState()
            // A parse error, or a null result such as Gson gives for empty input, falls back to an
            // empty manifest, so every local file is then reported with an empty version.
            val jsonBean = kotlin.runCatching {
                Gson().fromJson<FileManifest>(rawJson, object : TypeToken<FileManifest>() {}.type)
            }.onFailure {
                Logger2.error(TAG, "fromJsonSafely", it)
            }.getOrNull() ?: FileManifest()
            // Names come from the files on disk and md5 values are recomputed from their content;
            // only versions come from the saved manifest.
            val localInfoList = prepareLocalFileInfo(context, jsonBean).toModelInfoList()
            val showCaseList = fetchDiffInfo(localInfoList)
            // This runs after the fetch but before the check-only test, so the licence and .so
            // copies happen in check-only mode too.
            prepareEnvironment(context)

            // In check-only mode, any entry with a non-empty model list, immediate or deferred,
            // means local files differ, and the run fails with code 10005 before anything is
            // downloaded.
            if (checkFilesOnly && (showCaseList + deferredEntries).any {
                    it.modelList.orEmpty().isNotEmpty()
                }) {
                throwError(10005)
            }
            showCaseList.mapNotNullTo(errorList) { it.resource }

            copyModelFiles(context, showCaseList)

            // Only the groups just downloaded overwrite their file entries; anything the service
            // did not return keeps its saved md5 and version.
            jsonBean.mergeFrom(buildStateBean(showCaseList))
            saveJsonState(Gson().toJson(jsonBean))

            cost = System.currentTimeMillis() - s
            Logger2.info(TAG, "doAction, $cost ms escaped advance")
        }.onFailure { e ->
            Logger2.error(TAG, "doAction, failure", e)
            LibCacheState.lib_all_file_cached = false
            val code = (e as? FileDiffException)?.code ?: -1
            notifyPrimaryListeners(
                LoadResult.FAILURE,
                LibraryState(
                    emptyList(),
                    LoadError(code, e.message)
                )
            )
            notifySecondaryListeners(
                LoadResult.FAILURE,
                LibraryState(
                    emptyList(),
                    LoadError(code, e.message)
                )
            )
            // The deferred phase is skipped here; the stats entry is stored at once and sent later
            // by the timer.
            appendDiyEntry(false, cost, errorList, "$code", e.message)
            scheduleStatsSend(context)
        }.onSuccess {
            notifySecondaryListeners(LoadResult.SUCCESS, LibraryState(emptyList()))
            appendDiyEntry(true, cost, errorList, "0", "")
            scheduleStatsSend(context)

            // This runs synchronously on the executor thread, so the listeners are still
            // registered when the deferred result is reported.
            downloadDelayedLib(context)
        }
    }

    /**
     * Re-reads the manifest that runSync has just saved, so the deferred entries are merged on top
     * of the first phase's state; lib_all_file_cached becomes true only here.
     */
    private fun downloadDelayedLib(context: Context) {
        kotlin.runCatching {
            val s = System.currentTimeMillis()
            val rawJson = readJsonState()
            val jsonBean = kotlin.runCatching {
                Gson().fromJson<FileManifest>(rawJson, object : TypeToken<FileManifest>() {}.type)
            }.onFailure {
                Logger2.error(TAG, "fromJsonSafely", it)
            }.getOrNull() ?: FileManifest()

            copyModelFiles(context, deferredEntries)

            jsonBean.mergeFrom(buildStateBean(deferredEntries))
            saveJsonState(Gson().toJson(jsonBean))
            LibCacheState.lib_all_file_cached = true
            deferredEntries.clear()
            val cost = System.currentTimeMillis() - s
            Logger2.info(TAG, "doAction, $cost ms escaped all")
        }.onFailure { e ->
            Logger2.error(TAG, "downloadDelayLib, failure", e)
            LibCacheState.lib_all_file_cached = false
            val code = (e as? FileDiffException)?.code ?: -1
            notifyPrimaryListeners(
                LoadResult.FAILURE,
                LibraryState(
                    emptyList(),
                    LoadError(code, e.message)
                )
            )
        }.onSuccess {
            notifyPrimaryListeners(LoadResult.SUCCESS, LibraryState(emptyList()))
        }
    }

    /**
     * A one-shot timer fires after 10 s (1000 * 10 ms), initializes the SDK and sends each queued
     * stats JSON; the stored queue is emptied before sending, and cancel ends the timer thread
     * after its single run.
     */
    private fun scheduleStatsSend(context: Context) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                MusesCoreManager.initSdk(context)

                runCatching {
                    val list = readDiyList()
                    MusesFileInfoStore.file_load_diy_json = ""
                    list.forEach { MusesStats.batchStats.sendJson(it) }
                }.onFailure {
                    Logger2.error(TAG, "sendLoadFileStatsDelay, failure", it)
                }
                timer.cancel()
            }
        }, 1000 * 10)
    }

    /**
     * Read-modify-write of the stored JSON list: each call appends one built stats string, and
     * failures are only logged.
     */
    private fun appendDiyEntry(
        success: Boolean,
        time: Long,
        resList: List<String>,
        errorCode: String,
        errorMsg: String?
    ) {
        kotlin.runCatching {
            val list = readDiyList()
            val cs = MusesStats.batchStats.buildJson(
                success,
                time,
                resList,
                errorCode,
                errorMsg
            )
            list.add(cs)
            MusesFileInfoStore.file_load_diy_json = gson.toJson(list)
        }.onFailure {
            Logger2.error(TAG, "appendDiyJson, failure", it)
        }
    }

    /**
     * An empty stored string yields an empty list; on a parse failure the error is logged and
     * whatever was added so far is returned.
     */
    private fun readDiyList(): MutableList<String> {
        return mutableListOf<String>().apply {
            runCatching {
                MusesFileInfoStore.file_load_diy_json.takeIf { it.isNotEmpty() }?.let { json ->
                    val tmpList: MutableList<String> = gson.fromJson(json, javaClass)
                    addAll(tmpList)
                }
            }.onFailure {
                Logger2.error(TAG, "readDiyJson, failure", it)
            }
        }
    }

    /**
     * If one listener throws, the rest of the list is not notified; the exception is logged here
     * and never reaches runSync.
     */
    private fun notifyPrimaryListeners(state: LoadResult, data: LibraryState) {
        runCatching {
            primaryListeners.forEach {
                it.onStateChanged(state, data)
            }
        }.onFailure {
            Logger2.error(TAG, "notifyStateChanged", it)
        }
    }

    private fun notifySecondaryListeners(state: LoadResult, data: LibraryState) {
        runCatching {
            secondaryListeners.forEach {
                it.onStateChanged(state, data)
            }
        }.onFailure {
            Logger2.error(TAG, "notifyStateChanged", it)
        }
    }

    /**
     * The licence is always copied; bundled .so files are copied only when the config asks for app
     * JNI libs.
     */
    private fun prepareEnvironment(context: Context) {
        copyAnalysisLicenceFromConfig(context)
        if (config.useAppJniLibs) {
            copySoFiles(context)
        }
    }

    /**
     * With both download flags set on a 64-bit setup, resList becomes ["ANALYSIS_MODE", "SO_64",
     * "OCR", "QIBABU"]; with neither set, it is ["OCR", "QIBABU"].
     */
    private fun fetchDiffInfo(fileList: List<FenvaNix>): List<ResourceConfig> {
        val resList = mutableListOf<String>().apply {
            if (config.allowDownloadModelFiles) {
                add("ANALYSIS_MODE")
            }
            if (config.allowDownloadSoFiles) {
                add(soTag)
            }
            add("OCR")
            add("QIBABU")
        }
        Logger2.info(TAG, "fetchDiffInfo, resList: $resList.")
        if (resList.isEmpty()) {
            Logger2.info(TAG, "fetchDiffInfo, resList is empty, nothing to fetch.")
            return emptyList()
        }

        // 获取 so 和 模型文件差异
        val fileInfoJson = fileList.toJsonArray() ?: ""
        // Keeps the JSON that is sent to the service; a failure to store it is ignored.
        kotlin.runCatching {
            MusesFileInfoStore.fetch_file_info_json = fileInfoJson
        }
        // If the first returned entry has enableSplitSo == 0, the run fails with code 10004;
        // otherwise the list is split into immediate and deferred entries.
        return syncFetch(resList, fileInfoJson).apply {
            if (firstOrNull()?.enableSplitSo == 0) {
                throwError(10004)
            }
        }.partitionEntries()
    }

    /**
     * A null response gives an empty result. deferredEntries is cleared first so that it holds
     * only this fetch's entries: for [ANALYSIS_MODE, SO_64, OCR], this returns [ANALYSIS_MODE,
     * SO_64] and defers [OCR].
     */
    private fun List<ResourceConfig>?.partitionEntries(): List<ResourceConfig> =
        mutableListOf<ResourceConfig>().also { result ->
            deferredEntries.clear()
            this?.forEach { data ->
                if ("QIBABU" == data.resource || "OCR" == data.resource) {
                    deferredEntries.add(data)
                } else {
                    result.add(data)
                }
            }

        }

    /**
     * The whole list is tried up to three times, and each attempt starts again from the first
     * entry. After three failures, the last error is thrown as code -1 wrapping the cause, so a
     * 10002 from downloadFiles reaches listeners as code -1.
     */
    private fun copyModelFiles(context: Context, resList: List<ResourceConfig>) {
        var lastThrow: FileDiffException? = null
        var success = false
        for (i in 3 downTo 1) {
            val r = kotlin.runCatching {
                resList.forEach {
                    // Unknown resource names get no directory and are skipped, as are entries
                    // whose modelList is null.
                    val dir = when (it.resource) {
                        "QIBABU" -> MusesPaths.getBaselineArModelDir(context)
                        "OCR" -> MusesPaths.getBaselineArModelDir(context)
                        "SO_32" -> MusesPaths.getBaselineBasicSoDir(context)
                        "SO_64" -> MusesPaths.getBaselineBasicSoDir(context)
                        "ANALYSIS_MODE" -> MusesPaths.getBaselineArModelDir(context)
                        else -> null
                    }
                    if (it.modelList != null && dir != null) {
                        downloadFiles(dir, it.modelList!!)
                    }
                }
                resList
            }
            if (r.exceptionOrNull() != null) {
                lastThrow = FileDiffException(-1, "", r.exceptionOrNull())
            }
            if (r.isSuccess) {
                success = true
                break
            }
        }
        if (!success) {
            throw lastThrow!!
        }
        // These local copies run only after every download has succeeded.
        copyNleModel(context)
        copyMusesEffect(context)
        copyMakeupFiles(context)
    }

    /**
     * Copies each zip into the "inner-item" subfolder of the same directory only when the source
     * exists and the destination does not, so an existing copy is never refreshed; any exception
     * is dropped by runCatching.
     */
    private fun copyMakeupFiles(context: Context) {
        kotlin.runCatching {
            listOf("makeup_face.zip", "makeup_lip.zip").forEach {
                val sourceFile =
                    MusesPaths.getBaselineArModelDir(context).resolve(it)
                val sourceFilePath = sourceFile.absolutePath

                if (!sourceFile.exists()) {
                    Logger2.warn(TAG, "copyMakeupFiles, sourceFile is not exists.")
                    return@forEach
                }
                val dstFile = MusesPaths.getBaselineArModelDir(context)
                    .resolve("inner-item/${it}")
                if (!dstFile.exists()) {
                    dstFile.parentFile?.mkdirs()
                    copyFileSafely(File(sourceFilePath), dstFile)
                    Logger2.info(TAG, "copyMakeupFiles, copied, $dstFile")
                } else {
                    Logger2.info(TAG, "copyMakeupFiles, exists.")
                }
            }
        }
    }

    /**
     * Each matching entry adds its items to the group's map. When several entries of the same
     * group name the same file, the last one's item is the one kept.
     */
    private fun buildStateBean(resList: List<ResourceConfig>): FileManifest {
        // SO_32 and SO_64 entries fill soMap, while OCR, QIBABU and ANALYSIS_MODE fill modelMap;
        // an entry with a null resource is skipped.
        val nLibList = FileManifest()
        resList.forEach {
            when (it.resource ?: return@forEach) {
                "SO_32",
                "SO_64" -> {
                    nLibList.soMap = nLibList.soMap.orEmpty() + (it.modelList?.toModelMap() ?: emptyMap())
                }

                "OCR",
                "QIBABU",
                "ANALYSIS_MODE" -> {
                    nLibList.modelMap = nLibList.modelMap.orEmpty() + (it.modelList?.toModelMap() ?: emptyMap())
                }
            }
        }
        return nLibList
    }

    /**
     * Items missing a name, md5 or version are dropped; if two items share a name, toMap keeps the
     * later one.
     */
    private fun List<FenvaNix>?.toModelMap(): Map<String, FileEntry> {
        return this?.mapNotNull {
            val key = it.modelName ?: return@mapNotNull null
            val md5 = it.md5 ?: return@mapNotNull null
            val materialVersion = it.materialVersion ?: return@mapNotNull null
            key to FileEntry(md5, materialVersion)
        }?.toMap().orEmpty()
    }

    /**
     * Builds [{"model_name":…, "md5":…, "material_version":…}, …]; any failure returns null, which
     * the caller turns into an empty string.
     */
    private fun List<FenvaNix>.toJsonArray(): String? {
        val array = JSONArray()
        return runCatching {
            this.map { it.toJson() }.forEach(array::put)
            array.toString()
        }.getOrNull()
    }

    private fun FenvaNix.toJson(): JSONObject? {
        val json = JSONObject()
        return runCatching {
            json.put("model_name", modelName)
            json.put("md5", md5)
            json.put("material_version", materialVersion)
            json
        }.getOrNull()
    }

    /**
     * Only name, md5 and version are filled in, which is all toJson sends; the version is empty
     * for files the manifest does not know.
     */
    private fun Map<String, FileEntry>.toModelInfoList(): List<FenvaNix> {
        return entries.map {
            FenvaNix(
                md5 = it.value.md5,
                materialVersion = it.value.version,
                modelName = it.key
            )
        }
    }

    /**
     * The lock covers a single read or write; the read, merge and save steps in runSync and
     * downloadDelayedLib rely on the single executor thread.
     */
    @Synchronized
    private fun saveJsonState(value: String) {
        MusesFileInfoStore.all_lib_info_json = value
    }

    @Synchronized
    private fun readJsonState(): String {
        return MusesFileInfoStore.all_lib_info_json
    }

    /**
     * Blocks the calling thread on the suspending search; a null data field and any other failure
     * both become code 10001 with the cause attached.
     */
    private fun syncFetch(
        resList: Collection<String>,
        fileInfoJson: String
    ): List<ResourceConfig> {
        val result = runBlocking {
            kotlin.runCatching {
                fetcher.searchWithFileInfo(resList, fileInfoJson).data
                    ?: throw IllegalStateException("fetchDiffInfo, response data is null.")
            }
        }
        result.onFailure {
            Logger2.error(TAG, "syncFetch", it)
        }
        return result.getOrNull() ?: throwError(10001, cause = result.exceptionOrNull())
    }

    /**
     * Lists every file in the .so and model directories, and a missing directory contributes
     * nothing. The saved entry object is reused and its md5 is overwritten in place. If a name
     * exists in both directories, the model directory's entry wins in the merge.
     */
    private fun prepareLocalFileInfo(
        context: Context,
        jsonBean: FileManifest
    ): Map<String, FileEntry> {
        val soList = mutableMapOf<String, FileEntry>()
        MusesPaths.getBaselineBasicSoDir(context).listFiles()?.forEach {
            val name = it.name
            val item = jsonBean.soMap?.get(name) ?: FileEntry("", "")
            item.md5 = md5(it)
            soList[name] = item
        }
        val modelList = mutableMapOf<String, FileEntry>()
        MusesPaths.getBaselineArModelDir(context).listFiles()?.forEach {
            val name = it.name
            val item = jsonBean.modelMap?.get(name) ?: FileEntry("", "")
            item.md5 = md5(it)
            modelList[name] = item
        }
        val allList = soList + modelList
        Logger2.info(TAG, "prepareLocalFileInfo, ${allList.size} valid files")

        return allList
    }

    /**
     * Runs on the caller's thread and throws IllegalStateException at the first manifest file that
     * is missing or whose md5 differs; files on disk that the manifest does not list are not
     * checked, and an empty manifest passes.
     */
    fun checkMd5(context: Context) {
        val rawJson = readJsonState()
        val jsonBean = kotlin.runCatching {
            Gson().fromJson<FileManifest>(rawJson, object : TypeToken<FileManifest>() {}.type)
        }.onFailure {
            Logger2.error(TAG, "fromJsonSafely", it)
        }.getOrNull() ?: FileManifest()
        val soDir = MusesPaths.getBaselineBasicSoDir(context)
        jsonBean.soMap?.let { soMap ->
            for ((name, entry) in soMap) {
                val file = soDir.resolve(name)
                if (!file.exists()) {
                    error("checkMd5, $file is not exists")
                }
                if (!file.isMd5Same(entry.md5)) {
                    error("checkMd5, $file is corrupt, wrong md5 checksum")
                }
            }
        }
        val modelDir = MusesPaths.getBaselineArModelDir(context)
        jsonBean.modelMap?.let { modelMap ->
            for ((name, entry) in modelMap) {
                val file = modelDir.resolve(name)
                if (!file.exists()) {
                    error("checkMd5, $file is not exists")
                }
                if (!file.isMd5Same(entry.md5)) {
                    error("checkMd5, $file is corrupt, wrong md5 checksum")
                }
            }
        }
    }

    /**
     * Downloads all files of one group in parallel; coroutineScope cancels the remaining downloads
     * when one fails, and the failure is rethrown as code 10002.
     */
    private fun downloadFiles(dir: File, data: List<FenvaNix>) {
        runBlocking {
            try {
                coroutineScope {
                    val tasks = data.mapIndexed { _, mfi ->
                        async(ioDispatcher) {
                            downloadModel(dir, mfi)
                        }
                    }
                    tasks.awaitAll()
                }
            } catch (e: Throwable) {
                throwError(10002, cause = e)
            }
        }
    }

    /**
     * Items missing a url, name or md5 are silently skipped. The old file is deleted first so a
     * stale copy cannot pass the check; the flow is drained, then the file's existence and md5 are
     * verified.
     */
    private fun downloadModel(parentDir: File, model: FenvaNix) {
        val url = model.modelUrl?.takeIf { it.isNotBlank() } ?: return
        val fileName = model.modelName?.takeIf { it.isNotBlank() } ?: return
        val md5 = model.md5?.takeIf { it.isNotBlank() } ?: return
        val targetFile = resolveInsideDir(parentDir, fileName).also(::deleteIfExists)
        runBlocking {
            httpClient.download(url, targetFile).collect()
        }
        if (!targetFile.exists()) {
            error("download, $targetFile is not exists")
        }
        if (!targetFile.isMd5Same(md5)) {
            error("download, $targetFile is corrupt, wrong md5 checksum")
        }
    }

    /**
     * Compares canonical paths but returns the uncanonicalized target; with dir /data/m, "a.bin"
     * passes, while "." (same as base) and "../x" (resolves to /data/x) are rejected.
     */
    private fun resolveInsideDir(parentDir: File, fileName: String): File {
        val base = parentDir.canonicalFile
        val target = parentDir.resolve(fileName)
        val canonicalTarget = target.canonicalFile
        if (canonicalTarget == base || !canonicalTarget.toPath().startsWith(base.toPath())) {
            error("download, invalid model name: $fileName")
        }
        return target
    }

    /**
     * Message format: code 10001 with no msg gives "[10001]", and with msg "x" gives "[10001] x".
     */
    private fun throwError(code: Int, msg: String? = null, cause: Throwable? = null): Nothing {
        throw FileDiffException(code, "[$code]" + msg?.let { " $it" }.orEmpty(), cause)
    }

    /**
     * Incoming entries override same-named ones. A receiver map that is null is treated as empty.
     */
    private fun FileManifest.mergeFrom(bean: FileManifest) {
        // A null incoming map leaves the receiver's map untouched; {a:v1, b:v1} merged with {b:v2}
        // gives {a:v1, b:v2}.
        bean.soMap?.let {
            soMap = soMap.orEmpty() + it
        }
        bean.modelMap?.let {
            modelMap = modelMap.orEmpty() + it
        }
    }

    /**
     * Stored as {"so":{name:{"md5":…, "ver":…}}, "model":{…}}, keyed by file name inside the .so
     * or model directory.
     */
    class FileManifest(
        @SerializedName("so")
        var soMap: Map<String, FileEntry>? = null,
        @SerializedName("model")
        var modelMap: Map<String, FileEntry>? = null,
    )

    /**
     * md5 is mutable so that prepareLocalFileInfo can replace the saved hash with the one computed
     * from disk, while version keeps the saved value.
     */
    class FileEntry {
        @SerializedName("md5")
        var md5: String
        @SerializedName("ver")
        val version: String

        constructor(md5: String, version: String) {
            this.md5 = md5
            this.version = version
        }
    }

    /**
     * code is copied into the LoadError sent to listeners; any other exception type is reported as
     * -1.
     */
    class FileDiffException(
        val code: Int,
        message: String,
        cause: Throwable?
    ) : RuntimeException(message, cause)

}
