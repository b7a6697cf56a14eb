/*
 * Copies the HTTP response headers into response.metadata and returns false. Most headers are
 * stored as raw strings and date headers go through DateFormats.parseHttpDate. Numeric headers are
 * handled differently: CRC32 failures are ignored, while bad length or append-offset values throw.
 */
package oss.response

import app.syvario.DateFormats
import app.syvario.JoinUtils
import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker

internal class ResponseMetadataParser : ResponseChecker {
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val metadata = response.metadata
        // OssErrorResponseHandler falls back to this value when an error response has no body.
        metadata.ossRequestId = httpResponse.header("x-bce-request-id")
        metadata.ossContentSha256 = httpResponse.header("x-bce-content-sha256")
        metadata.contentDisposition = httpResponse.header("Content-Disposition")
        metadata.contentEncoding = httpResponse.header("Content-Encoding")
        // A missing Content-Length becomes -1 (unknown), while a non-numeric one throws
        // NumberFormatException, unlike the CRC32 header below.
        metadata.contentLength = httpResponse.header("Content-Length")?.toLong() ?: -1L
        metadata.contentMd5 = httpResponse.header("Content-MD5")
        metadata.contentRange = httpResponse.header("Content-Range")
        metadata.contentType = httpResponse.header("Content-Type")
        metadata.date = DateFormats.parseHttpDate(httpResponse.header("Date"))
        metadata.transferEncoding = httpResponse.header("Transfer-Encoding")
        metadata.location = httpResponse.header("Location")
        httpResponse.header("ETag")?.let {
            // All double quotes are stripped, so "\"abc\"" is stored as abc.
            metadata.eTag = JoinUtils.removeAll("\"", it)
        }
        httpResponse.header("x-bce-content-crc32")?.let {
            try {
                // A non-numeric value leaves crc32 as it was.
                metadata.crc32 = it.toLong()
            } catch (e: NumberFormatException) {
                //ignore it
            }
        }
        metadata.expires = DateFormats.parseHttpDate(httpResponse.header("Expires"))
        metadata.lastModified = DateFormats.parseHttpDate(httpResponse.header("Last-Modified"))
        metadata.server = httpResponse.header("Server")
        metadata.bosDebugId = httpResponse.header("x-bce-debug-id")
        metadata.nextAppendOffset =
            httpResponse.header("x-bce-next-append-offset")?.toLong() ?: 0
        // Returns false after every header has been copied.
        return false
    }
}
