/*
 * Declares the two ways to start a publish: from a finished video or from a draft. Each returns a
 * flow of PublishResult and reports the task id through a callback.
 */
package app.publish

import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import kotlinx.coroutines.flow.Flow

interface PublishRepository {
    suspend fun startPublishWithVideo(
        videoPath: String,
        coverPath: String?,
        musesPublishEntity: VideoUploadInfo,
        duration: Long,
        isPrePublish: Boolean = false,
        prePublishingTaskId: String? = null,
        taskIdCallback: (String) -> Unit
    ): Flow<PublishResult>
    suspend fun startPublishWithDraft(
        draftId: Long,
        musesPublishEntity: VideoUploadInfo,
        isPrePublish: Boolean = false,
        taskIdCallback: (String) -> Unit
    ): Flow<PublishResult>
}
