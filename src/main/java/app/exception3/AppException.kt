/*
 * Base app exception over OssException, built from a message with or without a cause.
 */
package app.exception3

import oss.client.OssException

open class AppException : OssException {

    constructor(msg: String) : super(msg) {

    }

    constructor(msg: String, throwable: Throwable) : super(msg, throwable) {

    }
}
