/*
 * Signs and sends HTTP requests through one shared OkHttp client and fills typed result objects
 * from the responses. executeWithRetry drives each attempt: it stamps a date, builds the
 * Authorization value via filterHeaders, canonicalHeaders and generateAuthorization, then runs
 * buildRequest and parseResponse, looping with getRetryDelay pauses on failure. The OkHttp client,
 * hostCache and the clock offset learned from skew errors are shared by every instance, while the
 * request options are rewritten on each attempt.
 */
package net.pelritec

import android.os.Build
import app.http3.DefaultUserAgent
import app.syvario.ByteCodec
import app.syvario.DateFormats
import app.syvario.JoinUtils
import app.syvario.UrlUtils
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import request.ProgressCallback
import request.ProgressRequestBody
import request.BaseRequest as RequestMessage
import oss.http.RetryPolicy
import net.OssErrorCode as ServiceErrorCode
import oss.response.OssErrorResponseHandler
import oss.response.ResponseBodyDrainHandler
import oss.response.ResponseMetadataParser
import net.zalrorix.CachedDns
import net.gardanex.RetryableException
import net.gardanex.RetryableNetworkException
import net.gardanex.SdkException
import net.gardanex.NetworkException as ServiceException
import oss.client.ReplayableStream
import oss.client.ResponseBase
import oss.client.ResponseChecker
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Built only through newClient; holds one request's options and the configuration used for
 * signing, timing and retries.
 */
