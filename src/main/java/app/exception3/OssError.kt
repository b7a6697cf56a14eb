package app.exception3

import oss.client.ServiceErrorInfo

/**
 * An error answer of the object storage service: its error code, the request id, the HTTP status,
 * and whether the service or the client is at fault.
 */
class OssError(message: String?) : AppException(message ?: "") {
    var errorCode: String? = null
    var requestId: String? = null
    var statusCode: Int = 0
    var errorType: ServiceErrorInfo.ErrorType? = null
}
