/*
 * Parses each response body as XML into the response object through XmlMessageCodec and closes the
 * stream afterwards. With no body it skips parsing, and it returns true in both cases.
 */
package app.oss2

import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker
import upload.xml.XmlMessageCodec

class OssBodyConsumer : ResponseChecker {

    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        httpResponse.body()?.byteStream()?.use { stream ->
            XmlMessageCodec.parseResponse(stream, response)
        }
        return true
    }
}
