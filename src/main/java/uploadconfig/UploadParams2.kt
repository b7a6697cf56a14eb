package uploadconfig

import app.upload.PendingFeed

/**
 * What an uploader is set up with for one file: the upload type the server chose ("bifrost" or
 * another), the feed being published, the file's path and its file id.
 */
data class UploadParams2(
    val type: String?,
    val pendingFeed: PendingFeed?,
    val filePath: String?,
    val fileId: String?
)
