/*
 * Runs one publish task as a chain of cold flows: an optional re-encode of a draft, a one-time
 * risk check, an upload and a final publish, with every PublishResult forwarded to the caller.
 * startPublish uses the draft path when draftId is positive and the entity-only path otherwise. It
 * also turns any thrown exception into a single result. Each step sets stage when it begins so
 * that cancel knows what to interrupt. cancel clears running, which is checked before the encode,
 * upload and publish calls. The entity is stored as JSON with a stage code at the start, on error
 * and at the end.
 */
package app.publish4

import android.text.TextUtils
import app.draft2.MusesDraftEntity
import app.draft2.DraftStore
import app.editor.EditController
import app.error3.CodedException
import app.error3.FallbackTokenException
import app.media.MediaUtil
import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import app.publish2.PublishManager2
import app.common.util.FileUtils2
import app.log3.Logger2
import com.google.gson.Gson
import braralia.BraraLiaManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class MusesPublishProxy {
    companion object {
        /**
         * The paths stay empty here; a positive draftId sends startPublish to publishFlow, which
         * needs both entities to be non-null.
         */
        fun fromDraft(
            taskId: String,
            draftId: Long,
            musesDraftEntity: MusesDraftEntity,
            entity: VideoUploadInfo
        ): MusesPublishProxy {
            return MusesPublishProxy().apply {
                this.taskId = taskId
                this.draftId = draftId
                this.draftEntity = musesDraftEntity
                publishEntity = entity
            }
        }

        /**
         * draftId stays 0, so startPublish always takes publishWithEntityFlow for a proxy built
         * here.
         */
        fun fromEntity(taskId: String, entity: VideoUploadInfo): MusesPublishProxy {
            return MusesPublishProxy().apply {
                this.taskId = taskId
                videoPath = entity.videoPath
                coverPath = entity.coverPath
                publishEntity = entity
            }
        }
    }

    private var taskId: String = ""
    private var videoPath: String = ""
    private var coverPath: String? = null
    private var draftId = 0L
    private var draftEntity: MusesDraftEntity? = null
    private var publishEntity: VideoUploadInfo? = null
    private var uploadTask: EditController? = null
    private var remoteKey: String? = null
    /**
     * Guards runPublish, so verifyRisk succeeds at most once per proxy, even if startPublish is
     * collected again.
     */
    private var finished = false
    /**
     * Chooses the stage codes written to DraftStore, so it is set before any flow step runs.
     */
    @Volatile
    @get:Synchronized
    @set:Synchronized
    var publishing = false
    private var stage = 0   //0-编辑 1-编码 2-编码完成，存草稿状态 3-上传 4-储存
    @Volatile
    private var running = true

    /**
     * Returns false only for stage 4 or an unknown stage, but running is cleared in every case.
     * Stages 0 and 2 rely on running alone, which later steps check.
     */
    fun cancel(): Boolean {
        running = false
        when (stage) {
            0, 2 -> {
            }

            1 -> {
                uploadTask?.stopOutputVideo()
                uploadTask?.release()
            }

            3 -> {
                remoteKey?.let { BraraLiaManager.abortTask(it) }
            }

            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Dropping the remote ids makes uploadFlow see needUpload as true after a re-encode.
     */
    private fun clearEntity(entity: VideoUploadInfo) {
        entity.objectOrFileId = null
        entity.ossVideoUrl = null
        entity.coverFileId = null
        entity.ossCoverUrl = null
    }

    /**
     * Uses the entity's own draftId, not the proxy's draftId field.
     */
    private fun saveEntityJson(entity: VideoUploadInfo, stage: Int) {
        val draftId = entity.draftId
        val json = Gson().toJson(entity)
        DraftStore.save(draftId, json, stage)
    }

    suspend fun syncDraftFlow() = flow {
        stage = 1
        // A draft at stage 0 always re-encodes. For other stages a 0-byte video re-encodes, while
        // a 5 MB video skips straight on.
        val needSyncDraft = if (draftEntity!!.stage != 0) {
            val size = MediaUtil.getFileSize(publishEntity!!.videoPath)
            size == 0L
        } else {
            true
        }
        if (needSyncDraft) {
            clearEntity(publishEntity!!)
            if (running) {
                PublishManager2.encodeAndPublish(taskId, draftId, draftEntity!!, publishEntity!!)
                    .collect { emit(it) }
            }
        }
    }

    suspend fun uploadFlow(channelId: String?, shortVideoId: String?) = flow {
        stage = 3
        val entity = publishEntity!!
        // For example, with the video URL and id set and an empty coverPath, nothing is uploaded.
        // With a coverPath but no coverFileId, the upload runs.
        val needUpload =
            if (TextUtils.isEmpty(entity.ossVideoUrl) || TextUtils.isEmpty(entity.objectOrFileId)) {
                true
            } else if (TextUtils.isEmpty(entity.coverPath)) {
                false
            } else {
                TextUtils.isEmpty(entity.coverFileId) || TextUtils.isEmpty(entity.ossCoverUrl)
            }
        if (needUpload) {
            if (running) {
                PublishManager2.uploadVideo(taskId, entity.qyUploadAppKey, entity, channelId.orEmpty(), shortVideoId.orEmpty()) {
                    // Kept so that cancel during stage 3 can abort this remote task.
                    remoteKey = it
                }.collect { emit(it) }
            }
        }
    }

    suspend fun saveDraftFlow() = flow {
        stage = 4
        // While publishing, the entity is saved with code 4 and the publish call is skipped. After
        // a cancel it is saved with code 0.
        if (publishing) {
            saveEntityJson(publishEntity!!, 4)
            return@flow
        }
        if (!running) {
            saveEntityJson(publishEntity!!, 0)
            return@flow
        }
        PublishManager2.publishEntity(taskId, publishEntity!!.draftId, publishEntity!!).collect {
            emit(it)
        }
    }

    @Throws(CodedException::class)
    suspend fun runPublish() {
        stage = 2
        if (!finished) {    //同一个任务的流程只走一次
            // A CodedException from here leaves finished false, so a later run repeats the check.
            // The exception reaches startPublish's catch.
            PublishManager2.verifyRisk(publishEntity!!)
            finished = true
        }
    }

    suspend fun publishFlow(channelId: String?, shortVideoId: String?) = flow {
        if (publishEntity == null || draftEntity == null) {
            Logger2.log("MusesPublishProxy", "musesPublishEntity is null")
            emit(PublishResult.Failure(taskId, VideoUploadInfo(), -1, "musesPublishEntity is null"))
        } else {
            // Stored with code 3 when publishing, otherwise 1, before any encoding starts.
            saveEntityJson(publishEntity!!, if (publishing) 3 else 1)
            syncDraftFlow().collect {
                emit(it)
            }
            runPublish()
            uploadFlow(channelId, shortVideoId).collect {
                emit(it)
            }
            saveDraftFlow().collect {
                emit(it)
            }
        }
    }


    //无草稿时直接用实体上传发布
    suspend fun publishWithEntityFlow(
        channelId: String?,
        shortVideoId: String?
    ) = flow {
        // Without a draft there is nothing to re-encode from, so the video file must already
        // exist.
        if (publishEntity == null || !FileUtils2.exists(publishEntity!!.videoPath)) {
            Logger2.log("MusesPublishProxy", "musesPublishEntity null? ${publishEntity == null}, video path: ${publishEntity?.videoPath}")
            emit(PublishResult.Failure(taskId, VideoUploadInfo(), -1, "musesPublishEntity is null"))
            return@flow
        }
        saveEntityJson(publishEntity!!, if (publishing) 3 else 1)
        runPublish()
        uploadFlow(channelId, shortVideoId).collect {
            emit(it)
        }
        saveDraftFlow().collect {
            emit(it)
        }
    }

    private fun errorFlow(throwable: Throwable): Flow<PublishResult> = flow {
        if (throwable is FallbackTokenException) {
            emit(PublishResult.TokenReady(taskId, throwable.fallback, throwable.token))
        } else {
            emit(
                PublishResult.Failure(
                    taskId,
                    this@MusesPublishProxy.publishEntity!!,
                    (throwable as? CodedException)?.errorCode ?: -1,
                    (throwable as? CodedException)?.errorMessage ?: throwable.message.orEmpty()
                )
            )
        }
        // Saved after the result is emitted, with code 0 when publishing, otherwise 2.
        saveEntityJson(this@MusesPublishProxy.publishEntity!!, if (publishing) 0 else 2)
    }

    suspend fun startPublish(
        publishing: Boolean = false,
        channelId: String? = null,
        shortVideoId: String? = null
    ) = flow {
        // Set first because the stage codes saved by later steps depend on it.
        this@MusesPublishProxy.publishing = publishing
        val publishFlow = if (draftId <= 0L) {
            publishWithEntityFlow(channelId, shortVideoId)
        } else {
            publishFlow(channelId, shortVideoId)
        }
        // An exception from any upstream step ends that step. It is replaced by one TokenReady or
        // Failure result, after which the flow completes normally.
        publishFlow.catch {
            errorFlow(it).collect {
                emit(it)
            }
        }.collect {
            emit(it)
        }
    }

}
