/*
 * Uploads a video file and an optional cover image to an S3-style bucket by one of two paths, then
 * reports the result through uploadCallback. The bifrost path runs a multipart upload with an
 * uploadId, resumed through PublishProgressDao and listParts. The default path puts each slice as
 * its own object, records it in finishInfo.partInfo, and lets a finish call build the feed paths.
 * runUpload is the shared driver: it gets the config from startUpload, runs the chosen video
 * routine, uploads the cover if its file exists, then runs the optional finish action.
 * setUploadTarget must run before any upload, because almost every step dereferences uploadParams
 * and objectKey with !!.
 */
package app.upload.aws2

import android.content.Context
import app.aws.exception.AwsClientException
import app.aws.exception.AwsConnectException
import app.aws.exception.AwsNeedWholeRetryException
import app.oss.error.AwsServiceException
import app.useragent2.UserAgent
import app.syvario.CommonUtils2
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.publish.db.PublishProgressDao
import app.upload2.UploadClient
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PartInfo
import com.velreren.qyuploader.net.model.PartSummary
import oss.client.Credentials
import request.ProgressCallback
import protocol.Protocol2
import slicer.ChunkSlicer
import slicer.FileSliceByteArray
import slicer.FileSliceMarker
import uploadconfig.GlobalConfig2
import upload.progress.PublishProgress
import uploader.BaseUploader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Slices come from sliceManager, exposed as session. Upload state is kept in mutable fields
 * (uploadId, finishInfo, totalBytes, uploadOffset), so one instance serves one upload at a time.
 */
class AwsUploader(ctx: Context) : BaseUploader(ctx) {
    /**
     * Supplies both the credentials and the target bucket. isReady checks it through
     * isValidUploadParams before any network work.
     */
    var uploadParams: AwsUploadParams? = null
    var objectKey:String? = null
    /**
     * Set by listUploadedParts when a saved record is resumed, or by initiateMultipartUpload in
     * uploadSlices. Every uploadPart and completeMultipartUpload call of the bifrost path uses it.
     */
    var uploadId: String? = null
    /**
     * The base class reads slices through session, and this getter always returns the same
     * sliceManager instance.
     */
    override val session: ChunkSlicer
        get() = sliceManager
    val sliceManager = ChunkSlicer()

    /**
     * Connection-retry budget for uploadSlices. It is never reset, so it is shared by every call
     * on this instance: the first two AwsConnectException failures consume it, and later ones are
     * reported as final.
     */
    private var retryCount = 2

    /**
     * Must be called before any upload: objectKey is both the multipart key and the prefix of
     * every slice object name.
     */
    fun setUploadTarget(awsUploadParams: AwsUploadParams, objectId: String) {
        uploadParams = awsUploadParams
        this.objectKey = objectId
    }

    /**
     * The bifrost path passes no finish action, so success depends only on the multipart upload
     * and the cover upload.
     */
    override fun uploadViaBifrost() {
        LogPublisher.instance.logInfo(business!!,TAG, "uploadFeedThroughBifrost")
        runUpload(::uploadVideoBifrost, null)
    }

    override fun uploadViaDefault() {
        LogPublisher.instance.logInfo(business!!,TAG, "uploadFeedThroughBraraLia")
        // finishInfo is reset for each default upload. Saved parts are copied into it later by
        // uploadVideoBraraLia.
        finishInfo = BraraLiaFinishInfo()
        // The lambda is the finish action. runUpload calls it only after the video succeeds, and
        // after the cover succeeds when there is a cover. Returning false makes runUpload report
        // failure code 1.
        runUpload(::uploadVideoBraraLia) {
            try {
                // A non-null result supplies the final feed paths. Without it the feed keeps no
                // usable url, because uploadSerially and uploadInParallel only return a marker
                // string.
                finishBraraLiaUpload(finishInfo!!)?.let {
                    pendingFeed!!.url = it.yunpanPath
                    pendingFeed!!.ossUrl = it.yunpanPath
                    pendingFeed!!.fileId = it.fileId
                    pendingFeed!!.coverUrl = it.coverYunpanPath
                    pendingFeed!!.ossStaticCoverUrl = it.coverYunpanPath
                    pendingFeed!!.coverFileId = it.coverFileId
                    return@runUpload true
                }
                // Speed is the file length divided by the time elapsed since uploadOffset, which
                // the last slice or cover upload set.
                val speed = (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt()
                reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, speed, "finishBraraLiaUpload failure")
                LogPublisher.instance.logError(business!!,TAG, "finishBraraLiaUpload failure")
            } catch (e: Exception) {
                val speed = (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt()
                reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, speed, "finishBraraLiaUpload exception: ${e.message}")
                LogPublisher.instance.logError(business!!,TAG, "finishBraraLiaUpload exception, message: ${e.message}")
            }
            // Reached both when finishBraraLiaUpload returns null and when it throws. Both cases
            // have already been reported as video failures.
            return@runUpload false
        }
    }

