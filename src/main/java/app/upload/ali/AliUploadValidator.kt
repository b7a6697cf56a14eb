/*
 * Checks whether upload parameters are usable, using extension functions that accept a null
 * receiver. Credentials need a non-empty key id, secret and token, a bucket needs an endpoint and
 * a name, and the full check needs both, so null at any level gives false.
 */
package app.upload.ali

/**
 * 检查凭证信息是否有效
 */
fun AliSTSCredentials?.isCredentialsValid(): Boolean {
    return this != null &&
            this.accessKeyId.isNotEmpty() &&
            this.secretAccessKey.isNotEmpty() &&
            this.sessionToken.isNotEmpty()
}

/**
 * 检查Bucket配置是否有效
 */
fun AliTargetBucket?.isBucketValid(): Boolean {
    return this != null &&
            this.endPoint.isNotEmpty() &&
            this.bucketName.isNotEmpty()
}



/**
 * 全面校验
 */
fun AliUploadParams?.isUploadParamsValid(): Boolean {
    return this != null &&
            this.aliCredentials.isCredentialsValid() &&
            this.targetBucket.isBucketValid()
}
