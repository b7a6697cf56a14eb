/*
 * Models what a publish task can report, each result carrying its task id, so a when over these
 * sealed subclasses covers progress, success, failure and token delivery.
 */
package app.publish.task

import org.json.JSONObject

sealed class PublishResult {
    class Progress(val taskId: String, val publishEntity: VideoUploadInfo, val percent: Float) : PublishResult()
    class Success(
        val taskId: String,
        val publishEntity: VideoUploadInfo,
        val response: JSONObject?
    ) : PublishResult()

    class Failure(
        val taskId: String,
        val publishEntity: VideoUploadInfo,
        val errorCode: Int,
        val errorMsg: String?
    ) : PublishResult()

    /**
     * Either the token or the fallback may be null.
     */
    class TokenReady(val taskId: String, val fallback: String?, val token: String?) : PublishResult()
}