    /**
     * Each call builds a fresh UserAgent from the current credentials and bucket endpoint, always
     * over PROTOCOL.
     */
    override fun buildRequest(): UserAgent {
        val credentials = this.uploadParams!!.awsCredentials!!
        val accessKeyId = credentials.accessKeyId
        val secretAccessKey = credentials.secretAccessKey
        val sessionToken = credentials.sessionToken
        val request = UserAgent()
        request.credentials= Credentials(accessKeyId,secretAccessKey,sessionToken)
        val targetBucket = uploadParams!!.targetBucket!!
        request.endpoint= targetBucket.endPoint
        request.protocol = PROTOCOL
        request.timeout = startTime
        return request
    }

    /**
     * Sets isCancelled, which the slice loops check before each slice. Also removes this file path
     * from GlobalConfig2.registeredBusinesses.
     */
    override fun onPrepare() {
        isCancelled = true;
        GlobalConfig2.registeredBusinesses.remove(filePath!!)
    }

    /**
     * On invalid params it reports failure code 1 through uploadCallback as well as returning
     * false.
     */
    override fun isReady(): Boolean{
        if (!isValidUploadParams(uploadParams)) {
            LogPublisher.instance.logError(business!!,TAG, "credentials or target bucket is not ready")
            uploadCallback?.onFailure(1, "credentials or target bucket is not ready")
            return false
        }
        return true
    }

