package oss.client

import protocol.Protocol2
import oss.http.RetryPolicy

abstract class RequestOptions {
    var timeout = 0L
    var endpoint: String? = null

    var credentials: Credentials? = null
    var protocol: Protocol2 = Protocol2.HTTP
    /**
     * Each options instance owns its own RetryPolicy, created along with it.
     */
    val retryPolicy = RetryPolicy()

    var objectKey: String = ""

    /** The User-Agent header that the requests carry: the subclass sets it as objectKey. */
    val userAgent: String get() = objectKey
}
