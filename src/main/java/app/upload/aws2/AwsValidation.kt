/*
 * Null-and-empty checks over the upload parameter types: isValidUploadParams passes only when
 * params, its credentials and its bucket are non-null and all their string fields are non-empty;
 * expireTime is never inspected.
 */
package app.upload.aws2

fun isValidCredentials(credentials: AwsSTSCredentials?): Boolean {
    return credentials != null &&
            !credentials.accessKeyId.isNullOrEmpty() &&
            !credentials.secretAccessKey.isNullOrEmpty() &&
            !credentials.sessionToken.isNullOrEmpty()
}

fun isValidBucket(bucket: AwsTargetBucket?): Boolean {
    return bucket != null && !bucket.endPoint.isNullOrEmpty() && !bucket.bucketName.isNullOrEmpty()
}

fun isValidUploadParams(params: AwsUploadParams?): Boolean {
    return params != null && isValidCredentials(params.awsCredentials) && isValidBucket(params.targetBucket)
}
