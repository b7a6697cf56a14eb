/*
 * Abstract unchecked exception base that subclasses build from a message, with an optional cause.
 */
package oss.client

abstract class OssException: RuntimeException {
    companion object {
        private const val serialVersionUID = -9085416005820812953L
    }

    constructor(message: String): super(message)

    constructor(message: String, cause: Throwable): super(message, cause)
}
