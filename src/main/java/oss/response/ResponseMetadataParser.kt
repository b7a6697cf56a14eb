package oss.response

import app.syvario.DateFormats
import app.syvario.JoinUtils
import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker

internal class ResponseMetadataParser : ResponseChecker {
    /**
     * Copies the response headers into the metadata that the other checkers read.
     */
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        val metadata = response.getMetadata()
        metadata.setOssRequestId(httpResponse.header("x-bce-request-id"))
        metadata.setOssContentSha256(httpResponse.header("x-bce-content-sha256"))
        metadata.setContentDisposition(httpResponse.header("Content-Disposition"))
        metadata.setContentEncoding(httpResponse.header("Content-Encoding"))
        // A missing Content-Length becomes 0, while a non-numeric one throws
        // NumberFormatException, unlike the CRC32 header below.
        metadata.setContentLength(httpResponse.header("Content-Length")?.toLong() ?: 0)
        metadata.setContentMd5(httpResponse.header("Content-MD5"))
        metadata.setContentRange(httpResponse.header("Content-Range"))
        metadata.setContentType(httpResponse.header("Content-Type"))
        metadata.setDate(DateFormats.parseHttpDate(httpResponse.header("Date")))
        metadata.setTransferEncoding(httpResponse.header("Transfer-Encoding"))
        metadata.setLocation(httpResponse.header("Location"))
        httpResponse.header("ETag")?.let {
            // Quotes are stripped, so "abc" is stored as abc.
            metadata.setETag(JoinUtils.removeAll("\"", it))
        }
        httpResponse.header("x-bce-content-crc32")?.let {
            try {
                // An unparsable CRC32 is skipped and the previous value stays.
                metadata.setCrc32(it.toLong())
            } catch (e: NumberFormatException) {
                //ignore it
            }
        }
        metadata.setExpires(DateFormats.parseHttpDate(httpResponse.header("Expires")))
        metadata.setLastModified(DateFormats.parseHttpDate(httpResponse.header("Last-Modified")))
        metadata.setServer(httpResponse.header("Server"))
        metadata.setBosDebugId(httpResponse.header("x-bce-debug-id"))
        // A missing offset is stored as 0; a non-numeric one throws.
        metadata.setNextAppendOffset(
            httpResponse.header("x-bce-next-append-offset")?.toLong() ?: 0
        )
        // This always returns false.
        return false
    }
}
