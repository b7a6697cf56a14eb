package app.upload.ali

/**
 * 阿里云上传参数
 */
data class AliUploadParams(
    var aliCredentials: AliSTSCredentials? = null,
    var targetBucket: AliTargetBucket? = null
)
