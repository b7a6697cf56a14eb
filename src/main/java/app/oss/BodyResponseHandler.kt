package app.oss

import oss.client.ResponseBase
import oss.client.ResponseChecker
import okhttp3.Response
import upload.xml.XmlMessageCodec

class BodyResponseHandler : ResponseChecker {
    @Throws(Exception::class)
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        // Parse the response body into the response object when there is one
        httpResponse.body()?.byteStream()?.use { content ->
            XmlMessageCodec.parseResponse(content, response)
        }
        // With a null body the response is left unparsed, and true is still returned.
        return true
    }
}
