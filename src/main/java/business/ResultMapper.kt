package business

import app.publish.task.VideoUploadInfo
import app.publish2.PublishManager

/** Turns an uploaded entity into the upload result that the publish flow receives. */
object ResultMapper {
    fun mapToInfo(entity: VideoUploadInfo): PublishManager.PublishInfo = PublishManager.PublishInfo().apply {
        title = entity.title
        description = entity.description
        tags = entity.tags?.joinToString(";")
        videoId = entity.objectOrFileId
        coverUrl = entity.ossCoverUrl
        token = entity.token
    }
}
