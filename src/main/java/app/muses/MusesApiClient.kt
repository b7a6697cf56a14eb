/*
 * Gives the Muses clients their shared plumbing: URL building, request execution and decoding of
 * the JSON envelope. request builds the URL from params, sends it through execute and turns the
 * JSON reply into an ApiResponse, which then passes through checkSuccess. appendCommonParams is a
 * hook that request does not call, so callers must invoke it on their params first. Each client is
 * its own CoroutineScope on the IO dispatcher.
 */
package app.muses

import app.net2.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import data.model.ApiResponse
import data.model.RequestBuilder
import data.model.checkSuccess
import data.model.isA00000
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.SortedMap
import kotlin.coroutines.CoroutineContext

abstract class MusesApiClient : BaseRequester(), CoroutineScope {
    /**
     * Each instance owns a separate scope, so coroutines launched from a subclass run on the IO
     * dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    val gson = Gson()

    /**
     * Does nothing here; subclasses override it to add shared and signing parameters.
     */
    open fun SortedMap<String, String>.appendCommonParams(
        path: String,
        method: String,
        requestBody: RequestBuilder? = null
    ) {

    }

    /**
     * The service's host (baseUrl) lies under the app's server setting (AppConfig.SERVER_SETTING,
     * this machine unless set), as the first path segment, e.g. http://127.0.0.1:8080/<host>/<path>.
     */
    fun buildUrl(
        path: String,
        params: SortedMap<String, String>,
    ): HttpUrl {
        // For example, baseUrl "h", path "/a/b" and params {k=v} give <server>/h/a/b?k=v; the
        // leading slash is trimmed so that no empty segment appears.
        return HttpUrl.get(AppConfig.server()).newBuilder()
            .addPathSegment(baseUrl())
            .addPathSegments(path.trimStart('/'))
            .apply {
                // The sorted map keeps query keys in ascending order, and addQueryParameter
                // encodes each key and value.
                params.forEach { (key, value) ->
                    addQueryParameter(key, value)
                }
            }
            .build()
    }

    suspend fun <T> request(
        type: Type,
        path: String,
        method: String,
        params: SortedMap<String, String>,
        body: RequestBody?
    ): ApiResponse<T> {
        val url = buildUrl(path, params)
        val request = Request.Builder().url(url).method(method, body).build()
        // The success test passed to checkSuccess is isA00000 applied to the decoded response.
        return execute(request).toMusesResponse<T>(type).checkSuccess { it.isA00000() }
    }

    fun <T> Response.toMusesResponse(
        type: Type,
    ): ApiResponse<T> {
        // The body can be read as a string only once; a null body throws IllegalStateException.
        val content = this.body()?.string() ?: error("body is null")
        val jsonBody = JSONObject(content)
        // optString yields an empty string when code or msg is absent.
        val code = jsonBody.optString("code")
        val msg = jsonBody.optString("msg")
        val dataType = object : TypeToken<JSONObject>() {}.type
        // When the caller asks for JSONObject, the whole envelope is returned as the data, not
        // just its data field.
        return if (type == dataType) {
            ApiResponse(code, msg, jsonBody as T)
        } else {
            // Otherwise only the data field is decoded with Gson; if that key is missing,
            // JSONObject.get throws JSONException.
            ApiResponse(
                code,
                msg,
                gson.fromJson(jsonBody.get("data").toString(), type)
            )
        }
    }
}