    /**
     * Returns the parts the server already holds for a resumable bifrost upload. An empty list
     * means uploadSlices will start a new multipart upload.
     */
    private fun listUploadedParts(awsConfig: UserAgent): List<PartSummary> {
        val publishProgressFromSp = PublishProgressDao.findByFileKey(this.objectKey!!)
        if (publishProgressFromSp != null) {
            val uploadId = publishProgressFromSp.uploadId
            // A record inserted by uploadVideoBraraLia has a null uploadId, so such a record never
            // resumes here.
            if (!uploadId.isNullOrEmpty()) {
                // Stored before listParts so that uploadSlices reuses this uploadId, even when
                // listParts fails and the list below comes back empty.
                this.uploadId = uploadId
                try {
                    val response =
                        UploadClient.listParts(business!!, uploadParams!!.targetBucket!!, objectKey!!, awsConfig,
                            this.uploadId!!
                        )
                    LogPublisher.instance.logInfo(business!!,TAG,"list parts: ${response.parts.joinToString {(
                        it.partNumber.toString()) }}")
                    return response.parts
                } catch (e: AwsServiceException) {
                    LogPublisher.instance.logError(business!!,TAG, "getUploadedParts AwsServiceException, code: ${(e.errorCode)}, requestId: ${(e.requestId)}, statusCode: ${(e.statusCode)}, errorType: ${(e.errorType)}, message: ${(e.message)}")
                } catch (e: AwsClientException) {
                    LogPublisher.instance.logError(business!!,TAG, "getUploadedParts AwsClientException, message: ${(e.message)}")
                }
                // Only service and client errors end here. Any other exception from listParts
                // propagates out of uploadVideoBifrost.
                return ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Reports the same failure twice, once with type 0 and once with type 1. Every video failure
     * path goes through here.
     */
    private fun reportVideoFailure(elapsedTime: Long, speed: Int, errMsg: String?) {
        reportResult(business!!,pendingFeed!!, 0, false,filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, uploadParams!!.targetBucket!!.endPoint)
        reportResult(business!!,pendingFeed!!, 1, false,filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, uploadParams!!.targetBucket!!.endPoint)
    }

    /**
     * Type 2 matches the progress channel used for the cover. The cover path in fileId is passed
     * where the video path goes.
     */
    private fun reportCoverFailure(elapsedTime: Long, errMsg: String?) {
        reportResult(business!!,pendingFeed!!, 2, false,fileId, elapsedTime, 0, null, errMsg, uploadParams!!.targetBucket!!.endPoint)
    }

    /**
     * braraLiaFinishAction is null for bifrost. A null or empty video or cover result means
     * failure: code 100 when cancelled, otherwise 1 for the video and 2 for the cover.
     */
    private fun runUpload(uploadVideoAction: (UserAgent) -> String?, braraLiaFinishAction: (()->Boolean)?) {
        // startUpload comes from the base class. A null result skips everything, including
        // callbacks.
        val awsConfig = startUpload()
        if (awsConfig != null) {
            // The URL only counts as null or empty versus not. In the default path it is a marker
            // string, and the real paths come from the finish action.
            var videoUrl: String? = uploadVideoAction(awsConfig as UserAgent)

            // 视频上传失败
            if (videoUrl.isNullOrEmpty() && !isCancelled) {
                LogPublisher.instance.logError(business!!,TAG, "upload video failed")
                uploadCallback?.onFailure(1, "upload video failed")
                return
            }

            // 视频上传中断
            if (videoUrl.isNullOrEmpty() && isCancelled) {
                LogPublisher.instance.logInfo(business!!,TAG, "upload video aborted")
                uploadCallback?.onFailure(100, "upload video aborted")
                return
            }

            // 视频上传成功，继续上传封面
            // 封面文件不存在，无需上传
            if (!FileUtils2.isExistingFile(fileId)) {
                // With no cover file the finish action runs right after the video. A false result
                // stops before onResult and before uploadUserMetadata.
                if (braraLiaFinishAction!= null && !braraLiaFinishAction()) {
                    uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                uploadCallback?.onResult(pendingFeed!!)
            } else {
                // 封面文件存在，需要上传
                val coverSuffix = fileId!!.coverObjectNameSuffix()
                val coverKey: String
                // Bifrost derives the cover key from objectKey alone. The default path appends the
                // suffix and records it in pendingFeed and finishInfo, so the finish call can find
                // the cover.
                if (type == "bifrost") {
                    coverKey = objectKey!!.staticCoverObjectKey()
                } else {
                    coverKey = objectKey + coverSuffix
                    pendingFeed!!.coverFileId = coverKey
                    // finishInfo is only dereferenced in this branch, so a bifrost upload never
                    // needs it.
                    finishInfo!!.coverObjectNameSuffix = coverSuffix
                }
                // The cover goes up as one putFile after the video, whichever path uploaded the
                // video.
                val coverUrl = uploadCover(awsConfig,coverKey)

                // 封面上传失败
                if (coverUrl.isNullOrEmpty() && !isCancelled) {
                    LogPublisher.instance.logError(business!!,TAG, "upload cover failed")
                    uploadCallback?.onFailure(2, "upload cover failed")
                    return
                }

                // 封面上传中断
                if (coverUrl.isNullOrEmpty() && isCancelled) {
                    LogPublisher.instance.logInfo(business!!,TAG, "upload cover aborted")
                    uploadCallback?.onFailure(100, "upload cover aborted")
                    return
                }

                // 封面上传成功，回调视频和封面路径
                if (braraLiaFinishAction!= null && !braraLiaFinishAction()) {
                    uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                uploadCallback?.onResult(this.pendingFeed!!)
            }

            // Reached only on full success: every failure branch above returns first.
            uploadUserMetadata()
        }
    }

    /**
     * Parts already on the server are fetched first, so uploadSlices can skip them. Cancellation
     * before slicing returns null, which runUpload reports as aborted with code 100.
     */
    private fun uploadVideoBifrost(awsConfig: UserAgent): String? {
        val uploadedSlices: List<PartSummary> = listUploadedParts(awsConfig)
        if (!isCancelled) {
            return uploadSlices(awsConfig, uploadedSlices, true)
        }
        return null
    }

    /**
     * Chooses parallel or serial upload by isResumable, and first decides whether saved parts in
     * this.parts seed finishInfo.partInfo. Both upload routines skip ranges already present in
     * partInfo.
     */
    private fun uploadVideoBraraLia(awsConfig: UserAgent): String? {
        var url: String?
        val numOfSlices = session.sliceCount
        // The finish call needs the total part count, and the total comes from the current
        // slicing.
        finishInfo!!.totalPartNum = numOfSlices
        if (this.parts != null)
        {
            // 已有记录中是否含最后一片需与当前并行模式相符，否则丢弃旧记录
            if ((this.parts!!.none {
                    it.partNumber == numOfSlices
            } || isResumable) && (this.parts!!.any {
                    it.partNumber == numOfSlices
            } || !isResumable)) {
                LogPublisher.instance.logInfo(business!!,TAG, "Inconsistent parallel mode. Discard previous records.")
                url = if (isResumable) {
                    uploadInParallel(awsConfig)
                } else {
                    uploadSerially(awsConfig)
                }
            } else {
                // Saved parts are copied into partInfo, so their ranges are skipped and they still
                // appear in the finish request.
                for (marker in this.parts!!) {
                    finishInfo!!.partInfo.add(marker)
                }
                url = if (isResumable) {
                    uploadInParallel(awsConfig)
                } else {
                    uploadSerially(awsConfig)
                }
            }
        }
        else
        {
            // 首次上传HybridCloud，计算md5，记录断点上传记录
            val md5 = HashUtils.md5(File(filePath))
            // A first upload stores a progress record keyed by objectKey, with type "braralia",
            // the file MD5 and no uploadId. The upload routines delete it on success.
            val progressTimeStamp = CommonUtils2.currentTimeMillis()
            PublishProgressDao.insert(PublishProgress(objectKey!!, "braralia", null, md5, -1, null, progressTimeStamp))
            url = if (isResumable) {
                uploadInParallel(awsConfig)
            } else {
                uploadSerially(awsConfig)
            }
        }
        return url
    }

    /**
     * Uploads the cover file in one request. It returns its public location, or null on cancel, on
     * an empty eTag or on any exception, after reporting a cover failure.
     */
    private fun uploadCover(awsConfig: UserAgent, coverKey: String): String? {
        if (isCancelled) return null

        // uploadOffset is shared with the video timing. Resetting it here makes cover time and
        // speed cover-only, and the finish action in uploadViaDefault measures from this point
        // too.
        uploadOffset = CommonUtils2.elapsedRealtime()
        LogPublisher.instance.logInfo(business!!,TAG, "start uploading cover")
        try {
            val result = UploadClient.putFile(business!!, this.uploadParams!!.targetBucket!!, coverKey, awsConfig,
                File(fileId), object : ProgressCallback {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        uploadCallback?.onProgress(2, (1.0f * currentSize / totalSize * 100))
                    }
                })
            // An empty eTag counts as failure even though no exception was thrown.
            if (result.eTag.isEmpty()) {
                LogPublisher.instance.logError(business!!,TAG, "cover uploaded but no eTag fetched")
                reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, "noETag")
                return null
            }

            val location = "${PROTOCOL.name.lowercase()}://${uploadParams!!.targetBucket!!.bucketName}.${uploadParams!!.targetBucket!!.endPoint}/$coverKey"
            pendingFeed!!.ossStaticCoverUrl = location
            pendingFeed!!.coverUrl = location
            LogPublisher.instance.logInfo(business!!,TAG, "upload cover finish, location: $location")
            // Speed is cover bytes divided by elapsed time. It is reported with type 2 and success
            // true.
            val speed = (File(fileId).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt()
            reportResult(business!!,pendingFeed!!, 2, true,fileId, CommonUtils2.elapsedRealtime() - uploadOffset, speed, null, null, uploadParams!!.targetBucket!!.endPoint)
            uploadCallback?.onProgress(2, 100.0f)
            return location
        } catch (e: AwsServiceException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadCover AwsServiceException, code: ${(e.errorCode)}, requestId: ${(e.requestId)}, statusCode: ${(e.statusCode)}, errorType: ${(e.errorType)}, message: ${(e.message)}")
        } catch (e: AwsClientException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadCover AwsClientException, message: ${(e.message)}")
        } catch (e: java.io.FileNotFoundException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadCover FileNotFoundException, message: ${(e.message)}")
        } catch (e: Exception) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadCover Exception, message: ${e.message}")
        }
        return null
    }

    /**
     * Runs the bifrost multipart upload. It reuses parts that already have an eTag, uploads the
     * others in index order, then completes the upload. canRetry allows exactly one restart on
     * NoSuchUpload.
     */
    private fun uploadSlices(awsConfig: UserAgent, uploadedSlices: List<PartSummary>, canRetry: Boolean): String? {
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L
        try {
            // A new uploadId is needed when nothing is resumable, and the new id is saved with the
            // file MD5, so a later run can resume through listUploadedParts.
            if (uploadedSlices.isEmpty() || uploadId.isNullOrEmpty()) {
                val response = UploadClient.initiateMultipartUpload(business!!,this.uploadParams!!.targetBucket!!, objectKey!!, awsConfig)
                uploadId = response.uploadId
                LogPublisher.instance.logInfo(business!!,TAG, "initiateMultipartUploadResponse success, uploadId: $uploadId")
                val md5 = HashUtils.md5(File(filePath!!))
                PublishProgressDao.insert(
                    PublishProgress(
                        objectKey!!,
                        "bifrost",
                        uploadId = uploadId?:"",
                        md5,
                        -1,
                        null,
                        uploadOffset
                    )
                )
            }

            val file = File(filePath)
            val numOfSlices = session.sliceCount
            LogPublisher.instance.logInfo(business!!,TAG, "file size: ${(file.length())}, numOfSlices: $numOfSlices")

            val uploadedPartsInfoMap = arrayListOf<PartETag>()
            // Slice index i maps to part number i + 1. Index 0 is part 1, and the last index n - 1
            // is part n.
            for (i in 0 until numOfSlices) {
                if (isCancelled) return null
                // Parts are matched by number only, so a saved part whose eTag is empty is
                // uploaded again.
                val uploadedInfo = uploadedSlices.firstOrNull { it.partNumber - 1 == i }
                if (uploadedInfo != null && uploadedInfo.eTag.isNotEmpty()) {
                    // the slice has uploaded
                    uploadedPartsInfoMap.add(PartETag(uploadedInfo.partNumber, uploadedInfo.eTag))
                    LogPublisher.instance.logInfo(business!!,TAG, "slice index $i has uploaded")
                } else {
                    // has not uploaded
                    val slice = session.getSliceByIndex(i) ?: return null
                    // Each part is sent from its in-memory slice bytes, and its length is end -
                    // start + 1 because both bounds are inclusive. For example, 0-1048575 is
                    // 1048576 bytes.
                    val inputStream: InputStream = ByteArrayInputStream(slice.bytes)
                    val uploadPartResult = UploadClient.uploadPart(business!!,this.uploadParams!!.targetBucket!!, objectKey!!, awsConfig, uploadId!!,
                        inputStream, (slice.end - slice.start + 1).toLong(), i + 1, callback = object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                uploadCallback?.onProgress(0, (currentSize.toDouble() / totalSize * 100).toFloat())
                            }
                        })
                    // totalBytes counts only the bytes sent in this run, so skipped parts do not
                    // raise the reported speed.
                    totalBytes += slice.bytes.size.toLong()
                    uploadedPartsInfoMap.add(uploadPartResult.getPartETag())
                }
            }

            // The ETag list is in part-number order, because the loop adds both reused and new
            // parts by ascending index.
            val completeMultipartUploadResult = UploadClient.completeMultipartUpload(business!!,uploadParams!!.targetBucket!!, objectKey!!, awsConfig, uploadId!!, uploadedPartsInfoMap)
            var location = completeMultipartUploadResult.location
            // The progress record is deleted and the feed URLs are set only when a location comes
            // back. The success report below runs either way.
            if (!location.isNullOrEmpty()) {
                PublishProgressDao.deleteByFileKey(objectKey!!)
                this.pendingFeed!!.ossUrl = location
                this.pendingFeed!!.url = location
                LogPublisher.instance.logInfo(business!!,TAG, "completeMultipartUpload success, ossUrl: ${pendingFeed!!.ossUrl}")
            }
            val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
            val speed = (totalBytes / elapsedTime).toInt()
            reportResult(business!!,pendingFeed!!, 0, true,filePath, elapsedTime, speed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
            LogPublisher.instance.logInfo(business!!,TAG, "upload video finish, location: $location")
            return location
        } catch (e: AwsConnectException) {
            // 连接异常：尚有重试次数且需要整体重试时向上抛出
            if ((retryCount > 0)) {
                // Every AwsConnectException spends one retry while retries remain. Only the
                // AwsNeedWholeRetryException subtype is rethrown to the caller. Other subtypes
                // fall through to return null, with no failure report.
                retryCount--
                if (e is AwsNeedWholeRetryException) {
                    LogPublisher.instance.logError(business!!,TAG, "uploadSlices AwsNeedWholeRetryException, retry original channel. message: ${(e.message)}")
                    throw e;
                }
            } else {
                // With no retries left, the connection failure is reported and logged as final.
                reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
                LogPublisher.instance.logError(business!!,TAG, "uploadSlices AwsNeedWholeRetryException, message: ${(e.message)}")
            }
        } catch (e: AwsServiceException) {
            // 删除本次上传记录，产生新的uploadId重试
            PublishProgressDao.deleteByFileKey(objectKey!!)
            // The record was deleted just above, so a retry cannot resume the stale uploadId. Any
            // other service error is reported as final.
            if (canRetry && e.errorCode == "NoSuchUpload") {
                LogPublisher.instance.logInfo(business!!,TAG, "NoSuchUpload, uploadId: $uploadId, objectKey: $objectKey, will retry.")
                // The empty list forces initiateMultipartUpload, and canRetry false stops a second
                // recursion.
                return uploadSlices(awsConfig, listOf(), false)
            } else {
                reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
                LogPublisher.instance.logError(business!!,TAG, "uploadSlices AwsServiceException, code: ${(e.errorCode)}, requestId: ${(e.requestId)}, statusCode: ${(e.statusCode)}, errorType: ${(e.errorType)}, message: ${(e.message)}")
            }
        } catch (e: AwsClientException) {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadSlices AwsClientException, message: ${(e.message)}")
        } catch (e: java.io.IOException) {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadSlices IOException, message: ${(e.message)}")
        } catch (e: org.json.JSONException) {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadSlices JSONException, message: ${(e.message)}")
        } catch (e: Exception) {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadSlices Exception, message: ${e.message}")
        }
        return null
    }

