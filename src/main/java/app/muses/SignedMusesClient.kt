/*
 * Adds device and app parameters to a request's query map and signs it with an MD5 hash. The hash
 * covers the sorted query, the request path and any form fields. It also chooses the host segment,
 * production or test, from SessionFacade. Subclasses call appendCommonParams on their map before
 * request.
 */
package app.muses

import android.os.Build
import app.info2.SessionFacade
import app.media.HardwareInfo
import app.media.md5
import data.model.RequestBuilder
import okhttp3.FormBody
import org.velreren.context.QyContext
import java.util.SortedMap

open class SignedMusesClient : MusesApiClient() {
    /**
     * Only FormBody fields are collected; any other or missing body yields an empty map, which
     * takeIf turns into null.
     */
    override fun SortedMap<String, String>.appendCommonParams(
        path: String,
        method: String,
        requestBody: RequestBuilder?
    ) {
        val body = requestBody?.body
        appendDeviceParams(
            this, path, method,
            mutableMapOf<String, String>().apply {
                if (body is FormBody) {
                    for (i in 0 until body.size()) {
                        put(body.name(i), body.value(i))
                    }
                }
            }.takeIf { it.isNotEmpty() })
    }

    private fun appendDeviceParams(
        params: SortedMap<String, String>,
        path: String,
        method: String,
        postParams: Map<String, String>?
    ) {
        // putWhenAbsent leaves any value the caller already set, such as os_version or uid.
        params.putWhenAbsent("method", method)
        params.putWhenAbsent("business_code", "Muses_SDK")
        params.putWhenAbsent("agent", "1")
        params.putWhenAbsent("agent_version", SessionFacade.getOsVersion())
        params.putWhenAbsent("muses_env", getBuildType().value.toString())
        params.putWhenAbsent("source", SessionFacade.getChannelId())
        params.putWhenAbsent("sdk_version", "2.12.5.4")
        // The timestamp is in epoch milliseconds, so each call produces a different sign.
        params.putWhenAbsent("timestamp", System.currentTimeMillis().toString())
        params.putWhenAbsent("phone_model", Build.MODEL)
        params.putWhenAbsent("cpu", HardwareInfo.getHardware())
        params.putWhenAbsent("os_version", Build.VERSION.SDK_INT.toString())
        params.putWhenAbsent("qyid", QyContext.getQiyiId(QyContext.getAppContext()))

        // sign is computed last so that it covers every field added above; it is not itself part
        // of the hashed map.
        params.putWhenAbsent("sign", signParams(params, path, postParams))
    }

    // Hashes the sorted params, the request uri and the form fields as "key=value&" pairs plus a suffix.
    private fun signParams(
        params: SortedMap<String, String>,
        uri: String,
        postParams: Map<String, String>?
    ): String {
        // The hash works on a copy, so uri and form fields never enter the query. With params
        // {a=1,b=2} and uri "x", the hashed text is "a=1&b=2&uri=/x&" plus the time-zone suffix,
        // and a form field with the same key replaces the query value.
        return (params.toSortedMap().apply {
            this["uri"] = uri.let {
                if (it.startsWith("/")) it else "/$it"
            }
            postParams?.let { putAll(it) }
        }.toList().joinToString("", postfix = SessionFacade.getTimeZone()) {
            "${it.first}=${it.second}&"
        }).md5()
    }

    /**
     * This value becomes the first path segment in buildUrl.
     */
    override fun baseUrl(): String {
        return getEnvironment().host
    }

    private fun getEnvironment(): MusesHost = if (SessionFacade.isAllowed()) MusesHost.PROD else MusesHost.TEST

    /**
     * The mode's value is sent as muses_env: 1 for DEBUG, 2 for RELEASE.
     */
    private fun getBuildType(): RunMode = if (SessionFacade.isTablet()) RunMode.DEBUG else RunMode.RELEASE

    enum class MusesHost(val host: String) {
        TEST("upload-test.example"), PROD("upload.example")
    }

    enum class RunMode(val value: Int) {
        DEBUG(1), RELEASE(2)
    }
}
