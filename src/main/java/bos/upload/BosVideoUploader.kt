/*
 * Uploads a video file, and a cover image when one exists, to object storage for a pending feed.
 * Two channels share the slicing session, the client config and the result reporting.
 * uploadViaBifrost and uploadViaDefault both call uploadWithFallback, which builds the config
 * through startUpload, runs a channel-specific video upload, uploads the cover, runs an optional
 * finish step and reports through uploadCallback. The bifrost channel runs a multipart upload
 * whose uploadId is saved via PublishProgressDao, so a later run can list and skip parts. The
 * default channel puts each slice as its own object, in order or in parallel, and records each
 * range in finishInfo.
 */
package bos.upload

import android.content.Context
import app.syvario.CommonUtils2
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.publish.db.PublishProgressDao
import app.upload2.BosUploadRepo
import app.http3.DefaultUserAgent as BosClientConfiguration
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PartInfo
import com.velreren.qyuploader.net.model.PartSummary
import net.gardanex.RetryableException
import net.gardanex.SdkException
import net.gardanex.NetworkException as ServiceException
import oss.client.Credentials
import request.ProgressCallback
import protocol.Protocol2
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
 * Keeps per-upload state (target, object key, multipart id, retry budget) next to inherited state
 * such as filePath, pendingFeed, finishInfo and isCancelled; setUploadTarget must run before any
 * upload.
 */
class BosVideoUploader(ctx: Context) : BaseUploader(ctx) {
    /**
     * Set only by setUploadTarget; buildRequest and every storage call read its credentials and
     * targetBucket with !!, so a missing value throws.
     */
    private var uploadParams: BosUploadParams? = null
    /**
     * Base of every object key and the file key of the PublishProgressDao record, so runs for the
     * same objectId find each other's progress records.
     */
    private var objectId: String? = null
    /**
     * Multipart upload id for the bifrost channel, loaded from the stored record by
     * listUploadedParts or set by initiateMultipartUpload in completeUpload.
     */
    private var uploadId: String? = null
    /**
     * Budget for rethrowing RetryableException from completeUpload; it is decremented and never
     * reset, so one instance rethrows at most two times.
     */
    private var retryCount: Int = 2
    /**
     * Splits filePath into byte ranges; exposed as session and read by all three video upload
     * paths.
     */
    private val sliceManager: RangeSlicer = RangeSlicer()

    override val session: RangeSlicer
        get() = sliceManager

    /**
     * Sets isCancelled and removes filePath from the registered businesses in GlobalConfig2.
     */
    override fun onPrepare() {
        isCancelled = true
        GlobalConfig2.Instance.registeredBusinesses.remove(filePath!!)
    }

