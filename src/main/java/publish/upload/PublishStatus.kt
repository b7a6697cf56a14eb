package publish.upload

/**
 * Whether a feed is being published, as app.moment.upload.PublishUploader sets it: the same flag
 * that PublishUploader keeps.
 */
object PublishStatus {
    @JvmStatic
    fun setPublishing(value: Boolean) {
        PublishUploader.setPublishing(value)
    }
}
