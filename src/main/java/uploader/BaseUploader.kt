/*
 * Shared base for file uploaders: it holds the per-upload state, runs the common start and finish
 * sequence, and reports results and metadata to the server and callback. setup must run first,
 * since checkPreconditions, startUpload and finish dereference the business, feed and file path it
 * stores. startUpload validates the feed and file, asks the subclass whether it is ready and for
 * its request options, then binds the session to the file and creates a progress tracker sized to
 * that file. finish picks the bifrost or default upload by type. reportResult routes each stage
 * outcome to StatsReporter before calling uploadCallback.
 */
package uploader

import android.content.Context
import app.feed3.TaskCallback
import app.syvario.FileUtils2
import app.syvario.LogPublisher
import app.upload.PendingFeed
import app.upload.auth.ErrorResponse
import app.upload.auth.FailureResponse
import app.upload.auth.SuccessResponse
import app.upload2.ParamRepo
import app.upload2.StatsReporter
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.BraraLiaFinishResponse
import com.velreren.qyuploader.net.model.PartInfo
import com.velreren.qyuploader.net.model.UserMetaParam
import oss.client.RequestOptions
import slicer.FileSlicer
import java.io.File
import uploadconfig.GlobalConfig2.Instance as EnvironmentInfo
import uploadconfig.UploadParams2
import upload.progress2.ProgressTracker
import upload.progress2.UploadThrottle

abstract class BaseUploader(context: Context) {
    val appContext = context
    var uploadCallback: TaskCallback? = null
    var pendingFeed: PendingFeed? = null
        private set

    var filePath: String? = null
        private set
    var fileId: String? = null
        private set
    var uploadOffset = 0L
    var totalBytes = 0L

    // -- options -- //
    var type: String? = null
        private set
    var isResumable = false
    var business: String? = null
        private set
    var startTime: Long = 0

    /**
     * Volatile, so a cancel set from another thread is seen by the progress listener. Once it is
     * true, progress updates stop reaching uploadCallback.
     */
    @Volatile
    var isCancelled: Boolean = false
    val progressState = UploadThrottle()

    private lateinit var progressUpdateListener: ProgressTracker.ProgressListener
    /**
     * Assigned only in startUpload, after the precondition and readiness checks pass. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var progressAggregator: ProgressTracker
        private set

    var finishInfo: BraraLiaFinishInfo? = null
    var parts: List<PartInfo>? = null

    // -- uploader interface -- //

    abstract fun onPrepare()

    abstract fun isReady(): Boolean

    abstract fun buildRequest(): RequestOptions?

    abstract val session: FileSlicer

    /**
     * Must be called before startUpload and finish, which use business and filePath with !!.
     */
    fun setup(business: String, params: UploadParams2) {
        this.business = business
        type = params.type
        pendingFeed = params.pendingFeed
        filePath = params.filePath
        fileId = params.fileId
    }

    fun finish() {
        if (type == "bifrost") {
            uploadViaBifrost()
        } else {
            uploadViaDefault()
        }
        // Runs only after the chosen upload method returns. If that method throws, the path stays
        // in registeredFiles.
        EnvironmentInfo.registeredFiles.remove(filePath!!)
    }

    // -- uploading -- //

    abstract fun uploadViaBifrost()

    abstract fun uploadViaDefault()

    // -- common utilities used by subclasses --//

    fun checkPreconditions(): Boolean {
        // A missing feed throws. A missing file is instead reported through the callback with code
        // 1 and makes the caller return null.
        if (pendingFeed == null) throw IllegalArgumentException("Pending upload feed not set")
        if (!FileUtils2.isExistingFile(filePath)) {
            LogPublisher.logError(business!!, TAG, "video file does not exist")
            uploadCallback?.onFailure(1, "video file does not exist")
            return false
        }
        return true
    }

    fun startUpload(): RequestOptions? {
        if (!checkPreconditions()) return null
        // Readiness is checked only after the feed and file are confirmed, so isReady and
        // buildRequest may rely on both.
        if (!isReady()) return null

        val request = buildRequest()

        session.setFile(File(filePath))
        session.setTag(business)

        // 进度监听
        progressUpdateListener = object : ProgressTracker.ProgressListener {
            override fun onProgressUpdate(progress: Float) {
                if (!isCancelled)
                    // Values above 100 are clamped; for example, 100.4 is reported as 100.
                    uploadCallback?.onProgress(0, progress.coerceAtMost(100f))
            }
        }
        progressAggregator =
            ProgressTracker(session.getFile()?.length() ?: 0L).apply { setListener(progressUpdateListener) }

        return request
    }

