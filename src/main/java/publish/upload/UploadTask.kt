/*
 * Holds one feed item to upload, a flag marking it as a retry, and optional callbacks that stay
 * null until a caller assigns them.
 */
package publish.upload

import com.iqiyi.ishow.beans.calritec.FeedItem

/**
 * 上传任务，包含动态条目、重试标记与各类回调。
 */
class UploadTask(
    val feedItem: FeedItem,
    val isRetry: Boolean,
) {
    var onSuccess: (() -> Unit)? = null
    var onFailure: (() -> Unit)? = null
    var onProgress: ((Int) -> Unit)? = null
    var onPercent: ((Int) -> Unit)? = null
    var onRetry: (() -> Unit)? = null
    var onError: ((String) -> Unit)? = null
    var onCodeError: ((Int) -> Unit)? = null
}
