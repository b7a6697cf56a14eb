/*
 * Network-specific RetryableException that passes its message and retryType straight to the
 * parent.
 */
package net.gardanex

class RetryableNetworkException(
    message: String,
    retryType: Int
) : RetryableException(message, retryType)
