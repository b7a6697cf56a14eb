/*
 * Returns false for 2xx responses and turns every other OSS response into a thrown OssError. The
 * error's message, code and request id come from the XML error body when there is one. Otherwise
 * they come from the HTTP status message and from the request id header or the response metadata.
 */
package app.oss2

import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker
import oss.client.ServiceErrorInfo
import app.exception3.OssError
import app.syvario.UrlUtils
import upload.xml.XmlMessageCodec

class OssErrorHandler : ResponseChecker {

    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val statusCode = httpResponse.code()
        // Integer division gives the status class: 204 / 100 = 2 passes, while 304 and 404 give 3
        // and 4 and are thrown.
        val statusClass = statusCode / 100
        if (statusClass == 2) {
            return false
        }

        var error: OssError? = null
        httpResponse.body()?.byteStream()?.let { stream ->
            val bodyString = UrlUtils.readStreamAsString(stream)
            error = if (bodyString.isEmpty()) {
                OssError(httpResponse.message()).apply {
                    errorCode = null
                    requestId = httpResponse.header("x-oss-request-id")
                }
            } else {
                val failure = XmlMessageCodec.parseErrorResponse(bodyString)
                OssError(failure.message).apply {
                    errorCode = failure.code
                    requestId = failure.requestId
                }
            }
            stream.close()
        }

        // With no body at all, the request id falls back to response.metadata.ossRequestId, which
        // OssMetadataHandler fills from the same header.
        val finalError = error ?: OssError(httpResponse.message()).apply {
            requestId = response.metadata.ossRequestId
        }

        finalError.apply {
            this.statusCode = httpResponse.code()
            // Example: 503 is marked Service and 404 Client. Any other non-2xx code below 500,
            // including 3xx, also counts as Client.
            this.errorType = if (this.statusCode >= 500) {
                ServiceErrorInfo.ErrorType.Service
            } else {
                ServiceErrorInfo.ErrorType.Client
            }
        }
        throw finalError
    }
}
