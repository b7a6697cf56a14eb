/*
 * Tracks at most one publish proxy per task id and offers two flows that start publishing either
 * an existing draft or a video file, which is first saved as a new draft. Task ids come from the
 * draft id, so a repeated request finds the earlier proxy in the shared map and either ends
 * without emitting or aborts it and starts a fresh one. Each flow re-emits the proxy's
 * PublishResult values and drops its own map entry once the proxy's flow completes.
 */
package app.publish4

import android.text.TextUtils
import app.draft2.DraftStore
import app.editor.EditController
import app.info2.SessionFacade
import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import app.log3.Logger2
import com.google.gson.Gson
import app.download2.FileUtils2
import kotlinx.coroutines.flow.flow
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过 taskId 维护多个发布任务
 */
object PublishTaskManager {
    /**
     * Task id to active proxy; written by both publish flows and cleared by abort.
     */
    private val tasks = ConcurrentHashMap<String, MusesPublishProxy>()

    /**
     * Returns the proxy's cancel result, or false when no task has that id; the entry is removed
     * in both cases.
     */
    fun abort(taskId: String): Boolean {
        val result = tasks.get(taskId)?.cancel() ?: false
        tasks.remove(taskId)
        Logger2.info("PublishTaskManager", "abort, $taskId")
        return result
    }

    private fun createDraftTask(
        taskId: String,
        draftId: Long,
        publishEntity: VideoUploadInfo?
    ): MusesPublishProxy? {
        val draftEntity = EditController.getDraftById(draftId) ?: return null

        // Entity precedence: the caller's entity, then the one parsed from the draft's stored
        // JSON, then a new one holding only draftId.
        val entity = publishEntity ?: (parsePublishEntity(draftEntity.musesPublishEntityJson)
            ?: VideoUploadInfo().apply {
                this.draftId = draftId
            })

        return MusesPublishProxy.fromDraft(taskId, draftId, draftEntity, entity)
    }

    private fun createVideoTask(
        taskId: String,
        videoPath: String,
        coverPath: String?,
        musesPublishEntity: VideoUploadInfo
    ): MusesPublishProxy? {
        // Fails when onDataEmpty returns false or the file length is zero; File.length() also
        // gives 0 for a missing file.
        if (!FileUtils2.onDataEmpty(videoPath) || File(videoPath).length() == 0L) {
            Logger2.error("PublishTaskManager", "video file not exist or empty")
            return null
        }

        musesPublishEntity.videoPath = videoPath
        musesPublishEntity.coverFileId = coverPath
        return MusesPublishProxy.fromEntity(taskId, musesPublishEntity)
    }

    private fun parsePublishEntity(jstr: String?): VideoUploadInfo? {
        if (TextUtils.isEmpty(jstr)) {
            return null
        }

        return Gson().fromJson<VideoUploadInfo>(jstr, VideoUploadInfo::class.java)
    }

    // 通过 draftId 构建 taskId
    private fun buildTaskId(draftId: Long): String {
        // Draft 42 gives "publish-task-42", so the same draft always maps to the same task id.
        return "publish-task-$draftId"
    }

    suspend fun publishDraft(
        draftId: Long,
        musesPublishEntity: VideoUploadInfo?,
        isPrePublish: Boolean,
        taskIdCallback: (taskId: String) -> Unit
    ) = flow<PublishResult> {
        // 如果已经在处理相同的任务，则不处理了
        val taskId = buildTaskId(draftId)
        // Reported before any check, so the caller gets the id even when the flow ends without
        // emitting.
        taskIdCallback(taskId)
        if (tasks.containsKey(taskId)) {
            tasks[taskId]!!.apply {
                // If the old task is publishing and this call is not a pre-publish, publishing is
                // set to false and the flow ends; otherwise the old task is aborted and replaced.
                if (publishing && !isPrePublish) {
                    publishing = isPrePublish
                    return@flow
                } else {
                    abort(taskId)
                }
            }
        }

        // 如果草稿不存在，则终止任务
        val task = createDraftTask(taskId, draftId, musesPublishEntity)
        if (task == null) {
            // Emitted with code -100 when EditController has no draft for draftId.
            emit(PublishResult.Failure(taskId, musesPublishEntity ?: VideoUploadInfo().apply {
                this.draftId = draftId
            }, -100, ""))
            return@flow
        }

        tasks[taskId] = task

        task.startPublish(isPrePublish).collect(this)

        // The two-argument remove drops the entry only if it still maps to this task, so a newer
        // task under the same id stays.
        tasks.remove(taskId, task)
    }

    suspend fun publishVideo(
        videoPath: String,
        coverPath: String?,
        publishEntity: VideoUploadInfo?,
        duration: Long,
        isPrePublish: Boolean,
        prePublishingTaskId: String?,
        taskIdCallback: (taskId: String) -> Unit
    ) = flow<PublishResult> {
        val entity = publishEntity ?: VideoUploadInfo()

        // 如果之前已经在预发布，则直接复用
        val taskId = if (prePublishingTaskId != null && entity.draftId > 0
            && tasks.containsKey(prePublishingTaskId)
        ) {
            prePublishingTaskId
        } else {
            // 插入草稿到本地
            val draftId = DraftStore.insertDraft(
                SessionFacade.getChannelId(),
                Gson().toJson(entity),
                duration
            )
            if (draftId == null) {
                // No draft id exists yet, so the failure carries the literal task id "null".
                emit(PublishResult.Failure("null", entity, -1, ""))
                return@flow
            }

            entity.draftId = draftId

            // 基于草稿的id
            buildTaskId(draftId)
        }

        taskIdCallback(taskId)

        // 如果已经在处理相同的任务，则不处理了
        if (prePublishingTaskId != null && tasks.containsKey(prePublishingTaskId)) {
            tasks[prePublishingTaskId]!!.apply {
                if (publishing && !isPrePublish) {
                    publishing = isPrePublish
                    return@flow
                } else {
                    abort(prePublishingTaskId)
                }
            }
        }

        val task = createVideoTask(taskId, videoPath, coverPath, entity)

        // 如果文件不存在，则终止任务
        if (task == null) {
            // The draft, new or reused, is deleted before failure 3001 is emitted.
            DraftStore.deleteDraft(entity.draftId)
            emit(PublishResult.Failure(taskId, entity, 3001, ""))
            return@flow
        }

        tasks[taskId] = task

        task.startPublish(isPrePublish).collect(this)

        tasks.remove(taskId, task)
    }
}
