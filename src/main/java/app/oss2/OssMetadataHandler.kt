/*
 * Copies the request id, Date and ETag headers of each response into response.metadata. The date
 * is parsed by DateFormats.parseHttpDate and the ETag is passed through UrlBuilder.trimQuotes. It
 * always returns false and never reads the body.
 */
package app.oss2

import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker
import app.syvario.DateFormats
import app.syvario.UrlBuilder

class OssMetadataHandler : ResponseChecker {

    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val metadata = response.metadata
        metadata.apply {
            // OkHttp's header() returns null when a header is absent, and that null goes straight
            // into ossRequestId and into the two helpers below.
            ossRequestId = httpResponse.header("x-oss-request-id")
            date = DateFormats.parseHttpDate(httpResponse.header("Date"))
            eTag = UrlBuilder.trimQuotes(httpResponse.header("ETag"))
        }
        return false
    }
}
