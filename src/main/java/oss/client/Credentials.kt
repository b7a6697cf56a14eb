/*
 * Holds an access key ID, secret key and session token as read-only properties. The init block
 * runs a CommonUtils2 check on each value at construction, with a message for an empty value or,
 * for the token, a null one.
 */
package oss.client

import app.syvario.CommonUtils2

open class Credentials(accessKeyId: String, secretKey: String, sessionToken: String) {
    val accessKeyId = accessKeyId
        get() = field
    val secretKey  = secretKey
        get() = field
    val token  = sessionToken
        get() = field

    init {
        CommonUtils2.checkArgument(accessKeyId.isNotEmpty(), "accessKeyId should not be empty.")
        CommonUtils2.checkArgument(secretKey.isNotEmpty(), "secretKey should not be empty.")
        CommonUtils2.requireNonNull(sessionToken, "token should not be null.")
        CommonUtils2.checkArgument(sessionToken.isNotEmpty(), "token should not be empty.")
    }
}
