package app.upload.ali

/**
 * 阿里云STS临时凭证
 */
data class AliSTSCredentials(
    var accessKeyId: String,
    var secretAccessKey: String,
    var sessionToken: String,
    var expireTime: Long
)
