/*
 * OkHttp interceptor that adds common query parameters and a business token to every outgoing URL.
 * It then appends a sign computed from that extended URL and tags the request with an increasing
 * e_id header. For GET requests, every query parameter is signed. For other methods, only the
 * method, path, app_key and ts are signed. The signed text is the sorted key=value pairs joined by
 * "&", followed by "&" and the business secret, and passed through ByteCodec.encode.
 */
package app.upload.auth

import android.os.Build
import android.os.Bundle
import app.syvario.ByteCodec
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import uploadconfig.GlobalConfig2.Instance as EnvironmentInfo

class RequestSigner(private val business: String) : Interceptor {

    companion object {
        /**
         * Shared by all RequestSigner instances. incrementAndGet gives the first request the value
         * 1 and keeps values distinct across threads.
         */
        private var requestCounter = AtomicInteger(0)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val rawRequest = chain.request()
        val params = buildCommonParams(business)

        params.putString(EnvironmentInfo.getCookieKey(business), EnvironmentInfo.getBusinessToken(business))
        // sign is added only after the other parameters, so buildSign reads them from the URL but
        // never sees a sign of its own.
        val urlSigned = rawRequest.url().appendParams(params).let {
            it.newBuilder().addQueryParameter("sign", buildSign(rawRequest.method(), it)).build()
        }

        val request = rawRequest.newBuilder()
            .method(rawRequest.method(), rawRequest.body())
            .addHeader("e_id", requestCounter.incrementAndGet().toString())
            .url(urlSigned)
            .build()

        return chain.proceed(request)
    }

    // common query parameters added to every request
    fun buildCommonParams(business: String): Bundle = Bundle().apply {
        val conf = EnvironmentInfo
        putString("ptid", conf.appName)
        putString("qyid", conf.platform)
        putString("dfp", conf.productId)
        putString("agenttype", conf.secretKey)
        putString("phone_type", "android")
        putString("phone_version", Build.MODEL)
        putString("app_version", conf.getBusinessAppId(business))
        putString("sdk_version", "4.2.11")
        putString("ts", System.currentTimeMillis().toString())
        putString("app_key", conf.normalizeBusiness(business))
    }

    // sign:
    //    1.拼接text：按以上params的字典序拼接参数名=参数值&…
    //    2.text + “&” + secret
    fun buildSign(method: String, url: HttpUrl): String {

        val params = mutableMapOf<String, String>()
        params["method"] = method.uppercase(Locale.getDefault())
        // Path segments [v1, upload] become "/v1/upload".
        params["uri"] = url.pathSegments().joinToString("/", "/")

        when(method.equals("GET", true)) {
            true -> url.queryParameterNames().forEach {
                params[it] = url.queryParameter(it) ?: ""
            }
            false -> {
                params["app_key"] = url.queryParameter("app_key") ?: ""
                params["ts"] = url.queryParameter("ts") ?: ""
            }
        }

        // Keys are sorted before joining. For example, ts, method, app_key and uri give
        // "app_key=..&method=POST&ts=..&uri=/v1/upload" before the secret is appended.
        var text = params.keys.sorted().joinToString("&", transform = ParamFormatter(params))
        text += "&" + EnvironmentInfo.getBusinessSecret(business)

        return ByteCodec.encode(text)
    }

    fun HttpUrl.appendParams(params: Bundle): HttpUrl {
        val builder = newBuilder()
        params.keySet().forEach {
            // A missing or null Bundle value is sent as an empty query value rather than being
            // dropped.
            val value = when(val value = params[it]) {
                null -> ""
                else -> value.toString()
            }
            builder.addQueryParameter(it, value)
        }
        return builder.build()
    }
}
