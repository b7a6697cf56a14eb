/*
 * Sends stat parameters to the stat endpoint as a blocking POST over one shared, lazily built
 * OkHttp client.
 */
package app.stat

import app.syvario.UrlBuilder
import app.syvario.UrlUtils
import okhttp3.OkHttpClient
import okhttp3.Response
import uploadconfig.UrlProvider

object StatClient {

    /**
     * 统一使用OkHttp发送请求
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    fun sendStat(params: MutableMap<String, String>): Response {
        // The parameters are encoded into the URL, and the request is built with null for both
        // remaining arguments.
        val logUrl = UrlBuilder.buildUrlFromMap("${UrlProvider.getPizzaUrl()}/stat", params)
        val request = UrlUtils.buildPostRequest(logUrl, null, null)
        // execute blocks the calling thread, and the caller must close the returned Response.
        return client.newCall(request).execute()
    }

}
