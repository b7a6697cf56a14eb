/*
 * One publish_progress row; only progressIndex can change after construction, and endpoint
 * defaults to an empty string.
 */
package upload.progress

data class PublishProgress(
        val fileKey: String,
        val uploadType: String,
        val uploadId: String?,
        val md5: String,
        var progressIndex: Int,
        val progress: String?,
        val keyCreateTime: Long,
        val endpoint: String = "") {
}
