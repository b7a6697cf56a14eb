package app.upload.ali

/**
 * 阿里云目标Bucket配置
 */
data class AliTargetBucket(
    var endPoint: String,  // 阿里云endpoint
    var bucketName: String // Bucket名称
)
