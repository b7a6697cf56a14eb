/*
 * Groups nullable credentials and target bucket, both null by default.
 */
package app.upload.aws2

data class AwsUploadParams(
    var awsCredentials: AwsSTSCredentials? = null,
    var targetBucket: AwsTargetBucket? = null
) {
}
