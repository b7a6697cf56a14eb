/*
 * Base for HTTP requesters: each instance builds its own OkHttp client, and subclasses send a
 * Request through execute, which suspends until the callback resumes it. RequestCallback turns a
 * non-2xx reply into an exception via throwIfUnsuccessful and closes that response, while a 2xx
 * response is handed back open. buildParams and putWhenAbsent help subclasses assemble sorted
 * string parameter maps.
 */
package app.muses

import app.info2.SessionFacade
import app.log3.Logger2
import app.network.headers.RequestIdInterceptor
import network.HttpLoggingInterceptor2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.SortedMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

abstract class BaseRequester {
    companion object

    /**
     * Built once per instance at construction, with the interceptors chosen from SessionFacade
     * state at that moment; they never change later.
     */
    private val client: OkHttpClient = createClient()
    /**
     * True when there is no provider or when the provider does not report a tablet.
     */
    private val signRequired = SessionFacade.getProvider()?.isTablet() != true


    private fun createClient() = OkHttpClient.Builder().apply {
        if (SessionFacade.isTablet()) {
            addInterceptor(HttpLoggingInterceptor2(HttpLogger()).apply {
                level = HttpLoggingInterceptor2.Level.BASIC
            })
        }
        if (SessionFacade.isFeatureVisible()) {
            addInterceptor(RequestIdInterceptor())
        }
    }.build()


    protected open val isSignRequired: Boolean
        get() = signRequired

    protected abstract fun baseUrl(): String

    protected class HttpLogger : HttpLoggingInterceptor2.Logger {
        override fun v(reqId: String, message: String) {
            Logger2.debug("HttpRequester", "[$reqId] $message")
        }

        override fun w(reqId: String, message: String, tr: Throwable) {
            Logger2.error("HttpRequester", "[$reqId] $message", tr)
        }
    }

    protected suspend fun execute(request: Request) =
        suspendCoroutine<Response> { continuation ->
            client.newCall(request).enqueue(RequestCallback(continuation, this, request))
        }


    protected fun throwIfUnsuccessful(response: Response) {
        // Throws IllegalStateException for any code outside 200..299; for example, a 404 gives the
        // message "HTTP code: 404".
        check(response.isSuccessful) { "HTTP code: ${response.code()}" }
    }

    internal class RequestCallback(
        private val continuation: kotlin.coroutines.Continuation<Response>,
        requester: BaseRequester,
        request: Request
    ) : Callback {
        private val requester = requester
        private val request = request


        override fun onResponse(call: Call, response: Response) {
            try {
                requester.throwIfUnsuccessful(response)

                continuation.resume(response)
            } catch (e: Throwable) {
                // Closed here because the caller never receives a failed response.
                response.close()
                continuation.resumeWithException(e)
            }
        }

        override fun onFailure(call: Call, e: java.io.IOException) {
            continuation.resumeWithException(e)
        }

    }


    /**
     * Nulls become empty strings and keys come out sorted, and a repeated key keeps its last
     * value; for example, ("b" to 1, "a" to null) gives {a="", b="1"}.
     */
    protected fun buildParams(vararg pairs: Pair<String, Any?>): SortedMap<String, String> = pairs
        .map { (it.first to (it.second?.toString() ?: "")) }
        .toMap(sortedMapOf())

    protected fun MutableMap<String, String>.putWhenAbsent(name: String, value: String) {
        if (!containsKey(name)) {
            put(name, value)
        }
    }

}
