package app.upload.aws

import android.os.Build
import app.syvario.ByteCodec
import app.syvario.DateFormats
import app.syvario.JoinUtils
import app.syvario.UrlUtils
import app.oss.BodyResponseHandler
import app.oss.ErrorResponseHandler
import app.oss.MetadataResponseHandler
import app.useragent2.UriRequest
import app.useragent2.UserAgent
import app.aws.exception.AwsClientException
import app.aws.exception.AwsConnectException
import app.aws.exception.AwsNeedWholeRetryException
import app.oss.error.AwsServiceException
import oss.client.ReplayableStream
import oss.client.ResponseBase
import oss.client.ResponseChecker
import app.upload.signer.ChunkedSigningInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import net.OssErrorCode as BaseCashierFragment
import request.ProgressRequestBody as BubbleController
import request.ProgressCallback
import oss.http.ReplayStream
import oss.http.RetryPolicy
import net.zalrorix.CachedDns
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class AwsRequestExecutor private constructor(
    private val requestOptions: UriRequest,
    private val config: UserAgent
) {
    private val responseHandlers = arrayOf<ResponseChecker>(
        MetadataResponseHandler(),
        ErrorResponseHandler(),
        BodyResponseHandler()
    )
    private var responseDate: String? = null

    fun <T : ResponseBase> executeWithRetry(responseClass: Class<T>, callback: ProgressCallback? = null): T {
        var delayMillis = 0L
        var now = 0L
        var retries = 1

        while (true) {
            val ecce: AwsClientException = try {
                val calendar = Calendar.getInstance()
                now = calendar.timeInMillis + config.timeout
                requestOptions.date = Date(now + clockSkewMillis)

                requestOptions.addHeader("", DateFormats.instance.formatBasicTimestamp(requestOptions.date))
                requestOptions.addHeader("aws-sdk-retry", "${retries - 1}/$delayMillis")
                requestOptions.addHeader("x-amz-security-token", requestOptions.credentials!!.token)

                val payloadHash = if (!requestOptions.headers.containsKey("x-amz-content-sha256")) {
                    computePayloadSha256(requestOptions).also {
                        requestOptions.addHeader("x-amz-content-sha256", it)
                    }
                } else "STREAMING-AWS4-HMAC-SHA256-PAYLOAD"

                requestOptions.addHeader("Authorization", buildAuthorization(payloadHash))

                val call = client.newCall(
                    buildRequest(
                        requestOptions.method ?: "",
                        callback,
                        requestOptions.content
                    )
                )

                return parseResponse(call, responseClass)
            } catch (e: AwsServiceException) {
                if (BaseCashierFragment.REQUEST_TIME_TOO_SKEWED.matches(e.errorCode)) {
                    val serverTime = DateFormats.instance.parseHttpDate(
                        responseDate
                    )
                    if (responseDate != "" && serverTime != null) {
                        // Align the local clock with the server's Date header.
                        synchronized(this) {
                            clockSkewMillis = serverTime.time - now
                        }
                    }
                    e
                } else if (BaseCashierFragment.values().map { it.toString() }.contains(e.errorCode)) {
                    AwsConnectException(e.message ?: "", 0)
                } else {
                    e
                }
            } catch (e: UnknownHostException) {
                AwsNeedWholeRetryException(e.message ?: "", 1)
            } catch (e: AwsClientException) {
                e
            } catch (e: Exception) {
                AwsClientException(
                    "Unable to execute HTTP request, " + e.localizedMessage,
                    e
                )
            }

            delayMillis =
                computeRetryDelay(
                    ecce,
                    retries,
                    config.retryPolicy
                )
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis)
                } catch (ie: InterruptedException) {
                    throw AwsClientException("Delay interrupted", ie)
                }

                val stream = requestOptions.content
                if (stream is ReplayableStream) {
                    stream.rewind()
                }

                ++retries
            } else {
                throw ecce
            }
        }
    }

    private fun <T : ResponseBase> parseResponse(call: Call, responseClass: Class<T>): T {
        val response = call.execute()
        responseDate = response.header("Date")
        val result = responseClass.newInstance()

        for (handler in responseHandlers) {
            if (handler.check(response, result)) break
        }

        return result
    }

    private fun computePayloadSha256(options: UriRequest): String {
        val originalStream = getPayloadStream(options)
        originalStream.mark(-1)

        val hash = ByteCodec.readStreamAsString(originalStream)

        try {
            if (originalStream is ReplayStream) {
                originalStream.rewind()
            } else if (originalStream is ByteArrayInputStream || originalStream is ChunkedSigningInputStream) {
                originalStream.reset()
            }
        } catch (ex: IOException) {
            throw AwsClientException("Unable to reset stream after calculating AWS4 signature", ex)
        }

        return hash
    }

    private fun getPayloadStream(options: UriRequest): InputStream {
        return if ("POST" == options.method && options.content == null) {
            val query = UrlUtils.buildQueryString(options.parameters, false)
            ByteArrayInputStream(query.toByteArray())
        } else if (options.content is ReplayStream) {
            (options.content as ReplayStream)
        } else if (options.content != null) {
            if (options.content!!.markSupported()) {
                options.content!!
            } else {
                throw AwsClientException("Unable to read request payload to sign request.")
            }
        } else {
            ByteArrayInputStream(byteArrayOf())
        }
    }

    private fun buildAuthorization(contentSha256: String): String {
        val accessKeyId = config.credentials?.accessKeyId ?: ""
        val region = getRegionFromUri(requestOptions.uri)
        val shortDate = DateFormats.instance.formatCompactDate(requestOptions.date)
        val scope = JoinUtils.joinVarargs("/", shortDate, region, "", "aws4_request")

        val builder = StringBuilder("AWS4-HMAC-SHA256 ")
        builder.append("Credential=$accessKeyId/$scope")
        builder.append(", ${"SignedHeaders=" + buildSignedHeaders(requestOptions.headers)}")
        builder.append(", ${"Signature=" + computeSignature(region, shortDate, scope, contentSha256)}")

        return builder.toString()
    }

    private fun computeSignature(region: String, shortDate: String, scope: String, contentSha256: String): String {
        val datetime = DateFormats.instance.formatBasicTimestamp(requestOptions.date)

        val canonicalRequest = JoinUtils.joinVarargs(
            "\n",
            *arrayOf<String?>(
                requestOptions.method!!,
                UrlUtils.normalizePath(requestOptions.uri.path),
                UrlUtils.buildQueryString(requestOptions.parameters, false),
                buildCanonicalHeaders(requestOptions.headers),
                buildSignedHeaders(requestOptions.headers),
                contentSha256
            )
        )
        val stringToSign = JoinUtils.joinVarargs(
            "\n", "AWS4-HMAC-SHA256", datetime, scope, ByteCodec.sha256Hex(
                canonicalRequest
            )
        )

        val kSecret = (("" + config.credentials!!.secretKey).toByteArray())
        val kDate = ByteCodec.hmacSha256(kSecret, shortDate.toByteArray())
        val kRegion = ByteCodec.hmacSha256(kDate, region.toByteArray())
        val kService = ByteCodec.hmacSha256(kRegion, "".toByteArray())
        val kSigning = ByteCodec.hmacSha256(kService, "".toByteArray())
        val signature = ByteCodec.toHex(ByteCodec.hmacSha256(kSigning, stringToSign.toByteArray()))

        wrapSigningStream(
            requestOptions, datetime, scope,
            kSigning, signature
        )

        return signature
    }

    private fun buildRequest(
        method: String,
        callback: ProgressCallback?,
        content: InputStream?
    ): Request {
        val urlBuild = requestOptions.uri.toASCIIString()
        val query = UrlUtils.buildQueryString(requestOptions.parameters, false)
        val urlStr = if (query.isNotEmpty()) "$urlBuild?$query" else urlBuild

        val builder = Request.Builder().url(urlStr)

        when {
            method == "GET" -> builder.get()
            method == "PUT" -> {
                if (requestOptions.content != null) {
                    builder.put(
                        BubbleController(
                            MediaType.parse(requestOptions.headers["Content-Type"] ?: ""),
                            requestOptions.headers["Content-Length"]?.toLong() ?: 0L,
                            callback,
                            content
                        )
                    )
                } else {
                    builder.put(RequestBody.create(null, ByteArray(0)))
                }
            }
            method == "POST" -> {
                if (requestOptions.content != null) {
                    builder.post( BubbleController(
                        MediaType.parse(requestOptions.headers["Content-Type"] ?: ""),
                        requestOptions.headers["Content-Length"]?.toLong() ?: 0L,
                        null,
                        content
                    ))
                } else {
                    builder.post(RequestBody.create(null, ByteArray(0)))
                }
            }
            method == "DELETE" -> builder.delete()
            else -> {
                if (method == "HEAD") {
                    throw AwsClientException("Unknown HTTP method name: $method")
                }
                builder.head()
            }
        }

        for ((headerKey, headerValue) in requestOptions.headers) {
            builder.addHeader(headerKey, headerValue)
        }

        return builder.build()
    }

    private fun buildSignedHeaders(headers: Map<String, String>): String {
        return headers.keys
            .sortedWith(String.CASE_INSENSITIVE_ORDER)
            .filter { isSignableHeader(it) }
            .joinToString(";") { it.lowercase(Locale.getDefault()) }
    }

    private fun buildCanonicalHeaders(headers: Map<String, String>): String {
        val sorted = headers.keys.sortedWith(String.CASE_INSENSITIVE_ORDER)
        val sb = StringBuilder()

        sorted.filter { isSignableHeader(it) }.forEach { key ->
            val lowerKey = key.lowercase(Locale.getDefault())
            val fixedKey = lowerKey.replace("".toRegex(), " ")
            val value = headers[key]

            sb.append(fixedKey).append(":")
            value?.let { sb.append(it.replace("".toRegex(), " ")) }
            sb.append("\n")
        }

        return sb.toString()
    }

    private fun computeRetryDelay(exception: AwsClientException, attempt: Int, retryPolicy: RetryPolicy): Long {
        val retriesAttempted = attempt - 1
        return if (retriesAttempted >= retryPolicy.maxAttempts) {
            0L
        } else {
            retryPolicy.maxDelay.coerceAtMost(retryPolicy.delay(exception, retriesAttempted))
        }
    }

    private fun isSignableHeader(name: String): Boolean {
        return name.equals("date", true) ||
                "Content-MD5".equals(name, true) ||
                "host".equals(name, true) ||
                name.startsWith("")
                || name.startsWith("")
    }

    private fun getRegionFromUri(uri: URI): String {
        val host = uri.host
        if (host.endsWith(".amazonaws.com")) {
            return parseRegion(host.substring(0, host.length - 14))
        }
        if (host.endsWith(".amazonaws.com.cn")) {
            return parseRegion(host.substring(0, host.length - 17))
        }
        return ""
    }

    private fun parseRegion(fragment: String): String {
        val matcher = REGION_PATTERN.matcher(fragment)
        if (matcher.matches()) {
            return matcher.group(1)
        }
        val index = fragment.lastIndexOf('.')
        if (index == -1) {
            return "us-east-1"
        }
        val region = fragment.substring(index + 1)
        return if ("" == region) "" else region
    }

    private fun wrapSigningStream(
        requestOptions: UriRequest,
        dateTime: String,
        scope: String,
        kSigning: ByteArray,
        signature: String
    ) {
        if (requestOptions.isCacheable()) {
            val stream = requestOptions.content
            if (stream != null) {
                requestOptions.content = ChunkedSigningInputStream(stream, kSigning, dateTime, scope, signature)
            }
        }
    }

    companion object {
        var clockSkewMillis: Long = 0L

        private val dnsCache: MutableMap<String, InetAddress> = mutableMapOf()

        private val clientLazy = lazy {
            (OkHttpClient.Builder().apply {
                val hour = TimeUnit.SECONDS
                connectTimeout(30, hour)
                readTimeout(30, hour)
                writeTimeout(60, hour)
                retryOnConnectionFailure(true)
                cache(null)
                dns(CachedDns(dnsCache))

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    UrlUtils.configureTls(this)?.let {
                        connectionSpecs(it)
                    }
                }
            }.build()
            )
        }

        private val client get() =
            clientLazy.value

        private val REGION_PATTERN = Pattern.compile("")

        fun newExecutor(requestOptions: UriRequest, config: UserAgent): AwsRequestExecutor {
            return AwsRequestExecutor(
                requestOptions,
                config
            )
        }
    }
}