    /**
     * Used for non-resumable default uploads: each slice becomes its own object named
     * objectKey/partNumber/start-end. Tail slices go first, then head slices, one at a time.
     * Returns a non-empty marker string on success and null on cancel or failure.
     */
    private fun uploadSerially(awsConfig: UserAgent): String?
    {
        val file = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L

        val numOfSlices = session.sliceCount
        LogPublisher.instance.logInfo(business!!,TAG, "file size: ${(file.length())}, numOfSlices: $numOfSlices")
        try
        {
            // Tail part numbers sit at the end of the range. For example, with 10 slices and 2
            // tail markers, the tail parts are 9 and 10, and the head parts are numbered from 1.
            val tailMarkers = session.splitTail()
            for (i in tailMarkers.indices) {
                if (isCancelled) return null
                val slice = session.getSliceByRange(tailMarkers[i].start, tailMarkers[i].end) ?: return null
                // A slice is skipped when partInfo already holds its exact "start-end" range, as
                // copied from saved parts by uploadVideoBraraLia.
                if (finishInfo!!.partInfo.indexOfFirst { it.range == "${tailMarkers[i].start}-${tailMarkers[i].end}" } >= 0) {
                    LogPublisher.instance.logInfo(business!!,TAG, "tail slice ${i + 1} (${slice.start}-${slice.end}) has uploaded")
                } else {
                    val rangeStr = "${slice.start}-${slice.end}"
                    // numOfSlices - tailMarkers.size + i + 1. With 10 slices, 2 tail markers and i
                    // = 1, this gives part 10.
                    val index = numOfSlices - tailMarkers.size + i + 1
                    val subName = "/$index/$rangeStr"
                    val fullName = objectKey!! + subName
                    LogPublisher.instance.logInfo(business!!,TAG, "upload tail slice $rangeStr")
                    val uploadPartResult = UploadClient.putObject(business!!,uploadParams!!.targetBucket!!, fullName, awsConfig, slice.bytes, "application/octet-stream",
                        TailSliceProgressListener(i, this, numOfSlices, tailMarkers, awsConfig))
                    if (uploadPartResult.eTag.isEmpty()) {
                        LogPublisher.instance.logError(business!!,TAG, "slice $rangeStr uploaded but no eTag fetched")
                        reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    }
                    LogPublisher.instance.logInfo(business!!,TAG, "upload part $index success")
                    finishInfo!!.partInfo.add(PartInfo(index, subName, rangeStr, slice.toText()))
                    totalBytes += slice.bytes.size.toLong()
                }
            }

            // Head slices are numbered from 1, so the numbers continue below the tail parts set
            // above.
            val headMarkers = session.splitHead()
            for (i in headMarkers.indices) {
                if (isCancelled) return null
                val slice = session.getSliceByRange(headMarkers[i].start, headMarkers[i].end) ?: return null
                if (finishInfo!!.partInfo.indexOfFirst { it.range == "${headMarkers[i].start}-${headMarkers[i].end}" } >= 0) {
                    LogPublisher.instance.logInfo(business!!,TAG, "head slice ${i + 1} (${slice.start}-${slice.end}) has uploaded")
                } else {
                    val rangeStr = "${slice.start}-${slice.end}"
                    // Head part numbers start at 1. This relies on splitHead and splitTail
                    // together covering numOfSlices markers without overlap.
                    val index = i + 1
                    val subName = "/$index/$rangeStr"
                    val fullName = objectKey!! + subName
                    LogPublisher.instance.logInfo(business!!,TAG, "upload head slice $rangeStr")
                    val uploadPartResult = UploadClient.putObject(business!!,uploadParams!!.targetBucket!!, fullName, awsConfig, slice.bytes, "application/octet-stream",
                        HeadSliceProgressListener(i, this, awsConfig, tailMarkers, numOfSlices))
                    if (uploadPartResult.eTag.isEmpty()) {
                        LogPublisher.instance.logError(business!!,TAG, "slice $rangeStr uploaded but no eTag fetched")
                        reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    }
                    LogPublisher.instance.logInfo(business!!,TAG, "upload part $index success")
                    finishInfo!!.partInfo.add(PartInfo(index, subName, rangeStr, slice.toText()))
                    totalBytes += slice.bytes.size.toLong()
                }
            }
        }
        catch (e: AwsServiceException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo AwsServiceException, code: ${(e.errorCode)}, requestId: ${(e.requestId)}, statusCode: ${(e.statusCode)}, errorType: ${(e.errorType)}, message: ${(e.message)}")
            return null
        }
        catch (e: AwsClientException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo AwsClientException, message: ${(e.message)}")
            return null
        }
        catch (e: java.io.FileNotFoundException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo FileNotFoundException, message: ${(e.message)}")
            return null
        }
        catch (e: Exception)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo Exception, message: ${e.message}")
            return null
        }

