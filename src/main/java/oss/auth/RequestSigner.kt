/*
 * Signs and sends object-storage HTTP requests over one shared OkHttp client, retrying failed
 * attempts as the configured retry policy allows. executeWithRetry stamps a Date header shifted by
 * a process-wide server clock offset. It then builds the Authorization header through
 * computeSignature, which hashes the body into Content-MD5 and joins the method, canonical headers
 * and canonical resource. buildRequest turns the request options into an OkHttp Request, and
 * parseResponse records the server Date before running the response checkers. Clock-skew errors
 * update the shared offset, so later signatures follow server time.
 */
package oss.auth

import android.os.Build
import android.util.Base64
import app.useragent.UserAgent
import net.zalrorix.CachedDns
import app.exception3.AppException
import app.exception3.OssError
import app.exception3.RetryableException
import app.exception3.ServerException
import app.oss2.OssBodyConsumer
import app.oss2.OssErrorHandler
import app.oss2.OssMetadataHandler
import oss.client.ReplayableStream
import oss.client.ResponseBase
import oss.client.ResponseChecker
import request.ProgressRequestBody as BubbleController
import request.BaseRequest as ChargeInterceptor
import net.Md5InputStream
import net.OssErrorCode
import request.ProgressCallback
import oss.http.RetryPolicy
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import app.syvario.ByteCodec
import app.syvario.DateFormats as DateUtils2
import app.syvario.JoinUtils
import app.syvario.UrlUtils
import java.io.InputStream
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class RequestSigner private constructor(private val requestOptions: ChargeInterceptor, private val config: UserAgent) {

    /**
     * parseResponse tries these checkers in array order and stops at the first whose check returns
     * true, so their order decides which one handles a response.
     */
    private val responseHandlers: Array<ResponseChecker> =
        arrayOf(OssMetadataHandler(), OssErrorHandler(), OssBodyConsumer())

    // 保存服务器返回的Date
    private var serverDate: String? = null

    companion object {
        // 服务器时间减去本地时间的值。
        @Volatile
        private var serverTimeOffset: Long = 0
        /**
         * Handed to the DNS resolver of the single shared client; it is a plain LinkedHashMap with
         * no locking here.
         */
        private val dnsCache: MutableMap<String, InetAddress> = LinkedHashMap()

        /**
         * Only query parameters with these exact names enter the canonical resource; all other
         * parameters stay out of the signature.
         */
        private val subResources = listOf("acl", "uploadId", "partNumber", "uploads", "security-token")

        /**
         * Built lazily on first use and reused by every signer; cache(null) turns off HTTP
         * response caching.
         */
        private val client: OkHttpClient by lazy {
            val builder: OkHttpClient.Builder = OkHttpClient.Builder().apply {
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
                retryOnConnectionFailure(true)
                cache(null)
                dns(CachedDns(dnsCache))
            }

            // Below API 22 the connection specs come from UrlUtils
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // When configureTls returns null, the builder keeps OkHttp's default connection
                // specs.
                UrlUtils.configureTls(builder)?.apply {
                    builder.connectionSpecs(this)
                }
            }
            builder.build()
        }

        fun newSigner(requestOptions: ChargeInterceptor, config: UserAgent): RequestSigner {
            return RequestSigner(requestOptions, config)
        }
    }

    /**
     * 设置Content-MD5请求头，并返回待签名的字符串。
     */
    private fun contentMd5(): String {
        // The stream is read to its end to hash it. Only a ReplayableStream is rewound, so only
        // such a body can still be sent from its start afterwards.
        requestOptions.body?.let {
            val md5 = Md5InputStream(it)
            // 读取输入流以计算MD5
            md5.readBytes()
            val contentMd5 = Base64.encodeToString(md5.digest(), Base64.NO_WRAP) ?: ""

            it.let { if (it is ReplayableStream) (it as? ReplayableStream)?.rewind() }
            requestOptions.putHeader("Content-MD5", contentMd5)
            // Header keys are lowercased before canonicalization, so the later filter and sort
            // work on lowercase names.
            return JoinUtils.joinVarargs(
                "\n",
                requestOptions.method!!,
                canonicalizeHeaders(requestOptions.headers.mapKeys { it.key.lowercase(Locale.getDefault()) }, contentMd5),
                canonicalizedResource()
            )
        } ?: run {
            // Without a body, an empty Content-MD5 header is still stored, so it remains a signed
            // header and adds an empty line to the string to sign.
            requestOptions.putHeader("Content-MD5", "")
            return JoinUtils.joinVarargs(
                "\n",
                requestOptions.method!!,
                canonicalizeHeaders(requestOptions.headers.mapKeys { it.key.lowercase(Locale.getDefault()) }, ""),
                canonicalizedResource()
            )
        }

    }


    /**
     * The query string is appended only when it is non-empty. Every stored header is copied onto
     * the request, followed by a Host header.
     */
    private fun buildRequest(methodName: String, callback: ProgressCallback?, inputStream: InputStream?): Request {
        val url = requestOptions.uri.toASCIIString()
        val params = UrlUtils.buildQueryString(requestOptions.queryParams, false)
        val requestBuilder = Request.Builder()
            .url(if (params.isNotEmpty()) "$url?$params" else url)

        when (methodName) {
            "DELETE" -> {
                requestBuilder.delete()
            }

            "GET" -> {
                requestBuilder.get()
            }

            "HEAD" -> {
                requestBuilder.head()
            }

            "POST" -> {
                requestBuilder.post(
                    requestOptions.body?.let {
                        // POST bodies get a null progress callback, while PUT passes the caller's
                        // callback. A missing Content-Length header becomes 0.
                        BubbleController(
                            MediaType.parse(requestOptions.headers["Content-Type"]
                                ?: "application/octet-stream"),
                            requestOptions.headers["Content-Length"]?.toLong() ?: 0L,
                            null,
                            inputStream
                        )
                    } ?: RequestBody.create(null, byteArrayOf())
                )
            }

            "PUT" -> {
                requestBuilder.put(
                    requestOptions.body?.let { body ->
                        val contentType = requestOptions.headers["Content-Type"] ?: "application/octet-stream"
                        val contentLength = requestOptions.headers["Content-Length"]?.toLong() ?: 0L
                        BubbleController(
                            MediaType.parse(contentType),
                            contentLength,
                            callback,
                            inputStream
                        )
                    } ?: RequestBody.create(null, byteArrayOf())
                )
            }

            else -> {
                // An unsupported method fails before any network call; executeWithRetry still runs
                // it through the retry decision as an AppException.
                throw AppException("Unknown HTTP method name: $methodName")
            }
        }


        requestOptions.headers.forEach { (key, value) -> requestBuilder.addHeader(key, value) }
        requestBuilder.addHeader("Host", UrlUtils.getHostAndPort(requestOptions.uri))

        return requestBuilder.build()

    }

    /**
     * Each loop pass re-signs with a fresh Date, so a retried request carries a new signature.
     * Every failure is turned into an AppException. getRetryDelay then decides whether to sleep
     * and retry or to rethrow.
     */
    fun <T : ResponseBase> executeWithRetry(
        responseClass: Class<T>,
        callback: ProgressCallback? = null
    ): T {
        var timeOfSigning = 0L
        var attempt = 1
        while (true) {
            val exception: AppException = try {
                // Declared outside the try so the skew handler can compare the server time with
                // the exact time that was signed; config.timeout is added to the local clock.
                timeOfSigning = config.timeout + Calendar.getInstance().timeInMillis
                val signDate = Date(serverTimeOffset + timeOfSigning)
                requestOptions.setDate(signDate)
                requestOptions.putHeader("Date", DateUtils2.formatHttpDate(signDate))
                requestOptions.putHeader("Authorization", authorizationHeader())

                val request = buildRequest(
                    requestOptions.method ?: "",
                    callback,
                    requestOptions.body
                )

                val call = client.newCall(request)
                return parseResponse(call, responseClass)

            } catch (oe: OssError) {
                // 首先判断是否是请求时间过于倾斜错误。
                if (OssErrorCode.REQUEST_TIME_TOO_SKEWED.matches(oe.errorCode)) {
                    // The new offset is the server Date minus the signed time, so the next attempt
                    // signs at roughly server time. The lock is on this instance only, although
                    // the offset is shared.
                    val serverTime = DateUtils2.parseHttpDate(serverDate)
                    if (serverDate != "" && serverTime != null) {
                        synchronized(this) {
                            serverTimeOffset = serverTime.time - timeOfSigning
                        }
                    }
                    // A skew error is still returned as-is, so the retry policy decides whether
                    // the re-signed attempt happens.
                    oe
                } else if (OssErrorCode.values().map { it.toString() }.contains(oe.errorCode)) {
                    // 如果是已知的错误码，返回一个重试异常
                    RetryableException(oe.message ?: "", 0)
                } else {
                    // Codes listed in OssErrorCode become a RetryableException with code 0;
                    // unlisted codes pass through unchanged.
                    oe
                }

            } catch (ue: UnknownHostException) {
                // 再判断是否是DNS不存在的主机错误。
                ServerException(ue.message ?: "", 1)
            } catch (ae: AppException) {
                ae
            } catch (e: Exception) {
                // Any other failure, such as an I/O error from the call, is wrapped with its
                // message and cause.
                AppException("Unable to execute HTTP request, " + e.localizedMessage, e)
            }

            // attempt starts at 1, so the first failure asks the policy about zero-based attempt
            // 0.
            val delay = getRetryDelay(exception, attempt, config.retryPolicy)
            if (delay <= 0) throw exception
            try {
                // After the sleep, a replayable body is rewound so the next attempt sends it from
                // the beginning.
                Thread.sleep(delay)
            } catch (ie: InterruptedException) {
                throw AppException("Delay interrupted", ie)
            }
            (requestOptions.body as? ReplayableStream)?.rewind()
            attempt++
        }

    }

    @Throws(Exception::class)
    private fun <T : ResponseBase> parseResponse(call: Call, responseClass: Class<T>): T {
        // Blocking call on the caller's thread.
        val response = call.execute()

        this@RequestSigner.serverDate = response.header("Date")

        // responseClass needs an accessible no-argument constructor; the checkers then fill the
        // returned instance in place.
        val result = responseClass.newInstance()

        responseHandlers.firstOrNull { handler -> handler.check(response, result) }

        return result
    }

    fun computeSignature(): String {
        val signString = contentMd5()
        // Missing credentials give an empty secret key rather than an error.
        val secretKey = config.credentials?.secretKey ?: ""
        return String(Base64.encode(ByteCodec.sign(secretKey.toByteArray(), signString.toByteArray()), Base64.NO_WRAP))
    }


    /**
     * Keeps the Date, Content-MD5, Content-Type and x-oss- headers and sorts them
     * case-insensitively. x-oss- headers add "key:value", while the others add only their trimmed
     * value. Example: content-md5=abc, content-type=text/plain, date=D, x-oss-meta-a=1 gives
     * "abc\ntext/plain\nD\nx-oss-meta-a:1".
     */
    private fun canonicalizeHeaders(headers: Map<String, String>, contentMd5: String): String {


        val ossHeaders = mutableListOf<String>()
        val tmpHeaders = headers.keys.filter { isSignedHeader(it) }
        ossHeaders.addAll(tmpHeaders)
        Collections.sort(ossHeaders, String.CASE_INSENSITIVE_ORDER)

        val sb = StringBuilder()

        for (key in ossHeaders) {
            val lowerKey = key.lowercase(Locale.getDefault()).trim()
            val value = headers[key]
            if (lowerKey.startsWith("x-oss-")) {
                sb.append(lowerKey).append(':').append(value)
            } else {
                sb.append(value?.trim())
            }
            sb.append('\n')
        }
        // Removes the trailing newline left by the loop.
        sb.deleteCharAt(sb.length - 1)
        return sb.toString()
    }

    // 获取指定Request的规范化的资源描述字符串。
    private fun canonicalizedResource(): String {
        val builder = StringBuilder()

        // Append first part of the host
        val domainParts = requestOptions.uri.host.split(".")
        // Takes the first host label; host "bucket.region.example.com" yields "/bucket".
        builder.append("/" + domainParts[0])


        // Append path
        val requestPath = requestOptions.uri.path
        builder.append(if (requestPath.isNullOrEmpty()) "/" else requestPath)

        // Append sub-resource
        val subResourceMap = requestOptions.queryParams
            .filter { subResources.contains(it.key) }
            .toSortedMap()

        // Keys come out in natural sort order; uploadId=5 with partNumber=2 gives
        // "?partNumber=2&uploadId=5". A key with an empty value appears bare, as in "?uploads".
        if (subResourceMap.isNotEmpty()) {
            builder.append('?')
            subResourceMap.forEach {
                builder.append(it.key)
                if (!it.value.isNullOrEmpty()) {
                    builder.append('=').append(it.value)
                }
                builder.append('&')
            }
            builder.deleteCharAt(builder.length - 1)
        }

        return builder.toString()
    }

    /**
     * Returns 0 to mean stop. With maxAttempts 3, failures on attempts 1 to 3 may retry, and
     * attempt 4 gets 0, so at most four calls are made; maxDelay caps every delay.
     */
    private fun getRetryDelay(exception: AppException, attempt: Int, retryPolicy: RetryPolicy): Long {
        val zeroBasedAttempt = attempt-1
        return if (zeroBasedAttempt >= retryPolicy.maxAttempts) 0L
        else retryPolicy.maxDelay.coerceAtMost(retryPolicy.delay(exception, zeroBasedAttempt))
    }

    /**
     * Keys arrive lowercased from contentMd5, so the case-sensitive x-oss- prefix check matches
     * such headers whatever casing they were stored with.
     */
    private fun isSignedHeader(header: String): Boolean {
        return "Date".equals(header, ignoreCase = true) ||
                "Content-MD5".equals(header, ignoreCase = true) ||
                "Content-Type".equals(header, ignoreCase = true) ||
                header.startsWith("x-oss-")
    }

    /**
     * Produces "OSS accessKeyId:signature". Building it re-reads the body to compute the MD5.
     */
    private fun authorizationHeader(): String {
        return "OSS ${config.credentials?.accessKeyId ?: ""}:${computeSignature()}"
    }
}
