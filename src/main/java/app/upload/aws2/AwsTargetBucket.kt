/*
 * Pairs an endpoint string with a bucket name for uploads.
 */
package app.upload.aws2

data class AwsTargetBucket(
    var endPoint: String,
    var bucketName: String
) {
}