        // Tail parts were added before head parts, and saved parts come first, so the list is
        // sorted by part number before the finish call reads it.
        val infoList = finishInfo!!.partInfo
        if (infoList.size > 1) {
            infoList.sortWith(PartNumberComparator())
        }

        // The resume record is dropped only after every slice succeeded. Cancel and failure keep
        // it for the next run.
        PublishProgressDao.deleteByFileKey(objectKey!!)
        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        val speed = (totalBytes / elapsedTime).toInt()
        reportResult(business!!,pendingFeed!!, 0, true,filePath, elapsedTime, speed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
        LogPublisher.instance.logInfo(business!!,TAG, "upload video finish, fileId: ${pendingFeed!!.fileId}")
        // runUpload only tests for null or empty. The feed paths are filled later from
        // finishBraraLiaUpload.
        return "fakeUrl"
    }

    /**
     * Used for resumable default uploads. Slices not yet in partInfo are uploaded: the first one
     * alone, then the rest through progressState workers at a concurrency picked from the first
     * slice's duration. A latch waits for all workers, and pendingError carries the first worker
     * failure back to this thread.
     */
    private fun uploadInParallel(awsConfig: UserAgent): String?
    {
        val file = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes=0L

        val numOfSlices = session.sliceCount
        LogPublisher.instance.logInfo(business!!,TAG, "file size: ${(file.length())}, numOfSlices: $numOfSlices")
        try
        {
            // Ranges already uploaded are kept as "start-end" strings, so the split below can be
            // filtered by exact range.
            val uploadedArray = finishInfo!!.partInfo.map { it.range }.toHashSet()
            // Saved parts are turned back into markers with index = partNumber - 1, so the
            // aggregator counts them as done. For example, range "0-99" at part 1 becomes marker
            // (0, 99, 0).
            val uploadedMarkerArray = finishInfo!!.partInfo.map {
                val pos = it.range.split("-")
                FileSliceMarker(pos[0].toLong(), pos[1].toLong(), it.partNumber - 1)
            }
            progressAggregator.addUploadedSlices(uploadedMarkerArray)

            // Only slices whose range is not yet recorded are uploaded. If all are recorded, the
            // list is empty and the method goes straight to the finish steps.
            val sliceMarkerArray = session.splitAll().filter {!uploadedArray.contains("${it.start}-${it.end}")}
            val firstSliceStartTime = System.currentTimeMillis()
            sliceMarkerArray.firstOrNull()?.let { marker ->
                val slice = session.getSliceByRange(marker.start, marker.end)
                // The first slice runs on this thread, and its callback rethrows, so any error
                // reaches the catch blocks below. A false result, such as an empty eTag, returns
                // null with no failure report.
                if (slice == null || !uploadSlice(slice, marker, awsConfig) { e -> throw e }) return null
            }
            val firstSliceConsumedTime = System.currentTimeMillis() - firstSliceStartTime
            LogPublisher.instance.logInfo(business!!,TAG, "first slice consumed time: $firstSliceConsumedTime")

            // Concurrency drops as the first slice gets slower. A first slice taking 12000 ms
            // gives 2 workers.
            progressState.setConcurrency(calculateThreadCount(firstSliceConsumedTime))
            // The count covers every slice after the first, and it is zero when there is one slice
            // or none, so await returns at once.
            val latch = CountDownLatch(maxOf(sliceMarkerArray.size - 1, 0))
            val pendingError = AtomicReference<Exception>()
            // Workers call this on exceptions. set overwrites, so the last exception wins here,
            // while SliceUploadTask's compareAndSet only fills an empty slot.
            val pendingExceptionCallback = { e: Exception ->
                LogPublisher.instance.logError(business!!,TAG, "pending exception: ${e.message}")
                pendingError.set(e)
            }
            // The loop stops at the first cancel check. Tasks already submitted are not awaited on
            // that path.
            for (marker in sliceMarkerArray.drop(1)) {
                if (isCancelled) return null
                // Blocks until a worker slot is free. Every path after acquiring must release the
                // slot, either directly or when SliceUploadTask finishes.
                progressState.acquireSlot()
                // A missing slice gives its slot back before leaving, since no task will run to
                // release it.
                val slice = session.getSliceByRange(marker.start, marker.end) ?: run {
                    progressState.releaseSlot()
                    return null
                }
                val sliceUploadTask = SliceUploadTask(slice, marker, this, awsConfig, pendingExceptionCallback, latch, pendingError)
                // Checked before each submit, so no more tasks are queued once a worker has
                // failed. The exception is handled by the catch blocks below.
                pendingError.get()?.let { throw it }
                progressState.submitTask(sliceUploadTask)
                LogPublisher.instance.logInfo(business!!,TAG, "push task ${marker.index}")
            }
            pendingError.get()?.let { throw it }
            // Waits for every submitted worker, so partInfo and totalBytes are complete before
            // they are sorted and reported.
            latch.await()
            pendingError.get()?.let { throw it }
        }
        catch (e: AwsServiceException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo AwsServiceException, code: ${(e.errorCode)}, requestId: ${(e.requestId)}, statusCode: ${(e.statusCode)}, errorType: ${(e.errorType)}, message: ${(e.message)}")
            return null
        }
        catch (e: AwsClientException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo AwsClientException, message: ${(e.message)}")
            return null
        }
        catch (e: java.io.FileNotFoundException)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo FileNotFoundException, message: ${(e.message)}")
            return null
        }
        catch (e: Exception)
        {
            reportVideoFailure(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!,TAG, "uploadVideo Exception, message: ${e.message}")
            return null
        }

