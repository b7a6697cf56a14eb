/*
 * Holds an access key pair, session token and expireTime value.
 */
package app.upload.aws2

data class AwsSTSCredentials(
    var accessKeyId: String,
    var secretAccessKey: String,
    var sessionToken: String,
    var expireTime: Long
) {

}