    // Tries the finish request up to 3 times; the last exception is rethrown if no attempt succeeded
    fun finishBraraLiaUpload(braraLiaFinishInfo: BraraLiaFinishInfo): BraraLiaFinishResponse? {
        val businessName = business!!
        var exception: Exception? = null
        // A Failure or Error response clears any earlier exception. If attempt one throws and
        // attempts two and three return FailureResponse, the method returns null instead of
        // throwing. A SuccessResponse returns at once, even when its successData is null. Other
        // response types leave the recorded exception as it is.
        repeat(3) {
            try {
                val response = ParamRepo.finishBraraLiaUpload(
                    business!!,
                    pendingFeed!!.fileId!!,
                    braraLiaFinishInfo
                )
                if (response is SuccessResponse) {
                    return response.successData
                }
                if (response is FailureResponse<*> || response is ErrorResponse<*>) {
                    exception = null
                }
            } catch (e: Exception) {
                exception = e
                LogPublisher.logError(businessName, "retryRequester", "exception: ${e.message}")
            }
        }
        exception?.let { throw it }
        return null
    }

    /**
     * For example, "abc" becomes "sc/abc".
     */
    fun String.staticCoverObjectKey(): String = "sc/$this"

    /**
     * "dir/cover.jpg" gives "/cover.jpg". A string with no separator is returned whole with "/" in
     * front.
     */
    fun String.coverObjectNameSuffix(): String = "/" + substringAfterLast(File.separator)

    // -- callback -- //

    fun reportResult(
        business: String,
        pendingFeed: PendingFeed,
        stage: Int,
        isSuccess: Boolean,
        filePath: String?,
        elapsedTime: Long,
        speed: Int,
        fileId: String?,
        errorMsg: String?,
        serverIp: String?
    ) {
        // Stage 0 reports chunk success or error. Stage 1 reports failures only. Stage 2 reports
        // slice outcomes without fileId. Stage 3 passes a fixed 1 where the other stages send 1
        // for non-bifrost and 0 for bifrost. Any other stage skips statistics entirely.
        when (stage) {
            0 -> if (isSuccess) {
                StatsReporter.reportChunkSuccess(
                    business,
                    if (type != "bifrost") 1 else 0,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    fileId,
                    if (isResumable) 1 else 0,
                    serverIp
                )
            } else {
                StatsReporter.reportChunkError(
                    business,
                    if (type != "bifrost") 1 else 0,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    fileId,
                    if (isResumable) 1 else 0,
                    errorMsg,
                    serverIp
                )
            }
            1 -> if (!isSuccess) {
                StatsReporter.reportChunkFailure(
                    business,
                    if (type != "bifrost") 1 else 0,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    fileId,
                    if (isResumable) 1 else 0,
                    errorMsg,
                    serverIp
                )
            }
            2 -> if (isSuccess) {
                StatsReporter.reportSliceSuccess(
                    business,
                    if (type != "bifrost") 1 else 0,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    serverIp
                )
            } else {
                StatsReporter.reportSliceError(
                    business,
                    if (type != "bifrost") 1 else 0,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    errorMsg,
                    serverIp
                )
            }
            3 -> if (isSuccess) {
                StatsReporter.reportFileSuccess(
                    business,
                    1,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    fileId
                )
            } else {
                StatsReporter.reportFileError(
                    business,
                    1,
                    pendingFeed.ossType,
                    File(filePath),
                    elapsedTime,
                    speed,
                    fileId,
                    errorMsg,
                    serverIp
                )
            }
        }
        // Runs for every stage value, including those with no statistics call.
        uploadCallback?.onFeedFinished(pendingFeed, stage, isSuccess, filePath, elapsedTime, speed, errorMsg, serverIp)
    }

    fun uploadUserMetadata() {
        // Chooses by the feed's own uploadType, not by this uploader's type. A null id becomes an
        // empty string. This lookup sits outside the try, so a null feed throws to the caller.
        val objectId = if (pendingFeed!!.uploadType == "bifrost") {
            pendingFeed!!.ossObjectId ?: ""
        } else pendingFeed!!.fileId ?: ""

        // Exceptions here, including a null appContext, are logged and swallowed, so metadata
        // failure never interrupts the upload flow.
        try {
            val user = EnvironmentInfo
            val params = UserMetaParam(
                objectId,
                user.deviceName,
                user.platform,
                pendingFeed!!.title,
                pendingFeed!!.description,
                pendingFeed!!.latitude,
                pendingFeed!!.longitude,
                user.appContext!!.resources.configuration.locale.displayLanguage
            )
            // Results that are none of the three response types produce no log entry.
            when (ParamRepo.updateUserMeta(business!!, params)) {
                is SuccessResponse<*> -> LogPublisher.logInfo(business!!, TAG, "upload user metadata success")
                is FailureResponse<*> -> LogPublisher.logInfo(business!!, TAG, "upload user metadata fail")
                is ErrorResponse<*> -> LogPublisher.logInfo(business!!, TAG, "upload user metadata error")
            }
        } catch (e: Exception) {
            LogPublisher.logError(business!!, TAG, "upload user metadata exception: ${e.localizedMessage}")
        }
    }

    companion object {
        /**
         * Log tag used by every LogPublisher call in this class except the one in
         * finishBraraLiaUpload.
         */
        internal const val TAG = "QYBaseUploader"
    }
}
