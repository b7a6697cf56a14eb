/*
 * Builds and signs requests to the video publish service and reports each result through
 * PublishCallback on the main dispatcher. publish turns a VideoUploadInfo into a sorted parameter
 * map with buildPublishParams, while checkPublishRisk assembles a smaller map; both hand it to
 * publishRequest, which runs the call in a coroutine on the IO dispatcher. There fillCommonParams
 * adds session-wide fields and a sign that computeSign derives as an MD5 over the sorted key=value
 * pairs followed by the secret from secretProvider. paramHolder is state shared by every request
 * on one instance: it is cleared before each request and then records that request's signing
 * inputs. The host comes from environment, which is PROD when SessionFacade allows it and TEST
 * otherwise.
 */
package publish

import android.text.TextUtils
import app.muses.MusesApiClient
import com.google.gson.reflect.TypeToken
import app.publish2.PublishConfigStore
import data.model.ApiResponse
import data.model.RequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.publish3.PublishPageMapper
import app.sdk.SdkBootstrap
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.context.mode.ModeContext
import app.util6.PlatformConfig
import app.info2.SessionFacade
import app.store.StringMapStore
import app.publish.task.VideoUploadInfo
import app.media.Digest
import app.media.MediaUtil
import java.io.File
import java.util.SortedMap
import java.util.TreeMap

/**
 * 发布服务接口
 */
class PublishApi(secret: () -> String) : MusesApiClient() {
    /**
     * Invoked on every signing, so the secret is read fresh for each request rather than fixed at
     * construction.
     */
    private val secretProvider: () -> String = secret
    /**
     * Each request path is this prefix, a slash and the endpoint name, e.g.
     * "/ugc_video_publish/api/publish".
     */
    private val basePath = "/ugc_video_publish/api"
    /**
     * Filled by computeSign with the secret, the signed string and its MD5, overwriting entries of
     * the same name; publishRequest clears it before signing.
     */
    private val paramHolder = StringMapStore()
    private val scope2 = CoroutineScope(Dispatchers.IO)
    /**
     * Evaluated on each read, so a change in SessionFacade.isAllowed() moves later requests to the
     * other host.
     */
    val environment: Environment2
        get() = (if (SessionFacade.isAllowed()) Environment2.PROD else null) ?: Environment2.TEST

    /**
     * Uses an empty secret when PublishConfigStore holds none.
     */
    @Deprecated("签名 secret 需要从外部传入，减少对业务依赖", ReplaceWith("MusesPublishRequester { MusesPublishService.publishSecret ?: \"\" }", "com.iqiyi.muses.publish.MusesPublishService"))
    constructor() : this({ PublishConfigStore.currentSecret ?: "" })

    /**
     * publishRequest calls exactly one of these per request, always on the main dispatcher.
     */
    interface PublishCallback {
        fun onSuccess(response: JSONObject)
        fun onError(error: Throwable)
    }
    enum class Environment2(val host: String) {
        TEST("ugc-publish-test.example"), PROD("ugc-publish.example"),
    }

    override fun baseUrl(): String {
        return environment.host
    }

    /**
     * Relies on the sorted map for a stable key order. Example: {a=1, b=2} with secret "s" joins
     * to "a=1&b=2s", because the secret is appended straight after the last pair with no
     * separator, and the MD5 of that string is returned as the sign.
     */
    private fun computeSign(params: SortedMap<String, String>): String {
        val secret = secretProvider()
        val value = params.toList().joinToString("&", postfix = secret) { (k, v) -> "$k=$v" }
        val md5 = Digest.md5String(value)
        paramHolder.entries.put("secret", secret)
        paramHolder.entries.put("value", value)
        paramHolder.entries.put("md5", md5)
        return md5
    }

