package net.gardanex

import oss.client.ServiceErrorInfo

/**
 * A request that the OSS service answered with a failure: the service's error code and request id
 * (from the error body, or the x-bce-request-id header), the HTTP status, and whether the client
 * or the service is at fault.
 */
class NetworkException(message: String?) : SdkException(message ?: "") {
    var code: String? = null

    /** The service's error code, under the name that the upload clients read. */
    val errorCode: String? get() = code
    var requestId: String? = null
    var statusCode: Int = 0
    var errorType: ServiceErrorInfo.ErrorType = ServiceErrorInfo.ErrorType.Unknown
}