class BceHttpClient private constructor(
    private val options: RequestMessage,
    private val config: DefaultUserAgent
) {
    private val handlers: Array<ResponseChecker>
    /**
     * Date header of the latest response, read when a skew error sets timeOffset; left unchanged
     * if execute throws before a response arrives.
     */
    var serverDate: String? = null

    /**
     * Runs the call synchronously, makes the result with the class's no-argument constructor and
     * hands both to the handlers in order until one returns true; the result is returned even if
     * none does, and handler exceptions propagate to executeWithRetry.
     */
    @Throws(Exception::class)
    fun <T : ResponseBase> parseResponse(
        call: Call,
        responseClass: Class<T>
    ): T {
        val response = call.execute()
        serverDate = response.header("Date")
        val result: T = responseClass.newInstance() as T
        var count = handlers.size
        var index = 0
        while (index < count) {
            val handler = handlers[index]
            if (handler.check(response, result)) {
                break
            }
            ++index
        }
        return result
    }

    /**
     * Defers to the platform's default HTTPS hostname verifier.
     */
    object SystemHostnameVerifier : HostnameVerifier {
        override fun verify(s: String?, sslSession: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
        }
    }

    /**
     * Standard headers signed on every request, stored lowercase to match the lowered names
     * checked in shouldSignHeader.
     */
    private val headersToSign: HashSet<String> = HashSet<String>().apply {
        add("Host".lowercase(Locale.getDefault()))
        add("Content-Length".lowercase(Locale.getDefault()))
        add("Content-Type".lowercase(Locale.getDefault()))
        add("Content-MD5".lowercase(Locale.getDefault()))
    }

    /**
     * Trims and lowercases each key, percent-encodes key and value, forms key:value lines, sorts
     * the finished lines and joins them with newlines; an empty map gives an empty string.
     */
    fun canonicalHeaders(headers: SortedMap<String, String>): String {
        if (headers.isEmpty()) {
            return ""
        } else {
            val parts = ArrayList<String>()
            for ((key, value) in headers) {
                parts.add(UrlUtils.percentEncode(key.trim { it <= ' ' }.lowercase(Locale.getDefault())) + ":" + UrlUtils.percentEncode(
                    value?.trim { it <= ' ' } ?: ""
                ))
            }
            parts.sort()
            return JoinUtils.join("\n", parts)
        }
    }

    /**
     * Returns 0, which makes executeWithRetry throw, once the retries already made reach
     * maxAttempts; otherwise the policy's delay capped at maxDelay. Example: maxAttempts 3 and
     * attempt 4 give retriesDone 3 and so 0; attempt 2 gives min(maxDelay, delay(e, 1)).
     */
    private fun getRetryDelay(
        exception: SdkException,
        attempt: Int,
        retryPolicy: RetryPolicy
    ): Long {
        val retriesDone = attempt - 1
        return if (retriesDone >= retryPolicy.maxAttempts) {
            0L
        } else {
            retryPolicy.maxDelay.coerceAtMost(retryPolicy.delay(exception, retriesDone))
        }
    }

    /**
     * Returns the headers to sign, sorted by their original keys, dropping any with an empty
     * value. With a null name set shouldSignHeader decides; otherwise a header needs its
     * lowercased key in the trimmed, lowercased set, and Authorization is excluded either way so
     * the signature never covers itself.
     */
    fun filterHeaders(
        headers: Map<String, String>,
        headersToSignSet: Set<String>?
    ): SortedMap<String, String> {
        val normalizedNames: Set<String>?
        if (headersToSignSet != null) {
            val lowered = HashSet<String>()
            for (name in headersToSignSet) {
                lowered.add(name.trim { it <= ' ' }.lowercase(Locale.getDefault()))
            }
            normalizedNames = lowered
        } else {
            normalizedNames = null
        }
        val result = TreeMap<String, String>()

        for ((key, value) in headers) {
            val headerValue = value as String
            if (headerValue.isNotEmpty()) {
                val shouldSign: Boolean
                if (normalizedNames == null) {
                    shouldSign = shouldSignHeader(key)
                } else {
                    val lowerKey = key.lowercase(Locale.getDefault())
                    if (!normalizedNames.contains(lowerKey)) {
                        shouldSign = false
                    } else {
                        shouldSign = !"Authorization".equals(key, ignoreCase = true)
                    }
                }

                if (shouldSign) {
                    result[key] = headerValue
                }
            }
        }

        return result
    }

    /**
     * Example: "X-Bce-Date" is signed through its prefix, " Host " through set membership after
     * trimming, and "Accept" not at all.
     */
    fun shouldSignHeader(header: String): Boolean {
        val lower = header.trim().lowercase(Locale.getDefault())
        return lower.startsWith("x-bce-") || headersToSign.contains(lower)
    }

    /**
     * authString joins bce-auth-v1, the access key id, the ISO request date and a fixed 1800 with
     * slashes; the signing key is HMAC-SHA256 of it under the secret key, and the signature is
     * HMAC-SHA256 under that key of method, normalized path, query string and canonical headers
     * joined by newlines. Missing credentials become empty strings, and the empty middle part
     * leaves two slashes before the signature.
     */
    fun generateAuthorization(
        config: DefaultUserAgent,
        endpoint: URI,
        method: String,
        request: Date,
        params: Map<String, String>,
        headers: Map<String, String>
    ): String {
        val accessCredentials = config.credentials
        val accessKeyId = accessCredentials?.accessKeyId ?: ""
        val secretCredentials = config.credentials
        val secretKey = secretCredentials?.secretKey ?: ""
        val authString =
            JoinUtils.joinVarargs("/", "bce-auth-v1", accessKeyId, DateFormats.formatIso(request), "1800")
        val signingKey = ByteCodec.hmacSha256(secretKey, authString)
        val signature =
            ByteCodec.hmacSha256(
                signingKey,
                JoinUtils.joinVarargs(
                    "\n",
                    method,
                    UrlUtils.normalizePath(endpoint.path),
                    UrlUtils.buildQueryString(params, true),
                    canonicalHeaders(filterHeaders(headers, null))
                )
            )
        return JoinUtils.joinVarargs("/", authString, "", signature)
    }

    /**
     * parseResponse walks these in array order and stops at the first whose check returns true, so
     * reordering changes which handlers see a response.
     */
    init {
        handlers = arrayOf(
            ResponseMetadataParser(),
            OssErrorResponseHandler(),
            ResponseBodyDrainHandler()
        )
    }

    /**
     * Every attempt re-stamps the date and re-signs, since the date is part of the signed string.
     * A RetryableException is thrown at once; any other error sleeps for getRetryDelay and loops,
     * or is thrown when that delay is zero or less.
     */
    fun <T : ResponseBase> executeWithRetry(
        responseClass: Class<T>,
        progressCallback: ProgressCallback? =null
    ): T {
        var startTime = 0L
        var attempt = 1
        while (true) {
            var error: SdkException
            try {
                val calendar: Calendar = Calendar.getInstance()
                // Example: now 1000 ms, timeout 200 and offset 500 give startTime 1200 and a
                // request date of 1700.
                startTime = calendar.timeInMillis + config.timeout
                val date: Date = Date(timeOffset + startTime)
                options.date = date
                // With a correction in force the date also goes out as x-bce-date, which the
                // signature then covers through its prefix.
                if (timeOffset != 0L) {
                    this.options.addHeader("x-bce-date", DateFormats.formatIso(date))
                }

                val uri = options.uri
                val method = options.method ?: ""
                val authorization = generateAuthorization(config, uri, method, options.date, options.parameters, options.headers)
                options.addHeader("Authorization", authorization)

                val httpMethod = options.method ?: ""

                val request = buildRequest(httpMethod, progressCallback, options.body)
                val call = client.newCall(request)
                return parseResponse(call, responseClass)
            } catch (e: ServiceException) {
                error = e
                // The offset becomes server time minus startTime, so server 5000 and startTime
                // 3000 give 2000, added to later dates. The error stays a ServiceException and
                // therefore goes through the retry delay.
                if (ServiceErrorCode.REQUEST_TIME_TOO_SKEWED.matches(e.errorCode)) {
                    // Align the local clock with the server's Date header before retrying
                    val serverDate = DateFormats.instance.parseHttpDate(this.serverDate)
                    if (this.serverDate != "" && serverDate != null) {
                        synchronized(this) { timeOffset = serverDate.time - startTime }
                    }
                } else if (ServiceErrorCode.values().map { it.toString() }
                        .contains(e.errorCode)) {
                    error = RetryableException(e.message ?: "", 0)
                }
            } catch (e: SdkException) {
                error = e
            } catch (e: UnknownHostException) {
                error = RetryableNetworkException(e.message ?: "", 1)
            } catch (e: Exception) {
                error = SdkException("Unable to execute HTTP request, " + e.localizedMessage, e)
            }

            if (error is RetryableException) {
                throw error
            } else {
                val delay = getRetryDelay(error, attempt, config.retryPolicy)
                if (delay <= 0L) {
                    throw error
                }

                try {
                    Thread.sleep(delay)
                } catch (e: InterruptedException) {
                    throw SdkException("Delay interrupted", e)
                }

                // Rewinding lets the next attempt resend a ReplayableStream body from its start.
                val body = options.body
                if (body is ReplayableStream) {
                    body.rewind()
                }
                attempt++
            }
        }
    }


    /**
     * Appends the query string when non-empty, maps the verb to an OkHttp call and copies every
     * options header, Authorization included. PUT and POST wrap stream in ProgressRequestBody when
     * options.body is non-null, defaulting Content-Type to JSON and Content-Length to 0, and
     * otherwise send an empty body; only PUT passes progressCallback. Any other verb throws
     * SdkException.
     */
    fun buildRequest(
        httpMethod: String,
        progressCallback: ProgressCallback?,
        stream: java.io.InputStream?
    ): Request {
        var endpoint = this.options.uri.toASCIIString()
        val paramString = UrlUtils.buildQueryString(this.options.parameters, false)
        if (paramString.isNotEmpty()) {
            endpoint += "?$paramString"
        }
        val requestBuilder = Request.Builder().url(endpoint)
        if (httpMethod == "GET") {
            requestBuilder.get()
        } else if (httpMethod == "PUT") {
            val body: okhttp3.RequestBody?
            if (options.body != null) {
                body = ProgressRequestBody(
                    MediaType.parse(
                        options.headers["Content-Type"] ?: "application/json; charset=utf-8"
                    ),
                    options.headers["Content-Length"]?.toLong() ?: 0L,
                    progressCallback, stream
                )

            } else {
                body = okhttp3.RequestBody.create(null, ByteArray(0))
            }
            requestBuilder.put(body as okhttp3.RequestBody)
        } else if (httpMethod == "POST") {
            val body: okhttp3.RequestBody?
            if (options.body != null) {
                body = ProgressRequestBody(
                    MediaType.parse(
                        options.headers["Content-Type"] ?: "application/json; charset=utf-8"
                    ),
                    options.headers["Content-Length"]?.toLong() ?: 0L,
                    null, stream
                )
            } else {
                body = okhttp3.RequestBody.create(null, ByteArray(0))
            }
            requestBuilder.post(body as okhttp3.RequestBody)
        } else if (httpMethod == "DELETE") {
            requestBuilder.delete()
        } else if (httpMethod == "HEAD") {
            requestBuilder.head()
        } else {
            throw SdkException("Unknown HTTP method name: $httpMethod")
        }
        for ((key, value) in options.headers) {
            requestBuilder.addHeader(key, value)
        }
        return requestBuilder.build()
    }

    companion object Factory {
        /**
         * Created on first use; OkHttp's own connection retries and redirects are off, so failures
         * and 3xx responses reach executeWithRetry and parseResponse. The lazy body runs after the
         * companion is initialized, so hostCache, declared later, is already set.
         */
        private val client by lazy {
            val builder = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            val client = builder.apply {
                readTimeout(1, TimeUnit.MINUTES)
                writeTimeout(1, TimeUnit.MINUTES)
                retryOnConnectionFailure(false)
                cache(null)
                dns(CachedDns(hostCache))
                followRedirects(false)
                followSslRedirects(false)
                hostnameVerifier(SystemHostnameVerifier)
                if (Build.VERSION.SDK_INT < 22) {
                    val tls = UrlUtils.configureTls(this)
                    if (tls != null) {
                        connectionSpecs(tls)
                    }
                }

            }.build()
            client
        }

        // Offset between server and local clock, learned from skewed-time errors
        var timeOffset = 0L

        /**
         * Host lookups kept for CachedDns, shared by every instance.
         */
        private val hostCache = mutableMapOf<String, InetAddress>()

        /**
         * Each call gives a fresh instance; the OkHttp client, hostCache and timeOffset stay
         * shared.
         */
        fun newClient(
            requestOptions: RequestMessage,
            config: DefaultUserAgent
        ): BceHttpClient {
            return BceHttpClient(requestOptions, config)
        }
    }
}
