/*
 * Sends one configured request as a POST through a single OkHttpClient shared by every instance,
 * retries on exceptions per the RetryPolicy, and decodes the reply into an ApiResponse. create
 * builds the instance and then configures the shared client, which executeWithRetry needs before
 * its first call. Each attempt rebuilds the request from requestOptions, executes it
 * synchronously, and hands the response to a ResponseHandler whose callbacks fill in the result. A
 * failed attempt sleeps for the policy delay and rewinds a replayable body before trying again.
 */
package upload

import android.os.Build
import app.exception.MessageException
import app.syvario.UrlUtils
import oss.client.RequestOptions as UploadConfiguration
import com.google.gson.Gson
import request.BaseRequest as HttpRequestOptions
import http.ParameterizedTypeImpl
import request.ProgressCallback
import request.ProgressRequestBody
import oss.http.RetryPolicy
import net.sydalor.ResponseHandler
import oss.client.ReplayableStream
import java.io.InputStream
import java.lang.reflect.Type
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.min
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

class HttpUploader private constructor(
    private val business: String, private val requestOptions: HttpRequestOptions,
    private val config: UploadConfiguration
) {

    companion object UploaderCompanion {
        /**
         * Shared by all uploaders and read at each request, so a create call with a different
         * timeout also changes the client that existing instances use next.
         */
        private var httpClient: OkHttpClient? = null

        private fun configureClient(timeoutInSec: Long) {
            val exHttpClient = httpClient
            // Reuse happens only when timeouts match: 60 s is 60000 ms, equal to the write timeout
            // of a client built with 60, so there is no rebuild; a request for 120 would rebuild.
            if (exHttpClient != null && timeoutInSec * 1000 == exHttpClient.writeTimeoutMillis().toLong()) {
                return
            }

            // 使用 OkHttpClient.Builder 进行构造
            val builder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) // 设置连接超时时间为 30 秒
                .readTimeout(timeoutInSec, TimeUnit.SECONDS) // 设置读取超时时间
                .writeTimeout(timeoutInSec, TimeUnit.SECONDS) // 设置写入超时时间
                .retryOnConnectionFailure(false) // 禁止okhttp的重试机制
                .cache(null)
                .followRedirects(false)
                .followSslRedirects(false)
                .hostnameVerifier(DefaultHostnameVerifier)
            // 低于 API 22 时设置 ConnectionSpec
            if (Build.VERSION.SDK_INT < 22) {
                // Connection specs are replaced only when configureTls returns non-null; otherwise
                // the builder keeps OkHttp's defaults.
                UrlUtils.configureTls(builder)?.apply {
                    builder.connectionSpecs(this)
                }
            }

            httpClient = builder.build()

        }

        fun create(
            business: String, requestOptions: HttpRequestOptions, config: UploadConfiguration,
            timeout: Long = 60
        ): HttpUploader {
            val uploader = HttpUploader(business, requestOptions, config)
            // Must run before executeWithRetry, which dereferences httpClient with !!.
            configureClient(timeout)
            return uploader
        }
    }

    private fun buildRequest(progressCallback: ProgressCallback?, stream: InputStream?): okhttp3.Request {
        val uri = requestOptions.getUri()
        val rawUrl = uri.toASCIIString()
        val encodedQueries = UrlUtils.buildQueryString(requestOptions.getQueryParams(), true)
        // The "?" is added only when the query parameters encode to non-empty text.
        val url = if (encodedQueries.isNotEmpty()) (rawUrl + "?" + encodedQueries) else rawUrl
        val req = okhttp3.Request.Builder().url(url)
        if (requestOptions.getBody() != null) {
            var contentType = requestOptions.getHeaders()["Content-Type"] as String?
            contentType = contentType ?: ("application/octet-stream")
            // A missing Content-Length yields 0; a non-numeric one throws NumberFormatException,
            // which executeWithRetry wraps and may retry.
            val contentLength = requestOptions.getHeaders()["Content-Length"] as String?
            val providedContentLength: Long = contentLength?.toLong() ?: 0
            // Wraps the caller's stream with the resolved media type and length; progressCallback
            // may be null.
            val body: RequestBody = ProgressRequestBody(
                MediaType.parse(contentType),
                providedContentLength,
                progressCallback,
                stream
            )
            req.post(body)
        } else {
            // Without a body the request is still a POST, sent with an empty byte array and no
            // media type.
            req.post(RequestBody.create(null, ByteArray(0)))
        }
        return req.build()
    }

    /**
     * 执行请求，并根据重试策略自动重试请求
     */
    fun <T> executeWithRetry(responseVariantTypeClass: Class<T>, callback: ProgressCallback? = null): ApiResponse<T> {
        // Counts attempts from 1; computeRetryDelay turns this into the number of completed
        // retries.
        var retryCount = 1
        while (true) {
            var exception: MessageException
            try {
                // 每次post时body消耗掉了，都需要重新buildRequest
                val request = buildRequest(callback, requestOptions.getBody())
                val call = httpClient!!.newCall(request)
                // Any ApiResponse returns here, even an unsuccessful one; only thrown exceptions
                // lead to a retry.
                return parseResponse(call, responseVariantTypeClass)
            } catch (e: MessageException) {
                exception = e
            } catch (e: Exception) {
                // Other failures are wrapped so that the retry policy always receives a
                // MessageException.
                exception = MessageException("Unable to execute HTTP request, ${e.localizedMessage}", e)
            }

            val delay = computeRetryDelay(exception, retryCount, config.retryPolicy)
            // A zero or negative delay means retries are used up or the policy declined, so the
            // last exception is rethrown.
            if (delay > 0) {
                try {
                    Thread.sleep(delay)
                } catch (e: InterruptedException) {
                    // Interruption during the wait ends the loop at once, with no further
                    // attempts.
                    throw MessageException("Delay interrupted", e)
                }
                val requestBody = requestOptions.getBody()
                // Rewinds so the next buildRequest reads the body from its start; other body types
                // are passed on unchanged.
                if (requestBody is ReplayableStream) {
                    requestBody.rewind()
                }
            } else {
                throw exception
            }
            retryCount++
        }
    }

    private fun <T> parseResponse(call: okhttp3.Call, responseClass: Class<T>): ApiResponse<T> {
        // Runs synchronously on the calling thread; an IOException propagates to executeWithRetry,
        // which can retry it.
        val response = call.execute()
        var apiResponse: ApiResponse<T>? = null
        // Released by either callback or by the catch below, so the await in finally returns once
        // a result is set or handling has failed.
        val countDownLatch = CountDownLatch(1)
        val handler = object : ResponseHandler(business) {

            override fun onSuccess(value: String) {
                // String results skip JSON: the raw body becomes data under the success code with
                // an empty message.
                apiResponse = if (responseClass == String::class.java) {
                    val response: ApiResponse<T> =
                        ApiResponse<T>("A00000", "", value as T?)
                    response
                } else {
                    // Builds the runtime type ApiResponse<responseClass> so that Gson deserializes
                    // data as T rather than as a generic map.
                    val type = ParameterizedTypeImpl(
                        ApiResponse::class.java,
                        arrayOf<Type>(responseClass)
                    )
                    Gson().fromJson<ApiResponse<T>?>(value, type)
                }
                countDownLatch.countDown()
            }

            override fun onFailure(errorCode: String) {
                // A failure keeps the handler's error code, with an empty message and null data.
                apiResponse = ApiResponse<T>(errorCode, "", null)
                countDownLatch.countDown()
            }
        }

        try {
            handler.handleResponse(response)
        } catch (e: Throwable) {
            // Counted down before the rethrow so the await in finally does not block.
            countDownLatch.countDown()
            throw e
        } finally {
            countDownLatch.await()
        }

        // Fallback when nothing was assigned, for example when Gson returns null for an empty
        // body.
        return apiResponse ?: ApiResponse<T>("B00001", "unknown", null)
    }

    private fun computeRetryDelay(exception: MessageException, retryCount: Int, retryPolicy: RetryPolicy): Long {
        val retries = retryCount - 1
        // With maxAttempts 3, retryCount 1 to 3 gives retries 0 to 2 and a delay; retryCount 4
        // gives retries 3 and returns 0, so at most four attempts run.
        return if (retries >= retryPolicy.maxAttempts) {
            0
        } else {
            // The policy's delay for this exception is capped at maxDelay.
            min(retryPolicy.maxDelay, retryPolicy.delay(exception, retries))
        }
    }
}