    /**
     * Mutates params in place: the common fields are merged in first and the sign is added last.
     */
    private fun fillCommonParams(params: SortedMap<String, String>, businessType: Int) {
        var businessType = businessType
        val networkType = SessionFacade.getNetworkType()
        // Only when getNetworkType returns "5" is the business type remapped: 2 becomes 5 and 4
        // becomes 9. Any other value yields null from the else branch, and the elvis operator then
        // keeps the original.
        if (networkType == "5") {
            businessType = when (businessType) {
                2 -> {
                    5
                }

                4 -> {
                    9
                }

                else -> {
                    null
                }
            } ?: businessType
        }
        // The value from getNetworkType is what is sent as platformId. The timestamp is taken
        // here, when the coroutine runs, not when the caller asked.
        val commonParams = buildParams(
            "businessType" to businessType.toString(),
            "platformId" to networkType,
            "app_lm" to ModeContext.getAppLm(),
            "psp_uid" to SessionFacade.getUserId(),
            "psp_cki" to SessionFacade.getAuthCookie(),
            "timestamp" to System.currentTimeMillis().toString(),
            "qyid" to SessionFacade.getQiyiId(),
            "secure_p" to PlatformConfig.provideVersionTag(QyContext.getAppContext()),
            "app_k" to SessionFacade.getCountryCode(),
            "app_v" to SessionFacade.getAppVersion(),
            "dfp" to SdkBootstrap.getInstance().fingerPrint,
            "qypid" to SessionFacade.getScreenResolution()
        )
        // Replaces any same-named key already present, e.g. the "qypid" that buildPublishParams
        // set.
        params.putAll(commonParams)
        // Added after every other entry, so the sign covers all parameters but not itself.
        params["sign"] = computeSign(params)
    }

