/*
 * Uploads a local video and an optional cover image to an OSS bucket by two routes, then reports
 * the outcome through uploadCallback and reportResult. The bifrost route resumes or starts one OSS
 * multipart upload, keyed by the uploadId saved in PublishProgressDao, and completes it into a
 * single object. The default route stores each byte range as its own object under objectKey,
 * either sequentially or on a bounded pool sized by how fast the first slice went, and collects
 * PartInfo records into finishInfo, which finishBraraLiaUpload then sends. setUploadParams must
 * run before any upload, because nearly every step dereferences uploadParams and objectKey with
 * !!.
 */
package app.upload.ali

import android.content.Context
import app.exception3.AppException
import app.exception3.OssError
import app.exception3.RetryableException
import app.exception3.ServerException
import app.syvario.CommonUtils2
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.publish.db.PublishProgressDao
import app.upload2.AliOssRepo
import app.useragent.UserAgent
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.BraraLiaFinishResponse
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PartInfo
import com.velreren.qyuploader.net.model.PartSummary
import request.ProgressCallback
import protocol.Protocol2
import oss.client.Credentials
import slicer.FileSliceByteArray
import slicer.FileSliceMarker
import slicer.RangeSlicer
import upload.progress.PublishProgress
import uploadconfig.GlobalConfig2
import uploader.BaseUploader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException

/**
 * One instance drives a single upload. Its own fields carry the credentials, object key and
 * multipart id between calls, while filePath, fileId, pendingFeed, finishInfo, totalBytes and
 * uploadOffset come from BaseUploader.
 */
class AliUploader(ctx: Context) : BaseUploader(ctx) {
    /**
     * Shared by every uploadSlices call on this instance and never reset, so at most two
     * RetryableExceptions per instance take the retry path.
     */
    private var retryLeft = 2
    private var uploadParams: AliUploadParams? = null
    /**
     * Base key for every object written: the video itself for bifrost, the prefix of each part
     * object for the default route, and the stem of the cover key.
     */
    private var objectKey: String? = null
    /**
     * Set either from the saved progress record in fetchUploadedParts or by
     * initiateMultipartUpload in uploadSlices. It is then reused by uploadPart and
     * completeMultipartUpload.
     */
    private var uploadId: String? = null
    private val rangeSlicer = RangeSlicer()

    /**
     * Every slice lookup and slice count in this class goes through this one RangeSlicer, so all
     * upload paths cut the file the same way.
     */
    override val session: RangeSlicer
        get() = rangeSlicer

    /**
     * Bifrost route. It passes no finish action, because the multipart upload is completed inside
     * uploadSlices itself.
     */
    override fun uploadViaBifrost() {
        LogPublisher.logInfo(this.business!!, TAG, "uploadFeedThroughBifrost")
        uploadWithFallback({ aliConfig: UserAgent ->
            this.uploadVideoBifrost(
                aliConfig
            )
        }, null)
    }

