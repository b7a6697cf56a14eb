/*
 * Turns a saved draft into an uploaded and published video by wrapping `PublishManager` and
 * `EditController` callbacks as suspend functions and flows. `encodeDraft` loads the draft,
 * exports an mp4 into the output cache directory and writes its path into the shared
 * `VideoUploadInfo`. `encodeAndPublish` reports that stage as progress 0 to 0.5, and `uploadVideo`
 * reports the upload as 0.5 to 0.99. `verifyRisk` and `publishEntity` wrap the risk check and the
 * final publish. Upload reads `videoPath`, so encoding must run before it, and each stage fails
 * with a `CodedException` carrying its own code: 1000 export, 2000 risk, 3xxx upload, 4000
 * publish.
 */
package app.publish2

import android.content.Context
import app.draft2.MusesDraftEntity
import app.draft2.DraftStore
import app.editor.EditController
import app.error3.CodedException
import app.error3.FallbackTokenException
import app.export.EncodeListener
import app.export.ExportProgressCallback
import app.common.util.FileUtils2
import app.imageeffect.EditorInitParam
import app.imageeffect.MuseMediaInfo
import app.info2.AppContextHolder
import app.prefs.MusesPaths
import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import app.publish2.PublishManager.PublishResultCallback
import app.publish2.PublishManager.PublishInfo
import app.publish2.PublishManager.RiskCheckCallback
import app.publish2.PublishManager.RiskCheckResult
import app.publish2.PublishManager.TaskCallback
import app.publish2.PublishManager.TokenType
import app.log3.Logger2
import com.iqiyi.muses.statistics.data.ResType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import muses.MusesResPingbackData
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object PublishManager2 {
    private const val TAG = "MusesPublishManager"

    /**
     * 准备编码与导出
     */
    sealed class RiskState {
        /**
         * Sent by `encodeDraft` only after the export succeeds, as its last value;
         * `encodeAndPublish` turns it into progress 0.5.
         */
        object StartedState : RiskState()
        /**
         * Export progress passed through unchanged; `encodeAndPublish` divides it by 100, so it is
         * handled as a percentage.
         */
        class ProgressState(val progress: Int) : RiskState()
        /**
         * Holds the last code given to `ExportProgressCallback.onError`, or 0 if that callback
         * never fired.
         */
        class ErrorState(val code: Int) : RiskState()
    }

    /**
     * Suspends until the risk callback fires: `PASS` resumes with Unit and any other result
     * resumes with a `RuntimeException` carrying the callback text. A second callback would resume
     * the continuation twice and throw `IllegalStateException`.
     */
    suspend fun checkRisk(publishEntity: VideoUploadInfo) =
        suspendCoroutine { cont ->
            PublishManager.getInstance().checkRiskDefault(
                publishEntity,
                object : RiskCheckCallback {
                    override fun onRiskResult(code: RiskCheckResult, s: String) {
                        if (code == RiskCheckResult.PASS) {
                            cont.resume(Unit)
                        } else {
                            cont.resumeWithException(RuntimeException(s))
                        }
                    }
                }
            )
        }

    /**
     * Suspends until the publish callback fires and returns the server response on success.
     * `onFailure` turns the error text into an `IOException`. `getResources` uses the id passed to
     * the callback, not the outer `draftId`.
     */
    suspend fun publish(draftId: Long, publishEntity: VideoUploadInfo): JSONObject =
        suspendCoroutine { cont ->
            PublishManager.getInstance().publish(
                publishEntity,
                object : PublishResultCallback {
                    override fun getResources(draftId: Long): EnumMap<ResType, List<MusesResPingbackData>>? {
                        return EditController.getTrackResources(draftId)
                    }

                    override fun onSuccess(resp: JSONObject) {
                        // Deletion errors are swallowed so that the draft removal and the resume
                        // below still run.
                        try {
                            val file = File(publishEntity.videoPath)
                            if (file.exists() && file.isFile) {
                                file.delete()
                            }
                        } catch (e: Exception) {
                        }
                        // The draft is dropped only after a successful publish; a failed publish
                        // leaves it in `DraftStore`.
                        DraftStore.remove(draftId)
                        cont.resume(resp)
                    }

                    override fun onFailure(resp: JSONObject, errorStr: String) {
                        cont.resumeWithException(IOException(errorStr))
                    }

                }
            )
        }

    /**
     * Any failure of `checkRisk`, including the non-`PASS` `RuntimeException`, is rethrown as
     * `CodedException(2000)` with the original message or an empty string.
     */
    suspend fun verifyRisk(publishEntity: VideoUploadInfo) {
        runCatching {
            Logger2.i(TAG, "start checkRisk")
            checkRisk(publishEntity)
            Logger2.i(TAG, "checkRisk success.")
        }.onFailure {
            Logger2.e(TAG, "checkRisk failure")
            throw CodedException(2000, it.message.orEmpty())
        }
    }

    /**
     * Read on each access; the `!!` throws `NullPointerException` if `AppContextHolder` has no
     * context yet.
     */
    private val context: Context
        get() = AppContextHolder.getAppContext()!!

    /**
     * Resolved again on every access, so `encodeDraft` picks up the directory at export time.
     */
    private val outputDir: File
        get() = MusesPaths.getMusesOutputCacheDir(context)

    /**
     * 将上传错误码转换为发布错误码
     */
    private fun mapErrorCode(code: Int): Int {
        // Used by `uploadFile.onUploadError`. For example, 404 becomes 3007, both 0 and 406 become
        // 3002, and any unlisted code, say 500, falls back to 3000.
        return when (code) {
            0 -> 3002

            404 -> {
                3007
            }

            1 -> {
                3005
            }

            2 -> {
                3006
            }

            101 -> {
                3004
            }

            406 -> {
                3002
            }

            403 -> {
                3001
            }

            100 -> {
                3008
            }

            else -> 3000
        }
    }


    /**
     * Each call builds a fresh `EditController`, loads the draft, then exports it inside the load
     * callback. The flow emits `ProgressState` values and ends with exactly one `StartedState` or
     * `ErrorState` followed by `close()`.
     */
    suspend fun encodeDraft(draftId: Long, draftEntity: MusesDraftEntity, publishEntity:VideoUploadInfo): Flow<RiskState>
    = callbackFlow {
        // Captured by the export callback and read by both failure branches, so an error code
        // reported before a failed load or export reaches `ErrorState`.
        var lastCode = 0
        EditController().let {
            it.initEditEngine(
                draftEntity.businessType,
                EditorInitParam(
                    false,
                    draftEntity.outputMediaInfo
                        ?: MuseMediaInfo(MuseMediaInfo.VideoSize(720, 1080)),
                    draftEntity.businessType,
                    false,
                    draftEntity.type
                ),
                object : ExportProgressCallback {
                    override fun onError(errorCode: Int, msg: String) {
                        lastCode = errorCode
                    }

                    override fun onState(estState: Int) {
                    }

                    override fun onProgress(progress: Int) {
                    }
                }
            )
            it.setSaveOnExit(false)
            it.loadDraftById(
                draftId,
                object : EncodeListener {
                    override fun onResult(isSuccess: Boolean) {
                        if (isSuccess) {
                            val outputDir=outputDir
                            // The name carries a millisecond timestamp, for example
                            // `video_pro_edit_<yyyyMMdd_HHmmssSSS>.mp4`, written into `outputDir`.
                            val fileName = "video_pro_edit_" + SimpleDateFormat(
                                "yyyyMMdd_HHmmssSSS",
                                Locale.getDefault()
                            ).format(
                                Date(System.currentTimeMillis())
                            ) + ".mp4"
                            val videoFile = File(outputDir, fileName)
                            // Export uses `draftEntity.draftId`, not the `draftId` parameter that
                            // `loadDraftById` received.
                            it.exportDraft(videoFile.absolutePath,draftEntity.draftId,object : EncodeListener {
                                override fun onResult(isSuccess: Boolean) {

                                    if (isSuccess) {
                                        // `videoPath` is set only on a successful export;
                                        // `uploadVideo` and `publish` later read this same object.
                                        publishEntity.apply {
                                            videoPath = videoFile.absolutePath
                                        }
                                        // Callbacks are not suspending, so each send runs in a
                                        // coroutine launched on Main in the producer scope;
                                        // `close()` after the send ends the collector's loop.
                                        launch(Dispatchers.Main) { send(RiskState.StartedState);close() }
                                    } else {
                                        launch(Dispatchers.Main) { send(RiskState.ErrorState(lastCode));close() }
                                    }
                                }

                                override fun onProgress(progress: Int) {
                                    // Progress sends do not close the channel, so more events may
                                    // follow.
                                    launch(Dispatchers.Main) { send(RiskState.ProgressState(progress)) }
                                }

                                override fun onStart() {
                                }
                            })
                        } else { // 编码不成功
                            // A failed load skips the export entirely and reports whatever
                            // `lastCode` holds at this point.
                            launch(Dispatchers.Main) { send(RiskState.ErrorState(lastCode));close() }
                        }
                    }
                    override fun onProgress(progress: Int) {
                    }

                    override fun onStart() {
                    }
                }
            )
        }
        // Keeps the producer suspended until one of the terminal branches calls `close()`.
        awaitClose()
    }

    /**
     * Collects `encodeDraft` and scales export progress into the first half of the bar. For
     * example, `ProgressState(40)` gives 0.5 × 40 / 100 = 0.2, and `StartedState` gives 0.5. An
     * `ErrorState` aborts the flow with `CodedException(1000)` whose message is the export code as
     * text.
     */
    suspend fun encodeAndPublish(
        taskId:String,
        draftId: Long,draftEntity: MusesDraftEntity, publishEntity:VideoUploadInfo): Flow<PublishResult>
    =flow<PublishResult>{
        Logger2.i(TAG, "start encode")
        encodeDraft(draftId,draftEntity,publishEntity).collect {
            when(it){
                is RiskState.StartedState->{
                    emit(PublishResult.Progress(taskId,publishEntity,0.5f))
                }
                is RiskState.ProgressState ->{
                    emit(PublishResult.Progress(taskId,publishEntity,0.5f*it.progress/100))
                }
                is RiskState.ErrorState ->{
                    throw CodedException(1000, "${it.code}")
                }
            }
        }
    }

    /**
     * Emits a single `Success` with the publish response. Any failure of `publish`, such as the
     * `IOException` from `onFailure`, becomes `CodedException(4000)`.
     */
    suspend fun publishEntity(
        taskId: String,
        draftId: Long,
        publishEntity: VideoUploadInfo
    ): Flow<PublishResult> = flow {
        runCatching {
            Logger2.i(TAG, "start publish")
            val resp = publish(draftId,publishEntity)
            Logger2.i(TAG, "publish success")
            emit(
                PublishResult.Success(taskId, publishEntity,resp)
            )
        }.onFailure {
            throw CodedException(4000, it.message.orEmpty())
        }
    }

    suspend fun uploadVideo(
        taskId: String,
        key: String,
        publishEntity: VideoUploadInfo,
        fallback: String,
        token: String,
        uploadTaskIdCallback: (uploadTaskId: String) -> Unit
    ): Flow<PublishResult> = flow {
        // The upload needs an existing, non-empty export; otherwise the flow fails with 3001
        // before `uploadFile` is called.
        if (
            !FileUtils2.exists(publishEntity.videoPath)
            || File(publishEntity.videoPath).length() <= 0
        ) {
            throw CodedException(3001, "file not exist")
        }
        Logger2.i(TAG, "start upload.")
        uploadFile(
            key,
            publishEntity,
            fallback,
            token
        ).conflate().collect {
            when (it) {
                is UploadEvent.UploadProgress -> {
                    emit(
                        PublishResult.Progress(
                            taskId,
                            publishEntity,
                            0.5f + 0.49f * it.progress / 100
                        )
                    )
                }
                is UploadEvent.UploadTaskId -> {
                    // The upload task id goes only to the caller's callback and is not emitted as
                    // a `PublishResult`.
                    uploadTaskIdCallback(it.uploadTaskId)
                }
                is UploadEvent.UploadVerification -> {
                    // A verification request ends the flow with the fallback URL and token, with
                    // nulls replaced by empty strings.
                    throw FallbackTokenException(
                        it.fallback.orEmpty(),
                        it.token.orEmpty()
                    )
                }
                is UploadEvent.UploadFailure -> {
                    throw CodedException(
                        it.code,
                        it.message.orEmpty()
                    )
                }
                is UploadEvent.UploadSuccess -> {
                    // Success is reported as progress 0.99 rather than a `Success` result.
                    emit(
                        PublishResult.Progress(
                            taskId,
                            publishEntity,
                            0.99f
                        )
                    )
                }
            }
        }
    }

    sealed class UploadEvent {
        class UploadVerification(val fallback: String?, val token: String?) : UploadEvent()
        class UploadProgress(val progress: Int) : UploadEvent()
        object UploadSuccess : UploadEvent()
        class UploadFailure(val code: Int, val message: String?) : UploadEvent()
        class UploadTaskId(val uploadTaskId: String) : UploadEvent()
    }

    /**
     * Stores the app key on the shared `VideoUploadInfo`, starts the upload and maps each
     * `TaskCallback` into an `UploadEvent`. Verification, error and info callbacks each send one
     * terminal event and close; progress events do not close.
     */
    suspend fun uploadFile(
        key: String,
        publishEntity: VideoUploadInfo,
        fallback: String,
        token: String
    ): Flow<UploadEvent> = callbackFlow {
        publishEntity.apply {
            qyUploadAppKey = key
        }
        val uploadTaskId = PublishManager.getInstance().startUpload(
            true,
            publishEntity,
            fallback,
            token,
            object : TaskCallback {
                override fun onProgress(progress: Int) {
                    Logger2.i(TAG, "upload progress $progress")
                    launch(Dispatchers.Main) { send(UploadEvent.UploadProgress(progress)) }
                }

                override fun onComplete(fallbackUrl: String, token: String) {
                    Logger2.w(TAG, "upload need verification.")
                    // `onComplete` is treated as a request for verification, not as success;
                    // success arrives through `onInfo`.
                    launch(Dispatchers.Main) { send(UploadEvent.UploadVerification(fallbackUrl, token)); close() }
                }

                override fun onUploadError(type: TokenType, code: Int, errorMsg: String) {
                    Logger2.e(TAG, "upload failure. code: $code, msg: $errorMsg")
                    // Upload codes are mapped into the 3xxx range before reaching `uploadVideo`.
                    val errorCode = mapErrorCode(code)
                    launch(Dispatchers.Main) { send(UploadEvent.UploadFailure(errorCode, errorMsg)); close() }
                }

                override fun onInfo(info: PublishInfo?) {
                    launch(Dispatchers.Main) {

                        // An info callback without data is reported as failure 3000 instead of
                        // success.
                        if (null == info) {
                            Logger2.e(
                                TAG,
                                "upload bizarre error. upload success but no return value"
                            )
                            send(
                                UploadEvent.UploadFailure(
                                    3000,
                                    "impossible"
                                )
                            )
                        } else {
                            Logger2.d(TAG, "upload success.")
                            send(UploadEvent.UploadSuccess)
                        }
                        close()
                    }
                }
            }
        )
        // The id returned by `startUpload` is sent once that call has returned, as its own
        // launched send.
        launch(Dispatchers.Main) { send(UploadEvent.UploadTaskId(uploadTaskId)) }
        awaitClose()
    }

}
