/*
 * Turns any non-2xx response into a thrown NetworkException. A 2xx response returns false and is
 * left to the other checkers. The message, code and request id come from the parsed error body.
 * Without a parsed body, they come from the HTTP status message and the x-bce-request-id header,
 * or from metadata.ossRequestId when there is no body.
 */
package oss.response

import app.syvario.OssResponseParser
import net.gardanex.NetworkException
import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker
import oss.client.ServiceErrorInfo

internal class OssErrorResponseHandler : ResponseChecker {
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        // Integer division keeps 200–299, so 204 / 100 is 2.
        if (httpResponse.code() / 100 == 2) {
            return false
        }
        var exception = httpResponse.body()?.byteStream()?.let { stream ->
            val error = OssResponseParser.parseFailure(stream)?.let {
                NetworkException(it.message).apply {
                    code = it.code
                    requestId = it.requestId
                }
            } ?: NetworkException(httpResponse.message()).apply {
                code = null
                requestId = httpResponse.header("x-bce-request-id")
            }
            stream.close()
            error
        }
        if (exception == null) {
            //body 不存在
            exception = NetworkException(httpResponse.message()).apply {
                // This is filled by ResponseMetadataParser if that checker ran earlier.
                requestId = response.metadata.ossRequestId
            }
        }
        exception.statusCode = httpResponse.code()
        // For example, 503 becomes Service, while 404 or any 3xx becomes Client.
        if (exception.statusCode >= 500) {
            exception.errorType = ServiceErrorInfo.ErrorType.Service
        } else {
            exception.errorType = ServiceErrorInfo.ErrorType.Client
        }
        throw exception
    }

}