        // Workers add parts in completion order, so the list is sorted by part number before the
        // finish call.
        val infoList = finishInfo!!.partInfo
        if (infoList.size > 1) {
            infoList.sortWith(PartNumberOrderComparator())
        }

        PublishProgressDao.deleteByFileKey(objectKey!!)
        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        val speed = (totalBytes / elapsedTime).toInt()
        reportResult(business!!,pendingFeed!!, 0, true,filePath, elapsedTime, speed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
        LogPublisher.instance.logInfo(business!!,TAG, "upload video finish, fileId: ${pendingFeed!!.fileId}")
        LogPublisher.instance.logInfo(business!!,TAG, "speed: ${(totalBytes / elapsedTime).toInt()}")
        // Same contract as uploadSerially: a non-empty string means success to runUpload.
        return "fakeUrl"
    }

    /**
     * Thresholds are in milliseconds from System.currentTimeMillis: under 10000 gives 3, under
     * 15000 gives 2, and anything longer gives 1.
     */
    private fun calculateThreadCount(firstSliceConsumedTime: Long): Int {
        return when {
            firstSliceConsumedTime < 10000 -> 3
            firstSliceConsumedTime < 15000 -> 2
            else -> 1
        }
    }

    /**
     * Puts one slice as its own object. It returns true only when an eTag comes back and the part
     * is recorded. Exceptions go to callback and give false. It is called both on the calling
     * thread and from SliceUploadTask workers.
     */
    private fun uploadSlice(slice: FileSliceByteArray, marker: FileSliceMarker, awsConfig: UserAgent, callback: (Exception) -> Unit): Boolean {
        val rangeStr = "${slice.start}-${slice.end}"
        // Part numbers are 1-based from the marker index, so marker index 4 becomes part 5 named
        // objectKey/5/start-end.
        val index = marker.index + 1
        val subName = "/$index/$rangeStr"
        val fullName = objectKey!! + subName
        LogPublisher.instance.logInfo(business!!,TAG, "upload slice $rangeStr")
        var result = true

        // The aggregator learns of the slice before any progress arrives for it.
        progressAggregator.addSlice(marker)
        try {
            val uploadPartResult = UploadClient.putObject(business!!,uploadParams!!.targetBucket!!, fullName, awsConfig, slice.bytes, "application/octet-stream",
                callback = object : ProgressCallback {
                    override fun onProgress(readSize: Long, totalSize: Long) {
                        // The slice counts as complete in the aggregator once readSize reaches
                        // totalSize.
                        progressAggregator.updateProgress(marker.index, readSize, readSize == totalSize)
                    }
                })
            // An empty eTag only returns false and does not call the callback; SliceUploadTask sets
            // pendingError for it.
            if (uploadPartResult.eTag.isEmpty()) {
                LogPublisher.instance.logError(business!!,TAG, "slice $rangeStr uploaded but no eTag fetched")
                result = false
            } else {
                LogPublisher.instance.logInfo(business!!,TAG, "upload part $index success")
                // Several workers add to the shared partInfo list and totalBytes at once. The lock
                // is the class object, so it is shared by every instance of this uploader.
                synchronized(AwsUploader::class.java) {
                    LogPublisher.instance.logInfo(business!!,TAG, "part $index is adding to finish info, size before: ${finishInfo!!.partInfo.size}")
                    finishInfo!!.partInfo.add(PartInfo(index, subName, rangeStr, slice.toText()))
                    LogPublisher.instance.logInfo(business!!,TAG, "part $index added to finish info, size after: ${finishInfo!!.partInfo.size}")
                    totalBytes += slice.bytes.size.toLong()
                }
            }
        }
        catch (e: Exception) {
            // The first slice passes a rethrowing callback, so this line never returns for it.
            // Workers pass one that only stores the exception.
            callback(e)
            result =false
        }
        return result
    }

