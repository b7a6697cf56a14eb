/*
 * Turns upload outcomes into flat statistic events and posts each one on its own background
 * thread. The report methods fill a FileStatistic with a fixed state and file type. reportEvent
 * maps it to short keys, and collect passes that map to sendAsync. On the worker thread, SendTask
 * merges those keys over common device and configuration values, turns every value into a string
 * through Gson, sends the result with StatClient and logs the response body. reportEvent and the
 * worker both catch every Throwable, so a failed report is dropped instead of raised to the
 * uploader.
 */
package app.upload2

import android.os.Build
import app.net.NetUtils
import app.network.headers.RequestIdInterceptor
import app.stat.StatClient
import app.syvario.LogPublisher
import app.upload.FileStatistic
import com.google.gson.Gson
import uploadconfig.GlobalConfig2
import java.io.File
import java.util.Random

object StatsReporter {
    /**
     * Shared by every worker thread to fill rn, so each event carries a fresh random long.
     */
    private val random = Random()

    /**
     * Each call starts a new thread, with no pool or queue. The caller returns at once, and the
     * order in which events reach the server is not fixed.
     */
    fun sendAsync(params: Map<String, Any>, business: String) {
        // 使用 Java 线程异步执行
        Thread(SendTask(params, business)).start()
    }

    /**
     * Runs on the thread started by sendAsync, so the blocking network call in run never occupies
     * the caller's thread.
     */
    private class SendTask(private val params: Map<String, Any>, private val business: String) : Runnable {
        override fun run() {
            try {
                // 添加公共参数
                val allParams = mutableMapOf<String, String>()
                // Common values are written first so that an event key with the same name replaces
                // them. Gson turns every value into a JSON primitive, and asString then gives its
                // text; for example, sz = 2048L is sent as "2048".
                val commonEntries = Gson().toJsonTree(buildCommonParams(business)).asJsonObject.entrySet()
                commonEntries.forEach { allParams[it.key] = it.value.asString }

                val paramsEntries = Gson().toJsonTree(params).asJsonObject.entrySet()
                paramsEntries.forEach { allParams[it.key] = it.value.asString }

                // The send is synchronous on this worker thread, and the response is read only to
                // be logged.
                val response = StatClient.sendStat(allParams)

                // A null body is logged as an empty string.
                LogPublisher.instance.logInfo(business, "StatisticsRepo", response.body()?.string() ?: "")
            } catch (e: Throwable) {
                e.localizedMessage
            }
        }
    }

    /**
     * Called on the worker thread for every event, so configuration is read at send time, not at
     * report time. Nullable config fields fall back to "" so that Gson never meets a null. The
     * context is forced non-null, so a missing context throws inside run, and the whole event is
     * dropped by its catch.
     */
    private fun buildCommonParams(business: String): Map<String, Any> {
        val config = GlobalConfig2.Instance
        return mutableMapOf<String, Any>().apply {
            put("u", config.platform ?: "")
            // 文件上传类型获取
            put("pu", config.getBusinessUploadType(business) ?: "")
            // A new value is drawn for each event from the shared generator.
            put("rn", random.nextLong())
            put("p1", config.userAgent ?: "")
            put("v", "4.2.11")
            put("de", RequestIdInterceptor.random)
            // 网络类型
            put("net", NetUtils.getNetworkType(config.context!!))
            put("ua_model", config.deviceName ?: "")
            put("brand", Build.BRAND)
            // An SDK level of 33 gives "android33".
            put("os", "android${Build.VERSION.SDK_INT}")
            put("dfp", config.productId ?: "")
            put("mkey", config.channel ?: "")
            put("commit", "3aa7b73")
        }
    }

