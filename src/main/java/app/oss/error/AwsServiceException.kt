package app.oss.error

import app.aws.exception.AwsClientException

import oss.client.ServiceErrorInfo

/**
 * An object-storage request that the service answered with a failure: the service's error code
 * and request id (from the XML error body, or the x-amz-request-id header), the HTTP status, and
 * whether the client or the service is at fault (5xx is the service's).
 */
class AwsServiceException(message: String?) : AwsClientException(message) {
    var errorCode: String? = null
    var requestId: String? = null
    var statusCode: Int = 0
    var errorType: ServiceErrorInfo.ErrorType = ServiceErrorInfo.ErrorType.Unknown
}
