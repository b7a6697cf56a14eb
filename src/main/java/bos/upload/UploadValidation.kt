/*
 * Null-safe checks that upload settings are complete; each function returns false on null input or
 * on any empty string field.
 */
package bos.upload

fun isCredentialsValid(credentials: BosStsCredentials?): Boolean {
    credentials ?: return false
    // All three strings must be non-empty, and expireTime plays no part in the check.
    return credentials.accessKeyId.isNotEmpty() &&
            credentials.secretAccessKey.isNotEmpty() &&
            credentials.sessionToken.isNotEmpty()
}

fun isBucketValid(bucket: BosTargetBucket?): Boolean {
    return bucket != null && bucket.endPoint.isNotEmpty() && bucket.bucketName.isNotEmpty()
}

fun isUploadParamsValid(params: BosUploadParams?): Boolean {
    params ?: return false
    val credentials = params.bosCredentials
    credentials ?: return false
    if (!isCredentialsValid(credentials)) {
        return false
    }
    val bucket = params.targetBucket
    return isBucketValid(bucket)
}
