/*
 * When a body is present, parses it into the response if it can hold data, then closes the stream.
 */
package oss.response

import app.syvario.OssResponseParser
import okhttp3.Response
import oss.client.ResponseBase
import oss.client.ResponseChecker

internal class ResponseBodyDrainHandler : ResponseChecker {
    override fun check(httpResponse: Response, response: ResponseBase): Boolean {
        //存在包体，就直接读取
        httpResponse.body()?.byteStream()?.let {
            //如果服务器返回的包体不为空 (a length of -1 is unknown, so the body is read)
            if (response.metadata.contentLength != 0L
                || "chunked".equals(response.metadata.transferEncoding, ignoreCase = true)
            ) {
                OssResponseParser.parseResponse(it, response)
            }
            it.close()
        }
        // Returns true even when no body was read.
        return true
    }
}
