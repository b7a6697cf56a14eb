/*
 * Turns any non-2xx HTTP response into a thrown AwsServiceException and returns false for 2xx
 * responses without reading their body. The message, error code and request id come from the
 * parsed XML error body when there is one. They come from the status message and the
 * x-amz-request-id header when the body is empty, and from the request id already stored in the
 * response metadata when there is no body at all.
 */
package app.oss

import app.syvario.UrlUtils
import app.oss.error.AwsServiceException
import oss.client.ResponseBase
import oss.client.ResponseChecker
import oss.client.ServiceErrorInfo
import okhttp3.Response
import upload.xml.XmlMessageCodec

class ErrorResponseHandler : ResponseChecker {
    @Throws(Exception::class)
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val httpResponseCode = httpResponse.code()
        // Integer division keeps the hundreds digit, so 200 through 299 pass.
        if (httpResponseCode / 100 == 2) return false
        var awsServiceException: AwsServiceException? = null
        httpResponse.body()?.byteStream()?.let { content ->
            val reader = UrlUtils.readStreamAsString(content)
            if (reader.isEmpty()) {
                awsServiceException = AwsServiceException(httpResponse.message())
                awsServiceException!!.errorCode = null
                awsServiceException!!.requestId = httpResponse.header("x-amz-request-id")
            } else {
                val errorInfo = XmlMessageCodec.parseErrorResponse(reader)
                awsServiceException = AwsServiceException(errorInfo.message)
                awsServiceException!!.errorCode = errorInfo.code
                awsServiceException!!.requestId = errorInfo.requestId
            }
            content.close()
        }
        if (awsServiceException == null) {
            awsServiceException = AwsServiceException(httpResponse.message())
            awsServiceException!!.requestId = response.metadata.ossRequestId
        }
        awsServiceException!!.statusCode = httpResponse.code()
        // For example, 503 is classed as a service error, and 404 or 403 as a client error.
        if (awsServiceException!!.statusCode >= 500) {
            awsServiceException?.errorType = ServiceErrorInfo.ErrorType.Service
        } else {
            awsServiceException?.errorType = ServiceErrorInfo.ErrorType.Client
        }
        throw awsServiceException!!
    }
}