    /**
     * Sends state 5 with speed 0. For state 5, reportEvent writes neither err nor spd, so only fid
     * and tip are added, and only when they are non-null.
     */
    fun reportUploadTarget(
        business: String,
        uploadType: Int,
        ossType: Int,
        size: Long,
        fileType: Int,
        duration: Long,
        fileId: String?,
        targetIp: String?
    ) {
        val fileStats = FileStatistic(
            state = 5,
            uploadType = uploadType,
            ossType = ossType,
            fileType = fileType,
            size = size,
            duration = duration,
            speed = 0,
            fileId = fileId,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    /**
     * Sends state 6, so reportEvent includes err, with a null or blank message sent as "". It
     * omits spd, and there is no fileId or targetIp to add.
     */
    fun reportFailure(
        business: String,
        uploadType: Int,
        ossType: Int,
        size: Long,
        fileType: Int,
        duration: Long,
        errorMessage: String?,
    ) {
        val fileStats = FileStatistic(
            state = 6,
            uploadType = uploadType,
            ossType = ossType,
            fileType = fileType,
            size = size,
            duration = duration,
            speed = 0,
            errorMessage = errorMessage,
        )
        reportEvent(business, fileStats)
    }


    /**
     * Every event gets t = 131 and the shared keys below. The optional keys depend on the state
     * value and on which fields are non-null.
     */
    fun reportEvent(business: String, stats: FileStatistic) {
        try {
            collect(business) { params ->
                params["t"] = 131
                params["s"] = stats.state
                params["ft"] = stats.fileType
                params["sz"] = stats.size
                params["tm"] = stats.duration
                params["ot"] = stats.ossType
                params["ut"] = stats.uploadType
                params["bsn"] = business

                // States 2, 4 and 6 carry err; a null or blank message becomes an empty string
                // rather than being left out.
                if (stats.state == 2 || stats.state == 4 || stats.state == 6) {
                    params["err"] = stats.errorMessage?.takeIf { it.isNotBlank() } ?: ""
                }
                // Only states 1 to 4 carry spd, so the state 5 and state 6 reports omit it even
                // though they set speed to 0.
                if (stats.state == 1 || stats.state == 4 || stats.state == 3 || stats.state == 2){
                    params["spd"] = stats.speed
                }
                // fid, tip and pl are added only when present. Within this object, only the chunk
                // reporters pass a parallel value, so only their events can carry pl.
                if (stats.fileId != null) {
                    params["fid"] = stats.fileId
                }
                if (stats.targetIp != null){
                    params["tip"] = stats.targetIp
                }
                stats.parallel?.let {
                    params["pl"] = it
                }
            }
        } catch (e: Throwable) {
            e.localizedMessage
        }
    }

    // SUCCESS
    fun reportFileSuccess(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        fileId: String?
    ) {
        // File-level reports use fileType 3. The size comes from file.length(), which is 0 for a
        // file that does not exist.
        val fileStats = FileStatistic(
            state = 1,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 3,
            size = file.length(),
            duration = duration,
            speed = speed,
            fileId = fileId
        )
        reportEvent(business, fileStats)
    }

    // ERROR
    fun reportFileError(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        fileId: String?,
        errorMessage: String?,
        targetIp: String?
    ) {
        val fileStats = FileStatistic(
            state = 4,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 3,
            size = file.length(),
            duration = duration,
            speed = speed,
            errorMessage = errorMessage,
            fileId = fileId,
            parallel = null,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    // SUCCESS
    fun reportSliceSuccess(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        targetIp: String?
    ) {
        // Slice reports use fileType 2 and never include a fileId.
        val fileStats = FileStatistic(
            state = 1,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 2,
            size = file.length(),
            duration = duration,
            speed = speed,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    // ERROR
    fun reportSliceError(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        errorMessage: String?,
        targetIp: String?
    ) {
        val fileStats = FileStatistic(
            state = 4,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 2,
            size = file.length(),
            duration = duration,
            speed = speed,
            errorMessage = errorMessage,
            fileId = null,
            parallel = null,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    // SUCCESS
    fun reportChunkSuccess(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        fileId: String?,
        parallel: Int,
        targetIp: String?
    ) {
        // Chunk reports use fileType 1 and are the only ones here to fill parallel.
        val fileStats = FileStatistic(
            state = 1,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 1,
            size = file.length(),
            duration = duration,
            speed = speed,
            fileId = fileId,
            parallel = parallel,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    // ERROR
    fun reportChunkFailure(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        fileId: String?,
        parallel: Int,
        errorMessage: String?,
        targetIp: String?
    ) {
        // Sends state 2, whereas reportChunkError sends state 4. Both states carry err and spd, so
        // the events differ only in the s value.
        val fileStats = FileStatistic(
            state = 2,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 1,
            size = file.length(),
            duration = duration,
            speed = speed,
            errorMessage = errorMessage,
            fileId = fileId,
            parallel = parallel,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    // ERROR
    fun reportChunkError(
        business: String,
        uploadType: Int,
        ossType: Int,
        file: File,
        duration: Long,
        speed: Int,
        fileId: String?,
        parallel: Int,
        errorMessage: String?,
        targetIp: String?
    ) {
        val fileStats = FileStatistic(
            state = 4,
            uploadType = uploadType,
            ossType = ossType,
            fileType = 1,
            size = file.length(),
            duration = duration,
            speed = speed,
            errorMessage = errorMessage,
            fileId = fileId,
            parallel = parallel,
            targetIp = targetIp
        )
        reportEvent(business, fileStats)
    }

    /**
     * Builds the event map in the caller's thread through block, then hands it to sendAsync. Being
     * inline, the lambda adds no object per call.
     */
    private inline fun collect(business: String, block: (MutableMap<String, Any>) -> Unit) {
        val params = mutableMapOf<String, Any>().apply(block)
        sendAsync(params, business)
    }
}
