/*
 * Contract for checking an OkHttp response together with a ResponseBase. The check may throw.
 */
package oss.client

import okhttp3.Response

interface ResponseChecker {
    @Throws(Exception::class)
    fun check(httpResponse: Response, response: ResponseBase): Boolean
}