    companion object
    {
        private const val TAG = "AwsUploader"
        private val PROTOCOL = Protocol2.HTTPS
    }

    /**
     * Progress for serial tail slices on channel 0. Each slice is weighted as 1/numOfSlices of the
     * total.
     */
    private class TailSliceProgressListener(val sliceIndex: Int, val uploader: AwsUploader, val numOfSlices: Int, val list: List<FileSliceMarker>, val config: UserAgent) : ProgressCallback {
        override fun onProgress(currentSize: Long, totalSize: Long) {
            // The slices before this one plus the fraction of this one. With 10 slices, i = 0 and
            // half sent, this gives 0 + 5 = 5%.
            val percent = sliceIndex * 1.0f / numOfSlices * 100 + currentSize * 1.0f / totalSize * 100 / numOfSlices
            uploader.uploadCallback?.onProgress(0, percent)
        }
    }

    private class HeadSliceProgressListener(val sliceIndex: Int, val uploader: AwsUploader, val config: UserAgent, val list: List<FileSliceMarker>, val numOfSlices: Int) : ProgressCallback  {
        override fun onProgress(currentSize: Long, totalSize: Long) {
            // Head slices come after the tail, so the offset is list.size + sliceIndex. With 2
            // tail slices, 10 slices in all, i = 0 and half sent, this gives 20 + 5 = 25%.
            val percent = (list.size + sliceIndex) * 1.0f / numOfSlices * 100 + currentSize * 1.0f / totalSize * 100 / numOfSlices
            uploader.uploadCallback?.onProgress(0, percent)
        }
    }

