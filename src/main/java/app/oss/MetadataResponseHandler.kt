/*
 * Copies the request id, date, transfer encoding, server and ETag headers into the response
 * metadata. It returns false whatever the status.
 */
package app.oss

import app.syvario.DateFormats
import app.syvario.UrlBuilder
import oss.client.ResponseBase
import oss.client.ResponseChecker
import okhttp3.Response

class MetadataResponseHandler : ResponseChecker {
    @Throws(Exception::class)
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val metadata = response.metadata

        // Copy the common response headers into the metadata
        metadata.ossRequestId = httpResponse.header("x-amz-request-id")
        // A missing Date or ETag header passes null on to the parser or trimmer.
        metadata.date = DateFormats.parseHttpDate(httpResponse.header("Date"))
        metadata.transferEncoding = httpResponse.header("Transfer-Encoding")
        metadata.server = httpResponse.header("Server")
        metadata.eTag = UrlBuilder.trimQuotes(httpResponse.header("ETag"))
        return false
    }
}
