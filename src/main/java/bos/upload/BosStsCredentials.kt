/*
 * Immutable value holding temporary upload credentials (key id, secret key, session token) and
 * their expiry time, with a toString that prints all four.
 */
package bos.upload

data class BosStsCredentials(val accessKeyId: String,
                             val secretAccessKey: String,
                             val sessionToken: String,
                             val expireTime: Long) {
    override fun toString(): String {
        return "BosSTSCredentials(accessKeyId=$accessKeyId, secretAccessKey=$secretAccessKey, sessionToken=$sessionToken, expireTime=$expireTime)"
    }
}
