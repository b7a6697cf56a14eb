/*
 * Turns an OkHttp response into a subclass callback. onSuccess receives the raw body text when the
 * HTTP status succeeds and the JSON "code" equals "A00000"; all other cases call onFailure. Each
 * outcome is logged under the business tag given to the constructor.
 */
package net.sydalor

import app.syvario.LogPublisher
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

abstract class ResponseHandler(val business: String) {

    fun handleResponse(response: Response) {
        if (response.isSuccessful && response.body() != null) {
            response.body()?.let {
                // The body can be read only once, so the text is kept and reused for parsing,
                // logging and onSuccess. A body that is not a JSON object yields an empty code and
                // is handled as a failure.
                val responseJson = it.string()
                val childCode = try {
                    JSONObject(responseJson).optString("code")
                } catch (e: JSONException) {
                    ""
                }

                if (isSuccessCode(childCode)) {
                    LogPublisher.instance.logInfo(business, "CalvilinRepo", "CalvilinResponse: $responseJson")

                    onSuccess(responseJson)
                } else {
                    // The log line holds the status code, the message only when it is non-empty,
                    // and the request URL.
                    val errCode = "<-- ${response.code()}${if (response.message().isEmpty()) "" else " ${response.message()}"} ${response.request().url()}"
                    LogPublisher.instance.logInfo(business, "CalvilinRepo", errCode)
                    LogPublisher.instance.logInfo(business, "CalvilinRepo", "CalvilinResponse: $responseJson")

                    // A business failure passes the code itself: a 200 reply with body
                    // {"code":"X1"} calls onFailure("X1"), and a non-JSON body passes an empty
                    // string.
                    onFailure(childCode)
                }
            }
        } else {
            val errCode = "<-- ${response.code()}${if(response?.message().isNullOrEmpty()) "" else " ${response.message()}"} ${response.request()?.url()}"
            LogPublisher.instance.logInfo(business, "CalvilinRepo", errCode)

            val errMsg = "HTTP Response: ${response.message() ?: "Absent Response"}"
            LogPublisher.instance.logInfo(business, "CalvilinRepo", errMsg)

            // For an HTTP failure or a missing body, onFailure receives the status message instead
            // of a code.
            onFailure(response.message() ?: "Absent Response")
        }
    }

    abstract fun onSuccess(jstr:String)
    abstract fun onFailure(msg:String)

    /**
     * The match is exact and case-sensitive.
     */
    fun isSuccessCode(code: String) = code == "A00000"

    companion object
}
