/*
 * Base SDK exception built on OssException, created with a message and optionally a cause.
 */
package net.gardanex

import oss.client.OssException

open class SdkException : OssException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
