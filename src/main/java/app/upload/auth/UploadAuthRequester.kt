/*
 * Sends blocking POST requests to the upload auth endpoints on the Bifrost host to fetch upload
 * parameters, finish an upload and send user metadata. Each instance owns one lazily built
 * OkHttpClient whose interceptors add a request id and sign requests for the business name, and
 * every request is logged under that name. Each request body is the Gson JSON of the model passed
 * in, and each Response goes back to the caller unread.
 */
package app.upload.auth

import com.google.gson.Gson
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.UploadLocation
import com.velreren.qyuploader.net.model.UserMetaParam
import app.syvario.LogPublisher
import app.syvario.UrlBuilder
import app.syvario.UrlUtils
import app.network.headers.RequestIdInterceptor
import com.syroro.utils.HttpUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import uploadconfig.GlobalConfig2
import uploadconfig.UrlProvider
import java.util.concurrent.TimeUnit

class UploadAuthRequester private constructor(private val business: String) {
    companion object Factory{
        fun create(business:String):UploadAuthRequester{
            return UploadAuthRequester(business)
        }
    }

    /**
     * Built on the first use of okHttpClient and then reused for every call on this instance, with
     * 30-second connect, read and write timeouts.
     */
    private val businessHolder = lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestIdInterceptor())
            .addInterceptor(RequestSigner(business))
            .build()
    }

    val okHttpClient:OkHttpClient get() {
        return businessHolder.value
    }

    fun getUploadParams(
        objectId:String?,
        fileId:String?,
        location: UploadLocation,
        fileSize:Long,
        verifyFallback:String?,
        verifyToken:String?
    ): Response {
        // Example: objectId null, fileId f1, fileSize 1024 and codec types 1 and 2 give
        // file_id=f1, file_size=1024, file_type=mp4, oss_type=1, oss_type=2.
        val params = mutableListOf<Pair<String,String>>()

        objectId?.let {
            params.add("object_id" to it)
        }

        fileId?.let {
            params.add("file_id" to it)
        }

        params.add("file_size" to fileSize.toString())
        params.add("file_type" to "mp4")

        verifyFallback?.let {
            params.add("fallback" to it)
        }

        verifyToken?.let {
            params.add("token" to it)
        }

        // Adds one oss_type pair per configured codec type, so the key can repeat.
        GlobalConfig2.codecTypes.forEach {
            params.add("oss_type" to it.toString())
        }

        val url = UrlBuilder.buildUrl(UrlProvider.getBifrostHost() + "/v1/upload/auth/get_upload_params", params)

        val request: Request = UrlUtils.buildPostRequest(url, null,
            RequestBody.create(HttpUtils.MEDIA_JSON, Gson().toJson(location)))

        LogPublisher.instance.logRequest(business,"ParamRequester",request)

        // execute blocks the calling thread until the response arrives, and the caller must close
        // the returned response.
        val response = okHttpClient.newCall(request).execute()

        return response
    }

    fun finishUpload(fileId:String,braraLiaFinishInfo: BraraLiaFinishInfo):Response{
        val params = mutableListOf<Pair<String,String>>()

        params.add("file_id" to fileId)
        // Only file_id goes in the query; the finish info travels as the JSON body.
        val url = UrlBuilder.buildUrl(UrlProvider.getBifrostHost() + "/v1/upload/auth/finish", params)

        val request: Request = UrlUtils.buildPostRequest(url, null,
            RequestBody.create(HttpUtils.MEDIA_JSON, Gson().toJson(braraLiaFinishInfo)))

        LogPublisher.instance.logRequest(business,"ParamRequester",request)

        val response = okHttpClient.newCall(request).execute()

        return response
    }

    fun uploadUserMeta(userMetaParam: UserMetaParam):Response{
        // There are no query parameters here, so the URL is used as it is, without UrlBuilder.
        val url = UrlProvider.getBifrostHost() + "/v1/upload/auth/upload_user_meta"

        val request: Request = UrlUtils.buildPostRequest(url, null,
                RequestBody.create(HttpUtils.MEDIA_JSON, Gson().toJson(userMetaParam)))

        LogPublisher.instance.logRequest(business,"ParamRequester",request)

        val response = okHttpClient.newCall(request).execute()

        return response
    }
}
