/*
 * Passes upload tasks to a handler that is set from outside, through one lazily built shared
 * instance. It also keeps a process-wide publishing flag.
 */
package publish.upload

import app.log10.Logger2
import kotlin.LazyThreadSafetyMode

/**
 * 发布上传入口，提供上传/重试任务下发能力。
 */
class PublishUploader {
    var uploadHandler: ((UploadTask) -> Unit)? = null

    fun upload(feedUploadAction: UploadTask) {
        Logger2.logInfo(TAG, "upload: $uploadHandler")
        // If no handler has been assigned, the task is only logged and then dropped.
        uploadHandler?.invoke(feedUploadAction)
    }

    companion object {
        private const val TAG = "PublishUploader"

        /**
         * SYNCHRONIZED mode builds the instance once, even if several threads call getInstance for
         * the first time together.
         */
        private val sharedInstance: PublishUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PublishUploader()
        }

        @JvmStatic
        fun getInstance(): PublishUploader {
            return sharedInstance
        }

        /**
         * The flag is volatile, so a value set on one thread is seen by reads on other threads.
         */
        @Volatile
        private var isPublishing: Boolean = false

        @JvmStatic
        fun isPublishing(): Boolean {
            return isPublishing
        }

        @JvmStatic
        fun setPublishing(value: Boolean) {
            isPublishing = value
        }

        /** The same flag under the name feed.FeedPublisher uses. */
        @JvmStatic
        fun updatePublishing(value: Boolean) {
            setPublishing(value)
        }

        @JvmStatic
        fun showPublishFailure() {
            Logger2.logInfo(TAG, "showPublishFailure")
        }

        @JvmStatic
        fun showPublishSuccess() {
            Logger2.logInfo(TAG, "showPublishSuccess")
        }
    }
}
