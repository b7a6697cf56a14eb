/*
 * Prepares a VideoUploadInfo and uploads its video and cover through BraraLiaManager, turning the
 * listener's events into PublishManager.TaskCallback calls. prepareAndUpload normalizes the entity
 * in place, then delegates to uploadWithBraraLia, which records a draft stage, initializes the
 * uploader and starts the upload. Each start, error and result also writes the serialized entity
 * and a numeric stage to DraftStore, so the draft follows the upload. applyModelPaths is a
 * separate call that passes channel credentials.
 */
package muses.upload

import app.draft2.DraftStore
import app.media.util2.lengthOrZero
import app.publish.task.VideoUploadInfo
import app.publish2.PublishConfig
import app.publish2.PublishManager
import app.log3.Logger2
import business.ResultMapper
import business.fillBusinessType
import business.fillQYUploadAppKey
import com.google.gson.Gson
import braralia.BraraLiaManager
import org.json.JSONObject
import publish.PublishApi
import session.data.SessionInfo
import java.io.File

object MusesUploadManager {

    /** 把配置里各上传通道的 key/secret 传给混合云模块，没有配置时传 null。 */
    fun applyModelPaths(config: PublishConfig?) {
        if (config == null) {
            BraraLiaManager.setChannels(null)
        } else {
            // A config whose channels list is null also passes null through the safe call;
            // otherwise each channel becomes a key/secret pair in the same order.
            val channel=config.channels?.map { Pair(it.qyUploadKey,it.qyUploadSecret) }
            BraraLiaManager.setChannels(channel)
        }
    }

    /**
     * Mutates publishEntity before uploading and returns whatever startUpload returns;
     * isQyUploader is set before the fill helpers run.
     */
    fun prepareAndUpload(
        useBraraLia: Boolean,
        requester: PublishApi,
        publishEntity: VideoUploadInfo,
        fallback: String?,
        token: String?,
        callback: PublishManager.TaskCallback?,
    ): String {
        publishEntity.isQyUploader = useBraraLia
        publishEntity.fillQYUploadAppKey()

        publishEntity.fillBusinessType()

        // 标题清理：空白归 null，截断 30 字
        publishEntity.title = nullIfBlank(publishEntity.title)?.take(30) ?: ""
        // 回写视频文件大小
        publishEntity.videoSize = File(publishEntity.videoPath).lengthOrZero()

        publishEntity.isQyUploader = useBraraLia

        // The key is read only after fillQYUploadAppKey has run on the entity.
        val appKey = publishEntity.qyUploadAppKey
        val videoPath = publishEntity.videoPath

        return uploadWithBraraLia(publishEntity, appKey, videoPath, publishEntity.coverPath, fallback, token, callback)
    }

    //使用混合云上传
    fun uploadWithBraraLia(
        publishEntity: VideoUploadInfo,
        qyUploadAppKey: String,
        videoPath: String,
        coverPath: String?,
        fallback: String?,
        token: String?,
        callback: PublishManager.TaskCallback?,
    ): String {
        Logger2.log("MusesUploadManager","uploadWithBraraLia: $qyUploadAppKey, $videoPath")
        // Stage codes: pre-combined entities report 3 at start, 0 on error and 4 on success; other
        // entities report 1, 2 and 1.
        reportStage(publishEntity, if (publishEntity.isPreCombine) 3 else 1)

        BraraLiaManager.initUploader()
        return BraraLiaManager.startUpload(publishEntity.qyUploadAppKey, videoPath, coverPath, fallback, token,
                object : BraraLiaManager.UploadListener {
                    private var lastProgress = -1  //拦截操作，只要有新的，才会更新
                    override fun onProgress(progress: Int) {
                        Logger2.log("MusesUploadManager","uploadWithBraraLia.onProgress: $progress")
                        // Repeated values are dropped, so 10, 10, 25 forwards only 10 and 25;
                        // starting at -1 lets the first report, even 0, through.
                        if (progress != lastProgress) {
                            lastProgress = progress
                            callback?.onProgress(progress)
                        }
                    }

                    override fun onError(uploadErrorCode: Int, statisticCode: String) {
                        Logger2.log("MusesUploadManager","uploadWithBraraLia.onFail: $uploadErrorCode, $statisticCode")
                        reportStage(publishEntity, if (publishEntity.isPreCombine) 0 else 2)
                        // With no callback, an error only updates the draft stage.
                        if (callback != null) {
                            if (uploadErrorCode == 800001) {
                                // 800001 时尝试从返回里取 fallback 和 token
                                var fallback = ""
                                var token = ""
                                try {
                                    // Text that is not a JSON object throws inside the try and is
                                    // ignored, leaving both values empty.
                                    val jsonObject = JSONObject(statisticCode!!)
                                    fallback = jsonObject.optString("fallback")
                                    token = jsonObject.optString("token")
                                } catch (_: Throwable) {
                                }
                                // optString gives "" for a missing key, so {"fallback":"x"} alone
                                // still ends as an upload error carrying the original code and
                                // text.
                                if (fallback.isNotEmpty() && token.isNotEmpty()) {
                                    callback.onComplete(fallback, token)
                                } else {
                                    callback.onUploadError(PublishManager.TokenType.Upload, uploadErrorCode, statisticCode)
                                }
                            } else {
                                callback.onUploadError(PublishManager.TokenType.Upload, uploadErrorCode, statisticCode)
                            }
                        }
                    }

                    override fun onResult(braraLiaResult: SessionInfo?) {
                        Logger2.log("MusesUploadManager","uploadWithBraraLia.onSuccess")
                        if(braraLiaResult!=null)
                        {
                            // Result fields go to the entity fields exactly as paired here, for
                            // example expireTime into uploadMode; the stage is saved after the
                            // copy, so the stored JSON includes them.
                            publishEntity.uploadMode = braraLiaResult.expireTime
                            publishEntity.ossType = braraLiaResult.interval
                            publishEntity.objectOrFileId = braraLiaResult.qid
                            publishEntity.coverFileId = braraLiaResult.token
                            publishEntity.ossVideoUrl = braraLiaResult.oaid
                            publishEntity.ossCoverUrl = braraLiaResult.deviceId
                            publishEntity.coverPath = coverPath
                            reportStage(publishEntity, if (publishEntity.isPreCombine) 4 else 1)
                            callback?.onInfo(ResultMapper.mapToInfo(publishEntity))
                        }else{//没有返回上传信息，失败处理
                            reportStage(publishEntity, if (publishEntity.isPreCombine) 0 else 2)
                            callback?.onUploadError(PublishManager.TokenType.Upload, 800002, "上传结果为空")
                        }
                    }


                })
    }

    /**
     * Serializes the whole entity with Gson on every call and stores it with the stage under its
     * draftId.
     */
    private fun reportStage(musesPublishEntity: VideoUploadInfo, stage: Int) {
        DraftStore.updateStage(
            musesPublishEntity.draftId,
            Gson().toJson(musesPublishEntity),
            stage
        )
    }

    /**
     * Null, empty and whitespace-only strings all give null; for example, " " yields null while "
     * a " is returned unchanged.
     */
    fun nullIfBlank(s: String?): String? =
        if (s.isNullOrBlank()) null else s
}