    /**
     * Besides returning false, a rejection logs and reports failure code 1 to uploadCallback, so
     * callers need not report it again.
     */
    override fun isReady(): Boolean {
        return if (!isUploadParamsValid(uploadParams)) {
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "credentials or target bucket is not ready"
            )
            uploadCallback?.let {
                it.onFailure(1, "credentials or target bucket is not ready")
            }
            false
        } else {
            true
        }
    }

    /**
     * Builds the client config from uploadParams; the !! calls throw if the credentials or the
     * bucket are null, so isReady should pass first.
     */
    override fun buildRequest(): BosClientConfiguration {
        val bosConfig = BosClientConfiguration()
        val credentials = uploadParams!!.bosCredentials!!
        bosConfig.credentials = Credentials(
            credentials.accessKeyId,
            credentials.secretAccessKey,
            credentials.sessionToken
        )
        val bucket = uploadParams!!.targetBucket!!
        bosConfig.endpoint = bucket.endPoint
        bosConfig.protocol = Protocol2.HTTPS
        // The timeout is taken from the inherited startTime value.
        bosConfig.timeout = startTime
        return bosConfig
    }

    /**
     * Passes no finish action, so success is reported right after the video and cover uploads.
     */
    override fun uploadViaBifrost() {
        LogPublisher.instance.logInfo(business!!, "BosUploader", "uploadFeedThroughBifrost")
        uploadWithFallback(this::uploadVideoBifrost, null)
    }

    override fun uploadViaDefault() {
        LogPublisher.instance.logInfo(business!!, "BosUploader", "uploadFeedThroughBraraLia")
        // A fresh finishInfo is created on each call; uploadVideoBraraLia fills it from stored
        // parts and new uploads, and the finish lambda sends it.
        finishInfo = BraraLiaFinishInfo()
        // The lambda runs only after the video and any cover have uploaded; it returns true only
        // when finishBraraLiaUpload gives a non-null response.
        uploadWithFallback(this::uploadVideoBraraLia) {
            try {
                val response = finishBraraLiaUpload(finishInfo!!)
                return@uploadWithFallback if (response != null) {
                    // These paths overwrite the cover URLs that uploadCover set earlier, because
                    // this lambda runs after the cover upload.
                    pendingFeed!!.run {
                        url = response.yunpanPath
                        ossUrl = response.yunpanPath
                        fileId = response.fileId
                        coverUrl = response.coverYunpanPath
                        ossStaticCoverUrl = response.coverYunpanPath
                        coverFileId = response.coverFileId
                    }
                    true
                } else {
                    // Speed is the whole file length over the time since uploadOffset, which the
                    // most recent upload step reset (the cover upload when there is one).
                    val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
                    reportFailure(elapsedTime, (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "finishBraraLiaUpload failure")
                    LogPublisher.instance.logError(
                        business!!,
                        "BosUploader",
                        "finishBraraLiaUpload failure"
                    )
                    false
                }
            } catch (e: Exception) {
                // Any exception from the finish call is logged and reported here, then the lambda
                // falls through to return false.
                val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
                reportFailure(elapsedTime, (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "finishBraraLiaUpload exception: ${e.message}")
                LogPublisher.instance.logError(
                    business!!,
                    "BosUploader",
                    "finishBraraLiaUpload exception, message: ${e.message}"
                )
            }
            return@uploadWithFallback false
        }
    }

    /**
     * Runs one channel in order: config, video, optional cover, optional finish step, result
     * callback, user metadata. Failure codes are 1 for the video or finish step, 2 for the cover
     * and 100 when an empty result comes back while isCancelled is set. A null from startUpload
     * ends the call with no callback.
     */
    private fun uploadWithFallback(uploadVideoAction: (BosClientConfiguration) -> String?, braraLiaFinishAction: (() -> Boolean)?) {
        // 初始化 bos sdk 配置
        val bosConfig = (startUpload() ?: return) as BosClientConfiguration

        // 上传视频
        val videoUrl: String? = uploadVideoAction(bosConfig)
        // Only null or empty counts as failure; the value itself is not used further, so the
        // default paths return a fixed non-empty marker.
        if (videoUrl.isNullOrEmpty() && !isCancelled) {
            LogPublisher.instance.logError(business!!, "BosUploader", "upload video failed")
            uploadCallback?.onFailure(1, "upload video failed")
            return
        } else if (videoUrl.isNullOrEmpty() && isCancelled) {
            // With isCancelled set, an empty result is reported as aborted (code 100) rather than
            // failed.
            LogPublisher.instance.logInfo(business!!, "BosUploader", "upload video aborted")
            uploadCallback?.onFailure(100, "upload video aborted")
            return
        } else {
            // 封面存在，上传封面
            if (FileUtils2.isExistingFile(fileId)) {
                // fileId holds the cover file path here, as checked by isExistingFile; its suffix
                // becomes part of the cover key.
                val fileExtension = fileId!!.coverObjectNameSuffix()
                // Bifrost derives the cover key from objectId alone; the default channel stores
                // objectId plus suffix on pendingFeed and the suffix on finishInfo before the
                // finish lambda sends finishInfo.
                val coverObjectKey = if (type == "bifrost") {
                    objectId!!.staticCoverObjectKey()
                } else {
                    val key = "$objectId$fileExtension"
                    pendingFeed!!.coverFileId = key
                    finishInfo!!.coverObjectNameSuffix = fileExtension
                    key
                }
                // A cover failure returns before the finish step, so a default-channel upload with
                // a failing cover is never finished.
                val coverUrl = uploadCover(bosConfig, coverObjectKey)
                if (coverUrl.isNullOrEmpty() && !isCancelled) {
                    LogPublisher.instance.logError(business!!, "BosUploader", "upload cover failed")
                    uploadCallback?.onFailure(2, "upload cover failed")
                    return
                } else if (coverUrl.isNullOrEmpty() && isCancelled) {
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "upload cover aborted")
                    uploadCallback?.onFailure(100, "upload cover aborted")
                    return
                } else {
                    // A false result from the finish step ends with failure code 1 and skips
                    // onResult.
                    if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                        uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                        return
                    }
                    uploadCallback?.onResult(pendingFeed!!)
                }
            } else {
                // Without a cover, the finish step and result callback run directly after the
                // video.
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                uploadCallback?.onResult(pendingFeed!!)
            }
            // Reached only after onResult, since every failure branch returns early.
            uploadUserMetadata()
        }
    }

    /**
     * Sends every slice not yet in finishInfo. The first pending slice goes alone to time the
     * link, and the rest go through progressState with concurrency chosen from that time. Any error
     * stops further submission.
     */
    private fun uploadParallel(bosConfig: BosClientConfiguration): String? {
        // Returns null on cancellation, a missing slice, a first slice without eTag or any caught
        // exception; on success it returns a fixed non-empty marker.
        val videoFile = File(filePath)
        // uploadOffset and totalBytes are reset so the final speed counts only this run's bytes
        // and time.
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L

        val numOfSlices = session.sliceCount
        LogPublisher.instance.logInfo(
            business!!,
            "BosUploader",
            "file size: ${videoFile.length()}, numOfSlices: $numOfSlices"
        )

        try {
            // 读取旧的分片历史
            val uploadedRanges = finishInfo!!.partInfo.map { it.range }.toHashSet()
            // Stored parts become markers with index partNumber - 1, the reverse of partNumber =
            // index + 1 in uploadSlice; a record "0-99" with part 1 becomes a marker 0..99 at
            // index 0.
            progressAggregator.addUploadedSlices(finishInfo!!.partInfo.map {
                val bounds = it.range.split("-")
                FileSliceMarker(bounds[0].toLong(), bounds[1].toLong(), it.partNumber - 1)
            })

            val pendingSliceList = session.splitAll().filter { "${it.start}-${it.end}" !in uploadedRanges }
            // Timing starts before the first slice is read, so the measured time includes reading
            // as well as uploading.
            var start = System.currentTimeMillis()

            // stop at any error happens
            val pendingException = AtomicReference<Exception>()
            // Uses set, so a later worker error replaces an earlier one.
            val errCallback: (Exception) -> Unit = {
                LogPublisher.instance.logError(business!!, "BosUploader", "pending exception: ${it.message}")
                pendingException.set(it)
            }

            // 首个分片作为测速依据 和 上传失败的检测
            val feedbackOfFirst = pendingSliceList.firstOrNull()?.let {
                // The first pending slice is uploaded on this thread with a callback that
                // rethrows, so its exception goes to the catch blocks; a missing slice returns
                // null, and an empty pending list gives true.
                session.getSliceByRange(it.start, it.end)?.let { slice ->
                    uploadSlice(slice, it, bosConfig) { exception -> throw exception }
                } ?: return null
            } ?: true
            // False means the first slice uploaded with no eTag; the method returns null without
            // calling reportFailure.
            if (!feedbackOfFirst) {
                return null
            }
            var firstSliceConsumedTime = System.currentTimeMillis() - start
            LogPublisher.instance.logInfo(
                business!!,
                "BosUploader",
                "first slice consumed time: $firstSliceConsumedTime"
            )

            // 根据首个分片上传速度调整并发数
            val speedLevel = firstSliceSpeedLevel(firstSliceConsumedTime)

            // 剩余分片入队列等待上传
            progressState.setConcurrency(speedLevel)
            // The latch counts the slices after the first; with one pending slice or none it
            // starts at zero and await returns at once.
            val countDownLatch = CountDownLatch(maxOf(pendingSliceList.size - 1, 0))
            pendingSliceList.drop(1)
                .forEach { sliceMarker ->
                    if (isCancelled) {
                        // Returns without awaiting the latch, so tasks already submitted may still
                        // be running.
                        return null
                    }
                    // A slot is taken before the task is built and released by the task when it
                    // ends, so progressState bounds the slices in flight.
                    progressState.acquireSlot()

                    session.getSliceByRange(sliceMarker.start, sliceMarker.end)?.let { slice ->
                        val task = Runnable {
                            // uploadSlice returns false after an exception already stored by
                            // errCallback, or for a missing eTag; compareAndSet adds "noETag" only
                            // in the second case.
                            if (!uploadSlice(slice, sliceMarker, bosConfig, errCallback)) {
                                pendingException.compareAndSet(null, IOException("noETag"))
                            }
                            // The latch and the slot are released on failure as well as success,
                            // so await and later acquireSlot calls are not left waiting on this
                            // task.
                            countDownLatch.countDown()
                            progressState.releaseSlot()
                        }

                        // Checked before each submission, so once a worker has failed no further
                        // slices are submitted.
                        pendingException.get()?.let {
                            throw it
                        }
                        progressState.submitTask(task)
                        LogPublisher.instance.logInfo(business!!, "BosUploader", "push task ${sliceMarker.index}")
                    } ?: run {
                        // A missing slice releases the slot it took, since no task will release
                        // it.
                        progressState.releaseSlot()
                        return null
                    }
                }

            // Checked before waiting to stop early, and again after await to catch errors from the
            // last tasks.
            pendingException.get()?.let {
                throw it
            }
            countDownLatch.await()
            pendingException.get()?.let {
                throw it
            }

        } catch (e: ServiceException) {
            // Each catch reports totalBytes over the elapsed time and returns null; parts already
            // recorded stay in finishInfo.
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // Bce 服务异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo BceServiceException, code: ${e.errorCode}, requestId: ${e.requestId}, statusCode: ${e.statusCode}, errorType: ${e.errorType}, message: ${e.message}"
            )
            return null
        } catch (e: SdkException) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // Bce SDK 异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo BceClientException, message: ${e.message}"
            )
            return null
        } catch (e: FileNotFoundException) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // 文件不存在异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo FileNotFoundException, message: ${e.message}"
            )
            return null
        } catch (e: Exception) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // 其他异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo Exception, message: ${e.message}"
            )
            return null
        }

        // Workers append parts in completion order, so the list is sorted by part number before
        // the finish call reads it.
        finishInfo!!.partInfo.sortBy { it.partNumber }

        // 上传结束，删除上传进度，回调
        PublishProgressDao.deleteByFileKey(objectId!!)
        // totalBytes covers only slices sent in this run, so skipped slices do not raise the
        // speed; 5,000,000 bytes over 2,500 time units gives 2000.
        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        val uploadSpeed = (totalBytes / elapsedTime).toInt()
        reportResult(business!!, pendingFeed!!, 0, true, filePath, elapsedTime, uploadSpeed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
        LogPublisher.instance.logInfo(business!!, "BosUploader", "upload video finish, fileId: ${pendingFeed!!.fileId}")
        // 返回视频字符串 url
        LogPublisher.instance.logInfo(business!!, "BosUploader", "speed: ${uploadSpeed}")
        // uploadWithFallback only tests this for being non-empty; the uploaded data is described
        // by finishInfo.partInfo.
        return "fakeUrl"
    }

    /**
     * Puts one slice as its own object and on success appends its PartInfo to finishInfo; returns
     * false for a missing eTag or after passing an exception to callback.
     */
    private fun uploadSlice(
        fileFragment: FileSliceByteArray,
        marker: FileSliceMarker,
        bosConfig: BosClientConfiguration,
        callback: (Exception) -> Unit
    ): Boolean {
        val range = "${fileFragment.start}-${fileFragment.end}"
        val partNumber = marker.index + 1
        // The key carries part number and inclusive range; for objectId "v1", marker index 2 and
        // bytes 200-299 the key is "v1/3/200-299".
        val seq = "/${partNumber}/${range}"
        val objectKey = "${objectId!!}${seq}"

        LogPublisher.instance.logInfo(business!!, "BosUploader", "upload slice $range")
        // The marker is registered before the upload so progress updates for its index have an
        // entry.
        progressAggregator.addSlice(marker)
        return try {
            val uploadPartResponse = BosUploadRepo.putObject(
                business!!,
                uploadParams!!.targetBucket!!,
                objectKey,
                bosConfig,
                fileFragment.bytes,
                "application/octet-stream",
                object : ProgressCallback {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // The third argument marks the slice complete once the reported size
                        // reaches the total.
                        progressAggregator.updateProgress(marker.index, currentSize, currentSize == totalSize)
                    }
                }
            )
            return if (uploadPartResponse.eTag.isEmpty()) {
                // 解析 ETag 失败
                LogPublisher.instance.logError(
                    business!!,
                    "BosUploader",
                    "slice $range uploaded but no eTag fetched"
                )
                false
            } else {
                LogPublisher.instance.logInfo(business!!, "BosUploader", "upload part $partNumber success")
                // The lock is the class object, shared by all uploader instances; it serialises
                // the list append and the totalBytes increment between worker threads.
                synchronized(BosVideoUploader::class.java) {
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "part $partNumber is adding to finish info, size before: ${finishInfo!!.partInfo.size}")
                    finishInfo!!.partInfo.add(
                        PartInfo(
                            partNumber,
                            seq,
                            range,
                            fileFragment.toText()
                        )
                    )
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "part $partNumber added to finish info, size after: ${finishInfo!!.partInfo.size}")
                    totalBytes += fileFragment.bytes.size
                }
                true
            }
        } catch (e: Exception) {
            // The exception goes to the caller's callback instead of propagating; the first
            // slice's callback rethrows it and the worker callback stores it.
            callback(e)
            false
        }
    }

    /**
     * Uploads the tail slices and then the head slices one at a time on the calling thread,
     * skipping ranges already in finishInfo. Returns null on cancellation, a missing slice, a
     * missing eTag or a caught exception, and a fixed non-empty marker on success.
     */
    private fun uploadSequentially(bosConfig: BosClientConfiguration): String? {
        val videoFile = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L

        val numOfSlices = session.sliceCount
        // 上传分片
        LogPublisher.instance.logInfo(business!!, "BosUploader", "file size: ${videoFile.length()}, numOfSlices: $numOfSlices")
        try {
            val tailSlices = session.splitTail()

            tailSlices.forEachIndexed { i, it ->
                if (isCancelled) {
                    return null
                }
                // A missing slice returns null without reporting a failure.
                val slice = session.getSliceByRange(it.start, it.end) ?: return null
                val range = "${it.start}-${it.end}"
                var breakPoint = -1
                // return@forEachIndexed only ends the current lambda call, so the scan covers the
                // whole list and keeps the last match; only whether breakPoint is non-negative is
                // used.
                finishInfo!!.partInfo.forEachIndexed { index, info ->
                    if (info.range == range) {
                        breakPoint = index
                        return@forEachIndexed
                    }
                }
                if (breakPoint >= 0) {
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "tail slice ${i + 1} (${slice.start}-${slice.end}) has uploaded")
                } else {
                    val range = "${slice.start}-${slice.end}"
                    // Tail slices take the highest part numbers: with 10 slices and 3 tail slices,
                    // i = 0, 1, 2 gives parts 8, 9 and 10.
                    val partNumber = numOfSlices - tailSlices.size + i + 1
                    val url = "/${partNumber}/$range"
                    val objectKey = "${objectId!!}${url}"

                    LogPublisher.instance.logInfo(business!!, "BosUploader", "upload tail slice $range")
                    val uploadPartResponse = BosUploadRepo.putObject(
                        business!!,
                        uploadParams!!.targetBucket!!,
                        objectKey,
                        bosConfig,
                        slice.bytes,
                        "application/octet-stream",
                        object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // Each slice is worth 100 / numOfSlices percent; with 10 slices,
                                // tail i = 1 at half done gives 10 + 5 = 15.
                                val progress = i * 1.0f / numOfSlices * 100 + (currentSize * 1.0f / totalSize) * 100 / numOfSlices
                                uploadCallback?.onProgress(0, progress)
                            }
                        }
                    )

                    if (uploadPartResponse.eTag.isEmpty()) {
                        // 解析 ETag 失败
                        LogPublisher.instance.logError(
                            business!!,
                            "BosUploader",
                            "slice $range uploaded but no eTag fetched"
                        )
                        // Parts appended before the missing eTag stay in finishInfo.
                        reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    } else {
                        LogPublisher.instance.logInfo(business!!, "BosUploader", "upload part $partNumber success")
                        finishInfo!!.partInfo.add(
                            PartInfo(
                                partNumber,
                                url,
                                range,
                                slice.toText()
                            )
                        )
                        totalBytes += slice.bytes.size
                    }
                }
            }

            // Head slices follow the tail ones and take part numbers from 1.
            session.splitHead().forEachIndexed { i, it ->
                if (isCancelled) {
                    return null
                }
                val slice = session.getSliceByRange(it.start, it.end) ?: return null
                val range = "${it.start}-${it.end}"
                var breakPoint = -1
                finishInfo!!.partInfo.forEachIndexed { index, info ->
                    if (info.range == range) {
                        breakPoint = index
                        return@forEachIndexed
                    }
                }
                if (breakPoint >= 0) {
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "head slice ${i + 1} (${slice.start}-${slice.end}) has uploaded")
                } else {
                    val range = "${slice.start}-${slice.end}"
                    val partNumber = i + 1
                    val url = "/${partNumber}/$range"
                    val objectKey = "${objectId!!}${url}"

                    LogPublisher.instance.logInfo(business!!, "BosUploader", "upload head slice $range")
                    val uploadPartResponse = BosUploadRepo.putObject(
                        business!!,
                        uploadParams!!.targetBucket!!,
                        objectKey,
                        bosConfig,
                        slice.bytes,
                        "application/octet-stream",
                        object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // All tail slices count as done before the head: with 10 slices, 3
                                // tail slices and head i = 0 at half done, it gives 30 + 5 = 35.
                                val progress = (tailSlices.size + i) * 1.0f / numOfSlices * 100 + (currentSize * 1.0f / totalSize) * 100 / numOfSlices
                                uploadCallback?.onProgress(0, progress)
                            }
                        }
                    )

                    if (uploadPartResponse.eTag.isEmpty()) {
                        // 解析 ETag 失败
                        LogPublisher.instance.logError(
                            business!!,
                            "BosUploader",
                            "slice $range uploaded but no eTag fetched"
                        )
                        reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), "noETag")
                        return null
                    } else {
                        LogPublisher.instance.logInfo(business!!, "BosUploader", "upload part $partNumber success")
                        finishInfo!!.partInfo.add(
                            PartInfo(
                                partNumber,
                                url,
                                range,
                                slice.toText()
                            )
                        )
                        totalBytes += slice.bytes.size
                    }
                }
            }

        } catch (e: ServiceException) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // Bce 服务异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo BceServiceException, code: ${e.errorCode}, requestId: ${e.requestId}, statusCode: ${e.statusCode}, errorType: ${e.errorType}, message: ${e.message}"
            )
            return null
        } catch (e: SdkException) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // Bce SDK 异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo BceClientException, message: ${e.message}"
            )
            return null
        } catch (e: FileNotFoundException) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // 文件不存在异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo FileNotFoundException, message: ${e.message}"
            )
            return null
        } catch (e: Exception) {
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            // 其他异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadVideo Exception, message: ${e.message}"
            )
            return null
        }

        // Tail parts were appended before head parts, so sorting by part number restores file
        // order.
        finishInfo!!.partInfo.sortBy { it.partNumber }

        // 上传结束，删除上传进度，回调
        PublishProgressDao.deleteByFileKey(objectId!!)
        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        val uploadSpeed = (totalBytes / elapsedTime).toInt()
        reportResult(business!!, pendingFeed!!, 0, true, filePath, elapsedTime, uploadSpeed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
        LogPublisher.instance.logInfo(business!!, "BosUploader", "upload video finish, fileId: ${pendingFeed!!.fileId}")
        // 返回视频字符串 url
        return "fakeUrl"
    }

    /**
     * Uploads the file at fileId under coverObjectKey and returns its URL; returns null on
     * cancellation, and on a missing eTag or any exception after reporting a cover failure.
     */
    private fun uploadCover(bosConfig: BosClientConfiguration, coverObjectKey: String): String? {
        if (isCancelled) {
            return null
        }
        // Resetting uploadOffset here means later reads of it, such as in the finish lambda,
        // measure from the cover start.
        uploadOffset = CommonUtils2.elapsedRealtime()
        LogPublisher.instance.logInfo(business!!, "BosUploader", "start uploading cover")
        try {
            val coverFile = File(fileId)
            val uploadResponse = BosUploadRepo.putObjectFromFile(
                business!!,
                uploadParams!!.targetBucket!!,
                coverObjectKey,
                bosConfig,
                coverFile,
                object : ProgressCallback {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // Cover progress goes out on channel 2 as a percent of this file only.
                        uploadCallback?.onProgress(2, currentSize.toFloat() / totalSize * 100)
                    }
                }
            )
            val eTag = uploadResponse.eTag
            if (eTag.isEmpty()) {
                // 解析 ETag 失败
                LogPublisher.instance.logError(
                    business!!,
                    "BosUploader",
                    "cover uploaded but no eTag fetched"
                )
                reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, "noETag")
                return null
            }
            val coverUrl = "http://${uploadParams!!.targetBucket!!.endPoint}/${uploadParams!!.targetBucket!!.bucketName}/${coverObjectKey}"
            pendingFeed!!.ossStaticCoverUrl = coverUrl
            pendingFeed!!.coverUrl = coverUrl
            LogPublisher.instance.logInfo(
                business!!,
                "BosUploader",
                "upload cover finish, location: $coverUrl"
            )
            val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
            val uploadSpeed = (File(fileId).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt()
            reportResult(business!!, pendingFeed!!, 2, true, fileId, elapsedTime, uploadSpeed, null, null, uploadParams!!.targetBucket!!.endPoint)
            uploadCallback?.onProgress(2, 100.0f)
            // 返回封面字符串 url
            return coverUrl
        } catch (e: ServiceException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            // Bce 服务异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadCover BceServiceException, code: ${e.errorCode}, requestId: ${e.requestId}, statusCode: ${e.statusCode}, errorType: ${e.errorType}, message: ${e.message}"
            )
        } catch (e: SdkException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            // Bce SDK 异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadCover BceClientException, message: ${e.message}"
            )
        } catch (e: FileNotFoundException) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            // 文件不存在异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadCover FileNotFoundException, message: ${e.message}"
            )
        } catch (e: Exception) {
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            // 其他异常
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadCover Exception, message: ${e.message}"
            )
        }
        return null
    }

    /**
     * Decides whether stored parts are reused, then runs the parallel path when isResumable is
     * true and the sequential one otherwise.
     */
    private fun uploadVideoBraraLia(bosConfig: BosClientConfiguration): String? {
        val numOfSlices = session.sliceCount
        finishInfo!!.totalPartNum = numOfSlices
        if (parts != null) {
            // Records count as sequential when they contain part numOfSlices, which
            // uploadSequentially sends early as the last tail slice.
            val isSequence = parts!!.any { it.partNumber == numOfSlices }
            // Records are kept only when that result differs from isResumable: with 10 slices,
            // records holding part 10 and isResumable false are reused, while with isResumable
            // true they are not copied into finishInfo.
            if (!(isSequence && !isResumable || !isSequence && isResumable)) {
                LogPublisher.instance.logInfo(business!!, "BosUploader", "Inconsistent parallel mode. Discard previous records.")
                return if (isResumable) {
                    uploadParallel(bosConfig)
                } else {
                    uploadSequentially(bosConfig)
                }
            }
            parts!!.forEach {
                finishInfo!!.partInfo.add(it)
            }
        } else {
            // With no stored parts, a progress record keyed by objectId is written with the file
            // MD5 and no uploadId.
            val fileMd5 = HashUtils.md5(File(filePath))
            PublishProgressDao.insert(
                PublishProgress(
                    objectId!!,
                    "braralia",
                    null, fileMd5, -1, null, CommonUtils2.currentTimeMillis()
                )
            )
        }
        return if (isResumable) {
            uploadParallel(bosConfig)
        } else {
            uploadSequentially(bosConfig)
        }
    }

    /**
     * 处理 bifrost 分发上传记录
     */
    private fun uploadVideoBifrost(bosConfig: BosClientConfiguration): String? {
        // Parts come from the uploadId in the stored record; a cancel during listing skips
        // completeUpload, and canRetry true allows one fresh restart on NoSuchUpload.
        val parts = listUploadedParts(bosConfig)

        return if (!isCancelled) {
            completeUpload(bosConfig, parts, true)
        } else {
            null
        }
    }

    /**
     * 处理 get uploaded parts 的结果，调用 completeMultipartUpload 结束上传
     * @param uploadedParts 已上传的分片列表
     */
    private fun completeUpload(bosConfig: BosClientConfiguration, uploadedParts: List<PartSummary>, canRetry: Boolean): String? {
        // Reuses or initiates a multipart upload, sends each missing part in index order, then
        // completes it with all part ETags. Returns the completed location, or null on
        // cancellation, a missing slice or a caught error.
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L

        try {
            // A new multipart upload starts when no parts were listed or no uploadId is known; its
            // id is saved with the file MD5 so listUploadedParts can find it later.
            if (uploadedParts.isEmpty() || uploadId.isNullOrEmpty()) {
                // 初始化 bifrost 分发上传
                val uploadResponse = BosUploadRepo.initiateMultipartUpload(
                    business!!,
                    uploadParams!!.targetBucket!!,
                    objectId!!,
                    bosConfig
                )
                uploadId = uploadResponse.uploadId
                LogPublisher.instance.logInfo(business!!, "BosUploader", "initiateMultipartUploadResponse success, uploadId: $uploadId")

                // 分发上传成功则根据 uploadId 的状态记录一个分片上传记录
                val fileMd5 = HashUtils.md5(File(filePath!!))
                PublishProgressDao.insert(
                    PublishProgress(
                        objectId!!,
                        "bifrost",
                        uploadId ?: "", fileMd5, -1,
                        null, CommonUtils2.currentTimeMillis()
                    )
                )
            }
            val videoFile = File(filePath)
            val numOfSlices = session.sliceCount

            // 上传分片
            LogPublisher.instance.logInfo(business!!, "BosUploader", "file size: ${videoFile.length()}, numOfSlices: $numOfSlices")
            val partETags = ArrayList<PartETag>()
            // Parts match by partNumber - 1 == i, so index 0 is part 1; a listed part with an
            // empty eTag is uploaded again.
            for (i in 0 until numOfSlices) {
                if (isCancelled) {
                    return null
                }
                val searchResult = uploadedParts.find {
                    it.partNumber - 1 == i
                }
                if (searchResult != null && searchResult.eTag.isNotEmpty()) {
                    partETags.add(PartETag(searchResult.partNumber, searchResult.eTag))
                    LogPublisher.instance.logInfo(business!!, "BosUploader", "slice index $i has uploaded")
                } else {
                    // A missing slice returns null without reporting a failure.
                    val slice = session.getSliceByIndex(i) ?: return null

                    val partInputStream = ByteArrayInputStream(slice.bytes)
                    // The length is end - start + 1 because slice bounds are inclusive; bounds 0
                    // and 99 give 100 bytes.
                    val uploadPartResponse = BosUploadRepo.uploadPart(
                        business!!,
                        uploadParams!!.targetBucket!!,
                        objectId!!,
                        bosConfig,
                        uploadId!!,
                        partInputStream,
                        slice.end - slice.start + 1,
                        i + 1,
                        object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // This percent covers only the current part, so it restarts at 0
                                // for each part.
                                val progress = (currentSize.toDouble() / totalSize.toDouble() * 100).toFloat()
                                uploadCallback?.onProgress(0, progress)
                            }
                        }
                    )
                    totalBytes += slice.bytes.size
                    // Each index adds one ETag, reused or new, so the list holds numOfSlices
                    // entries in part order.
                    partETags.add(uploadPartResponse.getPartETag())
                }
            }

            // 合成分片信息上传结束
            val completeResponse = BosUploadRepo.completeMultipartUpload(
                business!!,
                uploadParams!!.targetBucket!!,
                objectId!!,
                bosConfig,
                uploadId!!,
                partETags
            )

            val location = completeResponse.location

            // The record is deleted and the feed URLs set only when a location came back; the
            // location is returned either way, and uploadWithFallback treats null or empty as
            // failure.
            if (!location.isNullOrEmpty()) {
                PublishProgressDao.deleteByFileKey(objectId!!)
                pendingFeed!!.ossUrl = completeResponse.location
                pendingFeed!!.apply {
                    url = completeResponse.location
                }
                LogPublisher.instance.logInfo(business!!, "BosUploader", "completeMultipartUpload success, ossUrl: ${pendingFeed!!.ossUrl}")
            }

            // 上传结束，回调
            val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
            val uploadSpeed = (totalBytes / elapsedTime).toInt()
            reportResult(business!!, pendingFeed!!, 0, true, filePath, elapsedTime, uploadSpeed, pendingFeed!!.fileId, null, uploadParams!!.targetBucket!!.endPoint)
            LogPublisher.instance.logInfo(
                business!!,
                "BosUploader",
                "upload video finish, location: ${completeResponse.location}"
            )
            return completeResponse.location

        } catch (e: ServiceException) {
            // NoSuchUpload means the stored uploadId is unknown to the service; the record is
            // deleted and the call repeats once with no parts and canRetry false, which initiates
            // a new upload and sends every part.
            if (canRetry && e.errorCode == "NoSuchUpload") {
                // 上次的 uploadId 无效，删除上传进度，重新取 uploadId，分片信息上传，从头开始更新
                PublishProgressDao.deleteByFileKey(objectId!!)
                LogPublisher.instance.logInfo(business!!, "BosUploader", "NoSuchUpload, uploadId: $uploadId, objectKey: ${objectId}, will retry.")
                return completeUpload(bosConfig, emptyList(), false)
            }
            // Other service errors also delete the record, so the next run starts a fresh
            // multipart upload.
            PublishProgressDao.deleteByFileKey(objectId!!)
            // Bce 服务异常
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "uploadSlices BceServiceException, code: ${e.errorCode}, requestId: ${e.requestId}, statusCode: ${e.statusCode}, errorType: ${e.errorType}, message: ${e.message}"
            )
        } catch (e: RetryableException) {
            // While retryCount lasts the exception leaves completeUpload through
            // uploadVideoBifrost and uploadWithFallback to their caller, and the progress record
            // is kept.
            if (retryCount > 0) {
                // 需要整体重试时，走原始上传通道
                retryCount--
                LogPublisher.instance.logError(
                    business!!,
                    "BosUploader",
                    "uploadSlices BosNeedWholeRetryException, retry original channel. message: ${e.message}"
                )
                throw e
            }
            // SDK 异常（BosNeedWholeRetryException）
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!, "BosUploader", "uploadSlices BosNeedWholeRetryException, message: ${e.message}")
        } catch (e: SdkException) {
            // Bce SDK 异常
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!, "BosUploader", "uploadSlices BceClientException, message: ${e.message}")
        } catch (e: IOException) {
            // 其他异常
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!, "BosUploader", "uploadSlices IOException, message: ${e.message}")
        } catch (e: JSONException) {
            // 其他异常
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!, "BosUploader", "uploadSlices JSONException, message: ${e.message}")
        } catch (e: Exception) {
            // 其他异常
            reportFailure((CommonUtils2.elapsedRealtime() - uploadOffset), (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(), e.message)
            LogPublisher.instance.logError(business!!, "BosUploader", "uploadSlices Exception, message: ${e.message}")
        }
        return null
    }

    /**
     * 调用 Bos sdk 的 listParts 接口，获取已上传的分片记录
     *
     * @return 已上传分片的列表
     */
    private fun listUploadedParts(bosConfig: BosClientConfiguration): List<PartSummary> {

        // 从本地分片上传记录中获取上传进度
        PublishProgressDao.findByFileKey(objectId!!)?.let {
            // No record or an empty uploadId gives an empty list and leaves uploadId unchanged, so
            // completeUpload initiates a new upload.
            if (!it.uploadId.isNullOrEmpty()) {
                uploadId = it.uploadId
            } else {
                return ArrayList()
            }
        } ?: return ArrayList()

        return try {
            val response = BosUploadRepo.listParts(
                business!!,
                uploadParams!!.targetBucket!!,
                objectId!!,
                bosConfig,
                uploadId!!
            )
            LogPublisher.instance.logInfo(
                business!!,
                "BosUploader",
                "list parts: ${response.parts.joinToString(transform = { it.partNumber.toString() })}"
            )
            // Only part numbers are logged; these summaries, with their ETags, are what
            // completeUpload reuses.
            response.parts
        } catch (e: ServiceException) {
            // The failure is logged and the empty list is returned, so uploadVideoBifrost goes on
            // into completeUpload as a fresh upload.
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "getUploadedPartsBifrost BceServiceException, code: ${e.errorCode}, requestId: ${e.requestId}, statusCode: ${e.statusCode}, errorType: ${e.errorType}, message: ${e.message}"
            )
            ArrayList()
        } catch (e: SdkException) {
            LogPublisher.instance.logError(
                business!!,
                "BosUploader",
                "getUploadedPartsBifrost BceClientException, message: ${e.message}"
            )
            ArrayList()
        }
    }

    /**
     * Maps the first slice's time in milliseconds to a concurrency level; limits are exclusive, so
     * 2999 gives 5, 3000 gives 4, 4999 gives 3 and 7500 gives 1.
     */
    private fun firstSliceSpeedLevel(firstSliceConsumedTime: Long): Int {
        return if (firstSliceConsumedTime < 3000) {
            5
        } else if (firstSliceConsumedTime < 3750) {
            4
        } else if (firstSliceConsumedTime < 5000) {
            3
        } else if (firstSliceConsumedTime < 7500) {
            2
        } else {
            1
        }
    }

    /**
     * Must run before any upload method, since those read both values with !!.
     */
    fun setUploadTarget(bosUploadParams: BosUploadParams, objectId: String) {
        uploadParams = bosUploadParams
        this.objectId = objectId
    }

    /**
     * Reports a failed cover upload under type 2 with speed 0 and no file id.
     */
    private fun reportCoverFailure(elapsedTime: Long, errMsg: String?) {
        reportResult(business!!, pendingFeed!!, 2, false, fileId, elapsedTime, 0, null, errMsg, uploadParams!!.targetBucket!!.endPoint)
    }

    /**
     * Reports the same failure under types 0 and 1, both against filePath and the feed's fileId.
     */
    private fun reportFailure(elapsedTime: Long, speed: Int, errMsg: String?) {
        val endPoint = uploadParams!!.targetBucket!!.endPoint
        reportResult(business!!, pendingFeed!!, 0, false, filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, endPoint)
        reportResult(business!!, pendingFeed!!, 1, false, filePath, elapsedTime, speed, pendingFeed!!.fileId, errMsg, endPoint)
    }
}