    /**
     * Default route. The finish action runs only after the video, and the cover if there is one,
     * are stored. It copies the server's paths and ids into pendingFeed and returns true only when
     * a response came back.
     */
    override fun uploadViaDefault() {
        LogPublisher.logInfo(this.business!!, TAG, "uploadFeedThroughBraraLia")
        // A fresh finishInfo is needed before uploading, because both slice paths append PartInfo
        // to it and uploadWithFallback writes the cover suffix into it.
        finishInfo = BraraLiaFinishInfo()
        uploadWithFallback({ aliConfig: UserAgent ->
            this.uploadVideoBraraLia(
                aliConfig
            )
        }) finishAction@{
            try {
                // A null response and a thrown exception both end in false, which
                // uploadWithFallback turns into failure code 1.
                val response: BraraLiaFinishResponse? = finishBraraLiaUpload(finishInfo!!)
                if (response != null) {
                    pendingFeed!!.url = response.yunpanPath
                    pendingFeed!!.ossUrl = response.yunpanPath
                    pendingFeed!!.fileId = response.fileId
                    pendingFeed!!.coverUrl = response.coverYunpanPath
                    pendingFeed!!.ossStaticCoverUrl = response.coverYunpanPath
                    pendingFeed!!.coverFileId = response.coverFileId
                    return@finishAction true
                }
                // The speed argument is file length divided by elapsed milliseconds. For example,
                // 10,000,000 bytes over 5,000 ms reports 2000.
                reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "finishBraraLiaUpload failure")
                LogPublisher.logError(this.business!!, TAG, "finishBraraLiaUpload failure")
            } catch (e: Exception) {
                reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "finishBraraLiaUpload exception: " + e.message)
                LogPublisher.logError(this.business!!, TAG, "finishBraraLiaUpload exception, message: " + e.message)
            }
            false
        }
    }

    /**
     * Builds the per-upload client config from the STS-style credentials and bucket endpoint held
     * in uploadParams. The credentials' expireTime goes into offset and startTime into timeout,
     * and callers receive this object back from startUpload.
     */
    override fun buildRequest(): UserAgent {
        val userAgent = UserAgent()

        val credentials = uploadParams!!.aliCredentials!!
        userAgent.credentials = Credentials(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken)
        userAgent.endpoint = uploadParams!!.targetBucket!!.endPoint
        userAgent.protocol = PROTOCOL
        userAgent.offset = credentials.expireTime
        userAgent.timeout = startTime

        return userAgent
    }

    /**
     * Returns the parts OSS already holds for an earlier multipart upload of objectKey, so
     * uploadSlices can skip them. With no saved record, or a record without an uploadId, it
     * returns an empty list. Only OssError and AppException are caught, and any other exception
     * reaches the caller.
     */
    @Throws(Exception::class)
    fun fetchUploadedParts(aliConfig: UserAgent): List<PartSummary> {
        val progress = PublishProgressDao.findByFileKey(objectKey!!)
        if (progress == null || progress.uploadId.isNullOrEmpty()) {
            return ArrayList()
        }

        // This assignment is a side effect that uploadSlices relies on. A non-empty uploadId there
        // means it continues this upload instead of initiating a new one.
        uploadId = progress.uploadId

        try {
            val listPartsRequest = AliOssRepo.listParts(business!!, uploadParams!!.targetBucket!!, objectKey!!, aliConfig, uploadId!!)
            LogPublisher.logInfo(this.business!!, TAG, "list parts: " + listPartsRequest.parts.joinToString { it.partNumber.toString() })
            return listPartsRequest.parts
        } catch (e: OssError) {
            LogPublisher.logError(this.business!!, TAG, "getUploadedPartsBifrost AliServiceException, code: " + e.errorCode + ", requestId: " + e.requestId + ", statusCode: " + e.statusCode + ", errorType: " + e.errorType + ", message: " + e.message)
        } catch (e: AppException) {
            LogPublisher.logError(this.business!!, TAG, "getUploadedPartsBifrost AliClientException, message: " + e.message)
        }

        // A listing failure is logged and returns an empty list. The upload then continues as a
        // fresh multipart upload.
        return ArrayList()
    }

    /**
     * Must be called before isReady or any upload. buildRequest, the key helpers and every OSS
     * call read these two fields.
     */
    fun setUploadParams(aliUploadParams: AliUploadParams, objectId: String) {
        this.uploadParams = aliUploadParams
        this.objectKey = objectId
    }

    /**
     * Raises isCancelled, which every slice loop and uploadCover check before their next request,
     * and drops this filePath from the registered businesses map.
     */
    override fun onPrepare() {
        this.isCancelled = true

        // remove task
        GlobalConfig2.registeredBusinesses.remove(filePath!!)
    }

    /**
     * Uploads the local file at fileId as a single object under coverObjectKey and returns a
     * presigned URL for it. It returns null on cancellation, on a missing eTag or on any
     * exception, and each failure except cancellation is reported with type 2.
     */
    fun uploadCover(config: UserAgent, coverObjectKey: String): String? {
        // A cancelled upload returns null without reporting, which uploadWithFallback reads as
        // "aborted" rather than "failed".
        if (this.isCancelled) return null

        uploadOffset = CommonUtils2.elapsedRealtime()
        LogPublisher.logInfo(this.business!!, TAG, "start uploading cover")

        try {
            val file: File = File(fileId)
            val result = AliOssRepo.putObjectFromFile(business!!, uploadParams!!.targetBucket!!, coverObjectKey, config, file, object : ProgressCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    if (uploadCallback != null) {
                        uploadCallback!!.onProgress(2, (currentSize.toFloat() / totalSize) * 100)
                    }
                }
            })

            // A put that returns without an eTag counts as a failure even though no exception was
            // thrown.
            if (result.eTag.isEmpty()) {
                LogPublisher.logError(this.business!!, TAG, "cover uploaded but no eTag fetched")
                reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, "noETag")
                return null
            }

            val ossLocation = "${PROTOCOL.name.lowercase()}://${uploadParams!!.targetBucket!!.bucketName}.${uploadParams!!.targetBucket!!.endPoint}/$coverObjectKey"
            val location = AliOssRepo.generatePresignedUrl(business!!, uploadParams!!.targetBucket!!, coverObjectKey, config, ossLocation)
            pendingFeed!!.ossStaticCoverUrl = location
            pendingFeed!!.coverUrl = location

            LogPublisher.logInfo(this.business!!, TAG, "upload cover finish, location: $location")

            // Type 2 marks a cover result. The speed is the cover file length divided by elapsed
            // milliseconds.
            reportResult(
                business!!,
                pendingFeed!!,
                2,
                true,
                fileId,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (File(fileId).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                null,
                null,
                uploadParams!!.targetBucket!!.endPoint
            )

            if (uploadCallback != null) {
                uploadCallback!!.onProgress(2, 100f)
            }

            return location
        } catch (e: OssError) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadCover AliServiceException, code: " + e.errorCode + ", requestId: " + e.requestId + ", statusCode: " + e.statusCode + ", errorType: " + e.errorType + ", message: " + e.message)
        } catch (e: AppException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadCover AliClientException, message: " + e.message)
        } catch (e: FileNotFoundException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadCover FileNotFoundException, message: " + e.message)
        } catch (e: Exception) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadCover Exception, message: " + e.message)
        }

        return null
    }

    /**
     * Gate checked before uploading. When uploadParams is null or incomplete, it fails the
     * callback with code 1 and returns false.
     */
    override fun isReady(): Boolean {
        if (!uploadParams.isUploadParamsValid()) {
            LogPublisher.logError(this.business!!, TAG, "credentials or target bucket is not ready")

            if (uploadCallback != null) {
                uploadCallback!!.onFailure(1, "credentials or target bucket is not ready")
            }

            return false
        }

        return true
    }

    /**
     * Cover failures are reported with type 2 and speed 0, whatever was sent before the failure.
     */
    fun reportCoverFailure(elapsedTime: Long, errMsg: String?) {
        reportResult(
            business!!,
            pendingFeed!!,
            2,
            false,
            fileId,
            elapsedTime,
            0,
            null,
            errMsg,
            uploadParams!!.targetBucket!!.endPoint
        )
    }

    /**
     * Shared driver for both routes: it gets the config, uploads the video, uploads the cover if
     * one exists, runs the optional finish action, then calls onResult. Callback codes: 1 means a
     * video or finish failure, 2 a cover failure, and 100 a cancellation. Any null or empty
     * location counts as failure, which is why the slice paths return a non-empty placeholder.
     */
    fun uploadWithFallback(uploadVideoAction: (UserAgent) -> String?, braraLiaFinishAction: (() -> Boolean)? ) {
        // A null from startUpload ends the whole upload silently. Otherwise its result is assumed
        // to be the UserAgent that buildRequest produced.
        val aliConfig = (startUpload() ?: return) as UserAgent
        val videoLocation = uploadVideoAction(aliConfig)

        // isCancelled separates a real failure from a user abort. The same null result maps to
        // code 1 in one case and code 100 in the other.
        if ((videoLocation == null || videoLocation.isEmpty()) && !this.isCancelled) {
            LogPublisher.logError(this.business!!, TAG, "upload video failed")

            if (uploadCallback != null) {
                uploadCallback!!.onFailure(1, "upload video failed")
            }
        } else if ((videoLocation == null || videoLocation.isEmpty()) && this.isCancelled) {
            // Cancellation is logged as info and reported with code 100, not as an error.
            LogPublisher.logInfo(this.business!!, TAG, "upload video aborted")

            if (uploadCallback != null) {
                uploadCallback!!.onFailure(100, "upload video aborted")
            }
        } else {
            // fileId serves as the local cover path. When no such file exists, the cover step is
            // skipped and the upload finishes with the video alone.
            if (!FileUtils2.isExistingFile(fileId)) {
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    if (uploadCallback != null) {
                        uploadCallback!!.onFailure(1, "braraLiaFinishAction failure")
                    }
                    return
                }

                if (uploadCallback != null) {
                    uploadCallback!!.onResult(pendingFeed!!)
                }
            } else {
                val coverUrl: String?
                val ext = fileId!!.coverObjectNameSuffix()
                val outerCoverKey: String?

                if (this.type == "bifrost") {
                    // Bifrost covers use a key derived from objectKey. Other routes append the
                    // cover file's suffix to objectKey and record the key and suffix in
                    // pendingFeed and finishInfo before the finish action sends them.
                    outerCoverKey = objectKey!!.staticCoverObjectKey()
                } else {
                    outerCoverKey = "${objectKey}${ext}"
                    pendingFeed!!.coverFileId = outerCoverKey
                    finishInfo!!.coverObjectNameSuffix = ext
                }

                // uploadCover returns null both on failure and on cancellation, so the same
                // isCancelled test as for the video decides which code is reported.
                coverUrl = uploadCover(aliConfig, outerCoverKey)

                if ((coverUrl == null || coverUrl.isEmpty()) && !this.isCancelled) {
                    LogPublisher.logError(this.business!!, TAG, "upload cover failed")

                    if (uploadCallback != null) {
                        uploadCallback!!.onFailure(2, "upload cover failed")
                    }
                    return
                } else if ((coverUrl == null || coverUrl.isEmpty()) && this.isCancelled) {
                    LogPublisher.logInfo(this.business!!, TAG, "upload cover aborted")

                    if (uploadCallback != null) {
                        uploadCallback!!.onFailure(100, "upload cover aborted")
                    }
                    return
                } else {
                    // The finish action runs only after the cover succeeds, so finishInfo already
                    // holds the cover suffix it needs.
                    if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                        if (uploadCallback != null) {
                            uploadCallback!!.onFailure(1, "braraLiaFinishAction failure")
                        }
                        return
                    }

                    if (uploadCallback != null) {
                        uploadCallback!!.onResult(pendingFeed!!)
                    }
                }
            }

            // Only reached on the two paths that ended with onResult, because every failure and
            // abort branch returns earlier or skips this block.
            uploadUserMetadata()
        }
    }

    /**
     * Default-route upload that sends slices one at a time. It sends the tail slices first and
     * then the head slices, each as a separate object named objectKey/partNumber/start-end, and
     * records each in finishInfo. Slices whose range is already in finishInfo are skipped, which
     * lets an interrupted upload resume.
     */
    fun uploadSequentially(aliConfig: UserAgent): String? {
        val file: File = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        // totalBytes counts only bytes sent in this run, so resumed slices do not inflate the
        // reported speed.
        totalBytes = 0
        val numOfSlices = this.session.sliceCount

        LogPublisher.logInfo(this.business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + numOfSlices)

        try {
            // Tail slices are numbered from the end. With sliceCount 10 and three tail slices,
            // they become parts 8, 9 and 10, while the head slices are numbered from 1.
            val tailSlices = this.session.splitTail()
            for ((index, segment) in tailSlices.withIndex()) {
                if (this.isCancelled) return null

                val fileFragment = this.session.getSliceByRange(segment.start, segment.end)
                // An unreadable slice ends the upload with null and no error report.
                if (fileFragment == null) {
                    return null
                }

                // Resume check by exact range text. A stored range of "0-1023" matches only a
                // segment with start 0 and end 1023.
                val inFinishInfo = finishInfo!!.partInfo.any { it.range == "${segment.start}-${segment.end}" }
                if (inFinishInfo) {
                    LogPublisher.logInfo(this.business!!, TAG, "tail slice ${index + 1} (${fileFragment.start}-${fileFragment.end}) has uploaded")
                } else {
                    val rangeStr = "${fileFragment.start}-${fileFragment.end}"
                    val partNumber = numOfSlices - tailSlices.size + index + 1
                    val filePartName = "/$partNumber/${rangeStr}"
                    val objectName = objectKey!! + filePartName
                    LogPublisher.logInfo(this.business!!, TAG, "upload tail slice $rangeStr")

                    // 二进制流 含义：服务器不知道类型
                    val result = AliOssRepo.putObject(business!!, uploadParams!!.targetBucket!!, objectName, aliConfig, fileFragment.bytes, "application/octet-stream", object : ProgressCallback {
                        override fun onProgress(currentSize: Long, totalSize: Long) {
                            // Overall percent is the slices already done plus the fraction of this
                            // one, divided by numOfSlices. With 10 slices, tail index 1 and half
                            // of it sent, that gives 10 + 5 = 15.
                            val totalProgress = index * 1f / numOfSlices * 100 + currentSize * 1f / totalSize * 100 / numOfSlices
                            if (uploadCallback != null) {
                                uploadCallback!!.onProgress(0, totalProgress)
                            }
                        }
                    })

                    if (result.eTag.isEmpty()) {
                        LogPublisher.logError(this.business!!, TAG, "slice $rangeStr uploaded but no eTag fetched")
                        reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    }

                    LogPublisher.logInfo(this.business!!, TAG, "upload part $partNumber success")

                    // The PartInfo carries the part number, relative object name, range and
                    // fileFragment.toText(), and finishBraraLiaUpload later sends these to the
                    // server.
                    finishInfo!!.partInfo.add(PartInfo(partNumber, filePartName, rangeStr, fileFragment.toText()))
                    this.totalBytes += fileFragment.bytes.size
                }
            }

            // Head slices are numbered from 1, with index + 1, so they take the part numbers below
            // the tail's.
            val headSlices = this.session.splitHead()
            for ((index, segment) in headSlices.withIndex()) {
                if (this.isCancelled) return null

                val fileFragment = this.session.getSliceByRange(segment.start, segment.end)
                if (fileFragment == null) {
                    return null
                }

                val inFinishInfo = finishInfo!!.partInfo.any { it.range == "${segment.start}-${segment.end}" }
                if (inFinishInfo) {
                    LogPublisher.logInfo(this.business!!, TAG, "head slice ${index + 1} (${fileFragment.start}-${fileFragment.end}) has uploaded")
                } else {
                    val rangeStr = "${fileFragment.start}-${fileFragment.end}"
                    val filePartName = "/${index + 1}/${rangeStr}"
                    val objectName = objectKey!! + filePartName
                    LogPublisher.logInfo(this.business!!, TAG, "upload head slice $rangeStr")

                    // 二进制流 含义：服务器不知道类型
                    val result = AliOssRepo.putObject(business!!, uploadParams!!.targetBucket!!, objectName, aliConfig, fileFragment.bytes, "application/octet-stream", object : ProgressCallback {
                        override fun onProgress(currentSize: Long, totalSize: Long) {
                            // The head progress starts after all tail slices. With 10 slices, 3
                            // tail slices and head index 0 just begun, the progress starts at 30
                            // percent.
                            val totalProgress = (tailSlices.size + index) * 1f / numOfSlices * 100 + currentSize * 1f / totalSize * 100 / numOfSlices
                            if (uploadCallback != null) {
                                uploadCallback!!.onProgress(0, totalProgress)
                            }
                        }
                    })

                    if (result.eTag.isEmpty()) {
                        LogPublisher.logError(this.business!!, TAG, "slice $rangeStr uploaded but no eTag fetched")
                        reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    }

                    LogPublisher.logInfo(this.business!!, TAG, "upload part ${index + 1} success")

                    finishInfo!!.partInfo.add(PartInfo(index + 1, filePartName, rangeStr, fileFragment.toText()))
                    this.totalBytes += fileFragment.bytes.size
                }
            }
        } catch (e: OssError) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo AliServiceException, code: " + e.errorCode + ", requestId: " + e.requestId + ", statusCode: " + e.statusCode + ", errorType: " + e.errorType + ", message: " + e.message)
            return null
        } catch (e: AppException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo AliClientException, message: " + e.message)
            return null
        } catch (e: FileNotFoundException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            return null
        } catch (e: Exception) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo Exception, message: " + e.message)
            return null
        }

        // Parts were appended tail first, and resumed parts come in their cached order, so sorting
        // puts finishInfo in part-number order.
        if (finishInfo!!.partInfo.size > 1) {
            finishInfo!!.partInfo.sortBy { it.partNumber }
        }

        // The progress record is removed only after every slice is stored. Any failure above
        // returns first and leaves the record for a later resume.
        PublishProgressDao.deleteByFileKey(objectKey!!)

        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        // Type 0 marks the video result. The speed is bytes sent in this run divided by elapsed
        // milliseconds.
        reportResult(
            business!!,
            pendingFeed!!,
            0,
            true,
            filePath,
            elapsedTime,
            (totalBytes / elapsedTime).toInt(),
            pendingFeed!!.fileId,
            null,
            uploadParams!!.targetBucket!!.endPoint
        )

        LogPublisher.logInfo(this.business!!, TAG, "upload video finish, fileId: " + pendingFeed!!.fileId)

        // placeholder result; the caller only checks that it is non-empty
        return "fakeUrl"
    }

    /**
     * Default-route upload that runs slices concurrently. It first uploads one pending slice alone
     * and times it, and sets the pool concurrency from that time. It then queues the remaining
     * slices, each waiting for a free slot, waits for all of them on a latch, and rethrows the
     * first failure it sees into the shared catch blocks.
     */
    fun uploadInParallel(aliConfig: UserAgent): String? {
        val file: File = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0
        val numOfSlices = this.session.sliceCount

        LogPublisher.logInfo(this.business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + numOfSlices)

        try {
            // Ranges already in finishInfo, copied from the cached parts, count as done. They are
            // both excluded from pendingList and given to the progress aggregator, so progress
            // starts above zero.
            val uploadedSet = finishInfo!!.partInfo.map { it.range }.toHashSet()
            this.progressAggregator.addUploadedSlices(
                finishInfo!!.partInfo.map {
                    val range = it.range.split("-")
                    // Stored ranges are "start-end" text and part numbers start at 1. "0-1048575"
                    // with part 1 becomes the marker (0, 1048575, index 0).
                    FileSliceMarker(range[0].toLong(), range[1].toLong(), it.partNumber - 1)
                }
            )
            val pendingList: List<FileSliceMarker> = this.session.splitAll()
                .filterNot { uploadedSet.contains("${it.start}-${it.end}") }

            // first slice
            val startTime = System.currentTimeMillis()
            // With nothing pending, this step is skipped, the measured time is near 0, the latch
            // count is 0, and the method goes straight to reporting success.
            val firstSliceMarker = pendingList.firstOrNull()
            if (firstSliceMarker != null) {
                val fileFragment = this.session.getSliceByRange(firstSliceMarker.start, firstSliceMarker.end)
                if (fileFragment == null) return null
                // The callback rethrows, so a failure of this first slice leaves uploadSlice at
                // once and lands in the catch blocks below, instead of just returning false.
                val result = uploadSlice(fileFragment, firstSliceMarker, aliConfig) { e -> throw e }
                if (!result) return null
            }

            val consumedTime = System.currentTimeMillis() - startTime
            LogPublisher.logInfo(this.business!!, TAG, "first slice consumed time: $consumedTime")

            // parallelism: 1x 2x 3x 4x 5x
            val nextParallelism = concurrencyFor(consumedTime)
            // concurrencyFor maps the first slice's time to a concurrency between 1 and 5.
            this.progressState.setConcurrency(nextParallelism)

            // maxOf keeps the latch count from going negative, since CountDownLatch rejects a
            // negative count. The loop below skips the first element with takeLast.
            val remaining = maxOf(pendingList.size - 1, 0)
            val countDown: CountDownLatch = CountDownLatch(remaining)
            val ex: AtomicReference<Exception?> = AtomicReference<Exception?>()
            val onError = { exception: Exception ->
                LogPublisher.logError(this.business!!, TAG, "pending exception: " + exception.message)
                ex.set(exception)
            }
            for (sliceMarker in pendingList.takeLast(remaining)) {
                if (this.isCancelled) return null

                // A slot is taken before reading the slice, so at most the set concurrency of
                // slices are in memory or in flight at once.
                progressState.acquireSlot()

                val fileFragment = this.session.getSliceByRange(sliceMarker.start, sliceMarker.end)
                if (fileFragment == null) {
                    return null
                }

                // uploadSlice catches every exception, so countDown and releaseSlot run even when
                // a slice fails, and await cannot hang on a failed task.
                val task = Runnable {
                    uploadSlice(fileFragment, sliceMarker, aliConfig, onError)
                    countDown.countDown()
                    progressState.releaseSlot()
                }
                // A failure reported by an earlier task stops further slices from being queued.
                // Tasks already submitted keep running.
                val exception = ex.get()
                if (exception != null) {
                    throw exception
                }
                progressState.submitTask(task)

                LogPublisher.logInfo(this.business!!, TAG, "push task ${sliceMarker.index}")
            }

            // Waits for every queued slice. onError keeps only the latest exception, and it is
            // rethrown here so the catch blocks report it.
            countDown.await()
            val exception = ex.get()
            if (exception != null) {
                throw exception
            }
        } catch (e: OssError) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo AliServiceException, code: " + e.errorCode + ", requestId: " + e.requestId + ", statusCode: " + e.statusCode + ", errorType: " + e.errorType + ", message: " + e.message)
            return null
        } catch (e: AppException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo AliClientException, message: " + e.message)
            return null
        } catch (e: FileNotFoundException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            return null
        } catch (e: Exception) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadVideo Exception, message: " + e.message)
            return null
        }

        // Concurrent tasks append in completion order, so sorting restores part-number order
        // before finishInfo is sent.
        if (finishInfo!!.partInfo.size > 1) {
            finishInfo!!.partInfo.sortBy { it.partNumber }
        }

        PublishProgressDao.deleteByFileKey(objectKey!!)

        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        reportResult(
            business!!,
            pendingFeed!!,
            0,
            true,
            filePath,
            elapsedTime,
            (totalBytes / elapsedTime).toInt(),
            pendingFeed!!.fileId,
            null,
            uploadParams!!.targetBucket!!.endPoint
        )

        LogPublisher.logInfo(this.business!!, TAG, "upload video finish, fileId: " + pendingFeed!!.fileId)
        val speed = (totalBytes / elapsedTime).toInt()
        LogPublisher.logInfo(this.business!!, TAG, "speed: $speed")

        // placeholder result; the caller only checks that it is non-empty
        return "fakeUrl"
    }

    /**
     * Uploads one slice as the object objectKey/partNumber/start-end and records it in finishInfo.
     * It returns false after passing any exception, including a missing eTag, to callback, so the
     * caller decides whether that failure propagates or is only collected.
     */
    fun uploadSlice(fileFragment: FileSliceByteArray, marker: FileSliceMarker, aliConfig: UserAgent, callback: (exception: Exception) -> Unit): Boolean {
        val rangeStr = "${fileFragment.start}-${fileFragment.end}"
        // Marker indices start at 0 and part numbers at 1.
        val partNumber = marker.index + 1
        val filePartName = "/$partNumber/${rangeStr}"
        val objectName = objectKey!! + filePartName
        var result = true
        LogPublisher.logInfo(this.business!!, TAG, "upload slice $rangeStr")
        this.progressAggregator.addSlice(marker)

        try {
            val result = AliOssRepo.putObject(business!!, uploadParams!!.targetBucket!!, objectName, aliConfig, fileFragment.bytes, "application/octet-stream", object : ProgressCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // Progress is tracked per slice index, and a slice is flagged complete once
                    // the bytes sent equal its size.
                    progressAggregator.updateProgress(marker.index, currentSize, currentSize == totalSize)
                }
            })

            if (result.eTag.isEmpty()) {
                LogPublisher.logError(this.business!!, TAG, "slice $rangeStr uploaded but no eTag fetched")
                // A missing eTag is turned into an IOException so that it takes the same callback
                // path as any other failure.
                throw IOException("noETag")
            }

            LogPublisher.logInfo(this.business!!, TAG, "upload part $partNumber success")

            // The lock is the class object, so appends to finishInfo.partInfo and updates to
            // totalBytes are serialized across worker threads and across all instances.
            synchronized(AliUploader::class.java) {
                LogPublisher.logInfo(this.business!!, TAG, "part $partNumber is adding to finish info, size before: ${finishInfo!!.partInfo.size}")
                finishInfo!!.partInfo.add(PartInfo(partNumber, filePartName, rangeStr, fileFragment.toText()))
                LogPublisher.logInfo(this.business!!, TAG, "part $partNumber added to finish info, size after: ${finishInfo!!.partInfo.size}")

                this.totalBytes += fileFragment.bytes.size
            }
        } catch (exception: Exception) {
            // This catch swallows the exception after the callback, unless the callback itself
            // throws, as the first-slice call does.
            callback(exception)
            result = false
        }

        return result
    }

    /**
     * Bifrost multipart upload. It reuses or initiates an uploadId, sends each slice not already
     * listed as part index + 1, completes the upload and presigns the resulting location. A
     * NoSuchUpload error triggers one fresh restart when canRetry is true. On most failures it
     * reports and returns null, but a ServerException is rethrown while retries remain.
     */
    fun uploadSlices(config: UserAgent, uploadedSlices: List<PartSummary>, canRetry: Boolean): String? {
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0

        try {
            // A new multipart upload is initiated when nothing was listed or no uploadId is known.
            // It is saved with the file's MD5 so a later run can resume it through
            // fetchUploadedParts.
            if (uploadedSlices.isEmpty() || uploadId.isNullOrEmpty()) {
                val initiateMultipartUploadRequest = AliOssRepo.initiateMultipartUpload(business!!, uploadParams!!.targetBucket!!, objectKey!!, config)
                uploadId = initiateMultipartUploadRequest.uploadId
                LogPublisher.logInfo(this.business!!, TAG, "initiateMultipartUploadResponse success, uploadId: $uploadId")

                val md5 = HashUtils.md5(File(filePath!!))
                PublishProgressDao.insert(PublishProgress(objectKey!!, "bifrost", uploadId ?: "", md5, -1, null, uploadOffset))
            }

            val file: File = File(filePath)
            val numOfSlices = this.session.sliceCount
            LogPublisher.logInfo(this.business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + numOfSlices)

            val partETags = ArrayList<PartETag>()

            // index of the last slice
            val slicesTotal = (numOfSlices - 1)
            for (index in 0..slicesTotal) {
                if (this.isCancelled) return null

                // A listed part with an empty eTag is treated as missing and uploaded again.
                val existingPartSummary = uploadedSlices.firstOrNull { it.partNumber - 1 == index }

                if (existingPartSummary != null && existingPartSummary.eTag.isNotEmpty()) {
                    val existingPartEtag = PartETag(existingPartSummary.partNumber, existingPartSummary.eTag)
                    partETags.add(existingPartEtag)
                    LogPublisher.logInfo(this.business!!, TAG, "slice index $index has uploaded")
                } else {
                    // uploadPart is given the inclusive range length. A slice covering 0-1048575
                    // sends 1048576 bytes as part index + 1.
                    val fileFragment = this.session.getSliceByIndex(index)
                    if (fileFragment == null) {
                        return null
                    }

                    val input = ByteArrayInputStream(fileFragment.bytes)

                    // complete one slice of uploading
                    val result = AliOssRepo.uploadPart(business!!, uploadParams!!.targetBucket!!, objectKey!!, config, uploadId!!, input, fileFragment.end - fileFragment.start + 1, index + 1, object : ProgressCallback {
                        override fun onProgress(currentSize: Long, totalSize: Long) {
                            if (uploadCallback != null) {
                                uploadCallback!!.onProgress(0, (currentSize.toDouble() / totalSize * 100).toFloat())
                            }
                        }
                    })

                    this.totalBytes += fileFragment.bytes.size
                    partETags.add(result.getPartETag())
                }
            }

            // partETags is built in index order, mixing reused and new parts, and completion
            // stitches them into the single object at objectKey.
            val result = AliOssRepo.completeMultipartUpload(business!!, uploadParams!!.targetBucket!!, objectKey!!, config, uploadId!!, partETags)
            // The progress record is deleted and the feed URLs are set only when OSS returns a
            // location. Either way the method returns result.location, and uploadWithFallback
            // treats a null or empty location as failure.
            if (!result.location.isNullOrEmpty()) {
                PublishProgressDao.deleteByFileKey(objectKey!!)

                val ossUrl = AliOssRepo.generatePresignedUrl(business!!, uploadParams!!.targetBucket!!, objectKey!!, config, result.location ?: "")
                pendingFeed!!.ossUrl = ossUrl
                pendingFeed!!.url = ossUrl

                LogPublisher.logInfo(this.business!!, TAG, "completeMultipartUpload success, ossUrl: " + pendingFeed!!.ossUrl)
            }

            val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
            reportResult(
                business!!,
                pendingFeed!!,
                0,
                true,
                filePath,
                elapsedTime,
                (totalBytes / elapsedTime).toInt(),
                pendingFeed!!.fileId,
                null,
                uploadParams!!.targetBucket!!.endPoint
            )

            LogPublisher.logInfo(this.business!!, TAG, "upload video finish, location: " + result.location)

            return result.location
        } catch (e: RetryableException) {
            // While retries remain, a ServerException is rethrown to the caller and other
            // RetryableExceptions only use up a retry and fall through to return null. Once
            // retries run out, the error is reported.
            if (retryLeft > 0) {
                retryLeft--

                if (e is ServerException) {
                    LogPublisher.logError(this.business!!, TAG, "uploadSlices AliNeedWholeRetryException, retry original channel. message: " + e.message)
                    throw e
                }
            } else {
                reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
                LogPublisher.logError(this.business!!, TAG, "uploadSlices AliNeedWholeRetryException, message: " + e.message)
            }
        } catch (e: OssError) {
            // The saved record is dropped on any service error. On NoSuchUpload with canRetry, the
            // recursive call gets an empty list, which forces a fresh initiateMultipartUpload, and
            // false stops a second restart.
            PublishProgressDao.deleteByFileKey(objectKey!!)

            if (canRetry && e.errorCode == "NoSuchUpload") {
                // uploadId invalid, retry once
                LogPublisher.logInfo(this.business!!, TAG, "NoSuchUpload, uploadId: $uploadId, objectKey: $objectKey, will retry.")
                return uploadSlices(config, emptyList(), false)
            }else {
                reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
                LogPublisher.logError(this.business!!, TAG, "uploadSlices AliServiceException, code: " + e.errorCode + ", requestId: " + e.requestId + ", statusCode: " + e.statusCode + ", errorType: " + e.errorType + ", message: " + e.message)
            }
        } catch (e: AppException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadSlices AliClientException, message: " + e.message)
        } catch (e: IOException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadSlices IOException, message: " + e.message)
        } catch (e: JSONException) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadSlices JSONException, message: " + e.message)
        } catch (e: Exception) {
            reportUploadError(CommonUtils2.elapsedRealtime() - uploadOffset, (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.logError(this.business!!, TAG, "uploadSlices Exception, message: " + e.message)
        }

        return null
    }

    /**
     * Bifrost video step: it lists the parts an earlier run left and returns null if cancelled
     * meanwhile. Otherwise it uploads the rest with one NoSuchUpload restart allowed.
     */
    @Throws(Exception::class)
    fun uploadVideoBifrost(aliConfig: UserAgent): String? {
        val uploadedSlices = this.fetchUploadedParts(aliConfig)
        if (this.isCancelled) {
            return null
        }

        return this.uploadSlices(aliConfig, uploadedSlices, true)
    }

    /**
     * Each video failure is reported twice with the same figures, once as type 0 and once as type
     * 1.
     */
    fun reportUploadError(elapsedTime: Long, speed: Int, errMsg: String?) {
        reportResult(business!!, pendingFeed!!, 0, false, filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, uploadParams!!.targetBucket!!.endPoint)
        reportResult(business!!, pendingFeed!!, 1, false, filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, uploadParams!!.targetBucket!!.endPoint)
    }

    /**
     * Default-route video step. It sets the total part count and chooses parallel or sequential
     * upload by isResumable. When no cached parts exist, it saves a new progress record with the
     * file's MD5 and no uploadId.
     */
    @Throws(Exception::class)
    fun uploadVideoBraraLia(aliConfig: UserAgent): String? {
        val numOfSlices = this.session.sliceCount
        finishInfo!!.totalPartNum = numOfSlices

        // parts holds PartInfo records from an earlier run. When they are copied into finishInfo,
        // both upload paths skip their ranges.
        val cachedParts = this.parts
        if (cachedParts != null) {
            // The guard below holds exactly when recordHasLastPart and isResumable are both true
            // or both false. In that case the cached parts are not copied and no progress record
            // is inserted, so the chosen path uploads every slice.
            val recordHasLastPart = cachedParts.any { it.partNumber == numOfSlices }

            // inconsistent parallel mode
            if ((!recordHasLastPart || isResumable) && (recordHasLastPart || !isResumable)) {
                LogPublisher.logInfo(this.business!!, TAG, "Inconsistent parallel mode. Discard previous records.")
                return if (isResumable) uploadInParallel(aliConfig) else uploadSequentially(aliConfig)
            }

            cachedParts.forEach { finishInfo!!.partInfo.add(it) }
        } else {
            PublishProgressDao.insert(PublishProgress(objectKey!!, "braralia", null, HashUtils.md5(File(filePath)), -1, null, CommonUtils2.currentTimeMillis()))
        }

        return if (isResumable) uploadInParallel(aliConfig) else uploadSequentially(aliConfig)
    }

    /**
     * Maps the first slice's upload time in milliseconds to a concurrency level, with faster
     * slices allowing more. For example, 2,500 ms gives 5, 4,000 ms gives 3 and 8,000 ms gives 1.
     */
    fun concurrencyFor(firstSliceConsumedTime: Long): Int{
        if (firstSliceConsumedTime < 3000) {
            return 5
        }else if (firstSliceConsumedTime < 3750) {
            return 4
        }else if (firstSliceConsumedTime < 5000) {
            return 3
        }else if (firstSliceConsumedTime < 7500) {
            return 2
        } else {
            return 1
        }
    }

    /**
     * PROTOCOL is used both for the client config and as the scheme of the cover's object address
     * before presigning.
     */
    companion object {
        private const val TAG = "AliUploader"
        private val PROTOCOL = Protocol2.HTTPS
    }
}
