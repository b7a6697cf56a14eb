/*
 * Defines the callbacks for a feed task. It covers progress per stage, failure and error reports
 * with a numeric reason, and a per-stage finish report with path, timing, speed and endpoint. It
 * also covers a received token and a final PendingFeed result.
 */
package app.feed3

import app.upload.PendingFeed

public interface TaskCallback {

    fun onProgress(
            stage: Int,
            progress: Float
    )

    fun onFailure(
            reason: Int,
            message: String?
    )

    fun onError(
            reason: Int,
            message: String?
    )

    fun onFeedFinished(
            pendingFeed: PendingFeed?,
            stage: Int,
            isSuccess: Boolean,
            filePath: String?,
            elapsedTime: Long,
            speed: Int,
            errorMsg: String?,
            endpoint: String?
    )

    fun onTokenReceived(
            fallback: String?,
            token: String?
    )

    fun onResult(result: PendingFeed)
}
