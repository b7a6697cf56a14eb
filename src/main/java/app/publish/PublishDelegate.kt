/*
 * Implements PublishRepository by forwarding video and draft publishing to PublishTaskManager and
 * returning its PublishResult flow unchanged, with task ids delivered through taskIdCallback. The
 * only argument it alters is the pre-publishing task id for video publishing.
 */
package app.publish

import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import app.publish4.PublishTaskManager
import app.info2.SessionFacade
import kotlinx.coroutines.flow.Flow

/** Publish delegate that starts publish tasks for a video or a draft. */
class PublishDelegate(
    private val config: PublishConfig,
) : PublishRepository {

    override suspend fun startPublishWithVideo(
        videoPath: String,
        coverPath: String?,
        musesPublishEntity: VideoUploadInfo,
        duration: Long,
        isPrePublish: Boolean,
        prePublishingTaskId: String?,
        taskIdCallback: (String) -> Unit,
    ): Flow<PublishResult> {
        return PublishTaskManager.publishVideo(
            videoPath = videoPath,
            coverPath = coverPath,
            publishEntity = musesPublishEntity,
            duration = duration,
            isPrePublish = isPrePublish,
            prePublishingTaskId = if (isPrePublish) null else prePublishingTaskId,
            taskIdCallback = taskIdCallback,
        )
    }

    override suspend fun startPublishWithDraft(
        draftId: Long,
        musesPublishEntity: VideoUploadInfo,
        isPrePublish: Boolean,
        taskIdCallback: (String) -> Unit,
    ): Flow<PublishResult> = PublishTaskManager.publishDraft(
        draftId = draftId,
        musesPublishEntity = musesPublishEntity,
        isPrePublish = isPrePublish,
        taskIdCallback = taskIdCallback,
    )

    /**
     * businessType defaults to the channel id read from SessionFacade at construction time, once
     * per instance.
     */
    class PublishConfig(
        val uploadAppKey: String,
        val businessType: String = SessionFacade.getChannelId(),
    )
}