    /**
     * Worker for one parallel slice. It always counts down the latch and releases its slot,
     * whatever the outcome, so uploadInParallel's await and later acquireSlot calls cannot block
     * on it.
     */
    private class SliceUploadTask(val slice: FileSliceByteArray, val marker: FileSliceMarker, val uploader: AwsUploader,
                                  val config: UserAgent, val callback: (Exception) -> Unit,
                                  val latch: CountDownLatch, val pendingError: AtomicReference<Exception>) : Runnable {

        override fun run() {
            if (!uploader.uploadSlice(slice, marker, config, callback)) {
                // Covers a false result without an exception, such as an empty eTag. compareAndSet
                // keeps any exception already stored.
                pendingError.compareAndSet(null, Exception("slice ${marker.index + 1} upload failed"))
            }
            // Runs after the failure is recorded, so the thread waiting on the latch sees
            // pendingError once await returns.
            latch.countDown()
            uploader.progressState.releaseSlot()
        }
    }

    /**
     * Orders PartInfo ascending by partNumber. It casts each element, so it only works on lists of
     * PartInfo. Parts 3, 1, 2 sort to 1, 2, 3.
     */
    private class PartNumberComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            if ((p0 as PartInfo).partNumber > (p1 as PartInfo).partNumber)
                return 1
            else if (p0.partNumber == p1.partNumber)
                return 0
            return -1
        }
    }

    /**
     * Same ordering as PartNumberComparator, ascending by partNumber with a cast to PartInfo. It
     * sorts the parallel path's partInfo.
     */
    private class PartNumberOrderComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            if ((p0 as PartInfo).partNumber > (p1 as PartInfo).partNumber)
                return 1
            else if (p0.partNumber == p1.partNumber)
                return 0
            return -1
        }
    }
}
