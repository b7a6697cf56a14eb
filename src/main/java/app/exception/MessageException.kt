/*
 * Exception type with a message and an optional cause, built on OssException.
 */
package app.exception

import oss.client.OssException

open class MessageException : OssException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