    /**
     * Collects into a map that allows null values so that absent fields can be put
     * unconditionally; they are converted at the end.
     */
    private fun buildPublishParams(info: VideoUploadInfo): TreeMap<String, String> {
        val map = TreeMap<String, String?>().apply {
            put("authcookie", SessionFacade.getAuthCookie())
            put("uid", SessionFacade.getQiyiId())
            put("uname", SessionFacade.getUserName())
            put("qypid", SessionFacade.getScreenResolution())
            put("fromType", "0")
            // A null channel id falls back to "34".
            put("channelId", info.channelId ?: "34")
            put("title", info.title)
            if (!TextUtils.isEmpty(info.description)) {
                put("description", info.description)
            }
            put("private_policy", info.privatePolicy)
            if (!TextUtils.isEmpty(info.coverSwiftUrl)) {
                put("location", info.coverSwiftUrl)
            }
            put("area", info.area)
            if (!TextUtils.isEmpty(info.bizParam)) {
                put("param", info.bizParam)
            }
            // Width and height are sent only when a size is returned and both dimensions are
            // non-zero.
            MediaUtil.getImageSize(info.coverPath)?.let { size ->
                if (size[0] != 0 && size[1] != 0) {
                    put("width", size[0].toString())
                    put("height", size[1].toString())
                }
            }

            // A Qy uploader sends either the qx_ file ids and URLs (uploadMode 1) or the OSS
            // fields, and proxyV1 "2". Any other uploader sends the cover URLs and fileId with
            // proxyV1 "1".
            if (info.isQyUploader) {
                put("upload_mode", info.uploadMode.toString())
                if (info.uploadMode == 1) {
                    put("qx_video_file_id", info.objectOrFileId)
                    put("qx_cover_file_id", info.coverFileId)
                    put("qx_video_url", info.ossVideoUrl)
                    put("qx_cover_url", info.ossCoverUrl)
                } else {
                    put("feedFileType", "mp4")
                    // Takes the text after the last dot when at least two characters follow it.
                    // Example: "/a/cover.png" gives index 9, which is below 11, so "png". "a.b"
                    // gives index 2, which is not below 2, so "jpg" stays.
                    var coverFileType = "jpg"
                    if (!TextUtils.isEmpty(info.coverPath)) {
                        if (info.coverPath.contains(".")) {
                            val index = info.coverPath.lastIndexOf(".") + 1
                            if (index < info.coverPath.length - 1) {
                                val str = info.coverPath.substring(index)
                                if (!TextUtils.isEmpty(str)) {
                                    coverFileType = str
                                }
                            }
                        }
                    }
                    put("coverFileType", coverFileType)
                    put("feedUrl", info.ossVideoUrl)
                    put("coverUrl", info.ossCoverUrl)
                    put("objectId", info.objectOrFileId)
                    put("ossType", info.ossType.toString())
                    put("ossAppKey", info.qyUploadAppKey)
                    put("agentType", SessionFacade.getAgentType())
                }
                put("proxyV1", "2")
            } else {
                put("httpOuterUrl", info.coverOuterUrl)
                put("url", info.coverOuterUrl)
                put("httpInnerUrl", info.coverInnerUrl)
                info.coverFrom?.let {
                    put("imageUploadType", it)
                }
                put("proxyV1", "1")
                put("fileId", info.fileId)
            }

            put("fromSource", PublishPageMapper.toPublishCode(SdkBootstrap.getInstance().externalId))
            put("piggyback", info.shortVideoId)

            // An explicit hashTagId wins. Otherwise hashTag is parsed as JSON and its "id" is
            // used. A parse failure is only printed, and no hashtagId is sent.
            if (!TextUtils.isEmpty(info.hashTagId)) {
                put("hashtagId", info.hashTagId)
            } else if (!TextUtils.isEmpty(info.hashTag)) {
                try {
                    val json = JSONObject(info.hashTag)
                    val id = json.optString("id")
                    if (!TextUtils.isEmpty(id)) {
                        put("hashtagId", id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (!TextUtils.isEmpty(info.poiList)) {
                put("poiList", info.poiList)
            }
            // Reads the raw info.businessType, before fillCommonParams remaps it. pgcType is 1 →
            // "20", 2 → "6", 3 → "25", and 4 → "32" for PGC or "30" otherwise. Other values add
            // none of these fields.
            val businessType = info.businessType
            if (businessType == 1) {
                put("pgcType", "20")
                put("extend", info.extend)
                put("video_feedback_list", info.videoFeedbackList)
            } else if (businessType == 2) {
                put("subBusinessType", info.sourceFromType)
                put("pgcType", "6")
                put("fileSize", info.videoSize.toString())
                if (!TextUtils.isEmpty(info.musicId)) {
                    put("musicId", info.musicId)
                }
                if (!TextUtils.isEmpty(info.gameId)) {
                    put("gameId", info.gameId)
                }
                if (!TextUtils.isEmpty(info.filterId)) {
                    put("filterId", info.filterId.toString())
                }
                if (!TextUtils.isEmpty(info.stickerId)) {
                    put("stickerId", info.stickerId.toString())
                }
            } else if (businessType == 3) {
                put("subBusinessType", "1")
                put("pgcType", "25")
                put("fileSize", info.videoSize.toString())
                if (!TextUtils.isEmpty(info.musicId)) {
                    put("musicId", info.musicId)
                }
                if (!TextUtils.isEmpty(info.gameId)) {
                    put("gameId", info.gameId)
                }
                if (!TextUtils.isEmpty(info.filterId)) {
                    put("filterId", info.filterId.toString())
                }
                if (!TextUtils.isEmpty(info.stickerId)) {
                    put("stickerId", info.stickerId.toString())
                }
            } else if (businessType == 4) {
                if (info.isPgc) {
                    put("pgcType", "32")
                } else {
                    put("pgcType", "30")
                }
                if (!TextUtils.isEmpty(info.tvid)) {
                    put("qipuId", info.tvid)
                }
                put("source", "QYMP_ANDROID")
                put("uploadType ", info.uploadType)
                if (!TextUtils.isEmpty(info.token)) {
                    put("token", info.token)
                }
            }

            var sha1 = info.sha1
            sha1?.isBlank()
            // the checksum is always recomputed from the video file
            sha1 = Digest.sha1File(File(info.videoPath))
            // Written back into info, so the caller's object holds the hash that was sent.
            info.sha1 = sha1
            put("sha1", sha1)
            put("app_publish_retry", info.appPublishRetry.toString())

            info.logo?.let { put("logo", it) }
            // Passed through toLong so the template id is sent as a whole number string.
            info.templateId?.let { put("template_id", it.toLong().toString()) }
            // Sent only when the mode's integer value is non-zero.
            info.customContentNode.takeIf { it.toInt() != 0 }?.let {
                put("custom_content_mode", it.toInt().toString())
            }
            info.dynamicCoverImageParam?.let {
                put("dynamic_cover_image_param", gson.toJson(it))
            }
            // Example: ["a", "b"] gives "a;b". An empty list gives "", which is not sent.
            info.tags?.let {
                val str = it.joinToString(";")
                if (str.isNotBlank()) {
                    put("tags", str)
                }
            }

            // Put last, so extra params replace same-named keys set above, though fillCommonParams
            // later overrides any common key again.
            info.extraParams?.forEach { entry ->
                put(entry.key, entry.value)
            }
        }
        // Null values become "", so a null title is still sent and signed as "title=".
        return TreeMap(map.mapValues { it.value ?: "" })
    }

    /**
     * Sends only identity, entity type and the non-empty text fields, with no media data, to the
     * check_publish_risk endpoint.
     */
    fun checkPublishRisk(checkEntityType: Int, info: VideoUploadInfo, callback: PublishCallback) {
        val params = buildParams(
            "uid" to SessionFacade.getQiyiId(),
            "authcookie" to SessionFacade.getAuthCookie(),
            "checkEntityType" to checkEntityType
        )
        // Null or empty title and description are left out, and the description is sent under the
        // key "desc".
        info.title?.takeIf(String::isNotEmpty)?.let { params["title"] = it }
        info.description?.takeIf(String::isNotEmpty)?.let { params["desc"] = it }
        info.customContentNode.takeIf { it.toInt() != 0 }?.let {
            params["custom_content_mode"] = it.toInt().toString()
        }
        SessionFacade.getUserName().takeIf(String::isNotEmpty)?.let {
            params["nickName"] = it
        }
        publishRequest(info.businessType, "check_publish_risk", params, "POST", callback)
        info.uploadCallback  = paramHolder.copy()
    }

    /**
     * Builds the full parameter map, recomputing the video's SHA-1 on the calling thread, then
     * sends it to the publish endpoint.
     */
    fun publish(info: VideoUploadInfo, callback: PublishCallback) {
        val params = buildPublishParams(info)
        publishRequest(info.businessType, "publish", params, "POST", callback)
    }

    /**
     * Returns immediately. The request, its signing and the callback all run later in scope2.
     */
    @Deprecated("替换为挂起函数实现")
    private fun publishRequest(businessType: Int, path: String, params: SortedMap<String, String>, method: String, callback: PublishCallback) {
        scope2.launch(Dispatchers.IO) {
            // Any method other than "GET" goes through the second branch and is sent as "POST"
            // with the empty builder's body.
            val response : ApiResponse<JSONObject> = try {
                when (method) {
                    "GET" -> {
                        // Cleared before signing so the holder reflects only this request's
                        // values.
                        paramHolder.clear()
                        val fullPath = this@PublishApi.basePath + "/" + path
                        fillCommonParams(params, businessType)
                        request(object : TypeToken<JSONObject>() {}.type, fullPath, "GET", params, null)
                    }
                    else -> {
                        val requestBuilder = RequestBuilder.createEmpty()
                        paramHolder.clear()
                        val fullPath = this@PublishApi.basePath + "/" + path
                        fillCommonParams(params, businessType)
                        val reqBody = requestBuilder.body
                        request(object : TypeToken<JSONObject>() {}.type, fullPath, "POST", params, reqBody)
                    }
                }
            } catch (t: Throwable) {
                // Any throwable from signing or sending is reported on the main dispatcher, and
                // the coroutine ends without calling onSuccess.
                withContext(Dispatchers.Main) { callback.onError(t) }
                return@launch
            }

            // Missing response data becomes an empty JSONObject, so onSuccess is never given null.
            val json = response.data ?: JSONObject()

            withContext(Dispatchers.Main) { callback.onSuccess(json) }
        }
    }
}
