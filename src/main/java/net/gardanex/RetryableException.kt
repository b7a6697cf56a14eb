/*
 * SDK exception that also carries an integer retryType chosen by whoever throws it.
 */
package net.gardanex

open class RetryableException(
    message: String,
    val retryType: Int
) : SdkException(message) {
}
