/*
 * Uploads a feed's video and optional cover to Calvilin and reports each outcome through the
 * inherited callback and result reporter. uploadViaBifrost and uploadViaDefault each pass a video
 * action to uploadFeed. uploadFeed gets a configuration from startUpload, runs the video action,
 * uploads the cover when the file at fileId exists, runs the optional finish action and then calls
 * onResult. The Bifrost path sends either the whole file or 0-numbered slices, and it resumes from
 * a last-index record. The default path sends 1-numbered slices serially or in parallel into a
 * shared finish info, which finishBraraLiaUpload receives. Progress records in PublishProgressDao
 * are found by the file's MD5, and isCancelled is checked between steps so a cancel ends with code
 * 100 instead of 1 or 2.
 */
package calvilin.uploader

import android.content.Context
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.PartInfo
import uploader.BaseUploader
import app.exception.MessageException
import app.publish.db.PublishProgressDao
import app.syvario.CommonUtils2
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.upload.config.CalvilinConfiguration
import app.upload2.CalvilinRepo
import protocol.Protocol2
import request.ProgressCallback
import slicer.FileSliceByteArray
import slicer.FileSliceMarker
import slicer.RangeSlicer
import upload.progress.PublishProgress
import uploadconfig.GlobalConfig2
import uploadconfig.UrlProvider
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException

/**
 * Uploads a feed's video and cover to Calvilin, either through Bifrost or through the hybrid cloud.
 */
class CalvilinUploader(ctx: Context) : BaseUploader(ctx) {

    /**
     * Copied into each configuration that buildRequest makes. isReady refuses to go on while it is
     * null or empty.
     */
    @JvmField
    var accessToken: String? = null

    /**
     * When true, uploadVideoBifrost sends sliced parts through uploadVideoSlicing; when false, it
     * sends the whole file through uploadVideoNoSlicing. The default path does not read it.
     */
    @JvmField
    var slicing: Boolean = false

    /**
     * Becomes the endpoint of a new default-path record when uploadVideoBraraLia finds no usable
     * stored record or discards the one it found.
     */
    @JvmField
    var uploadUrl: String? = null

    /**
     * Returned by the session override, so session and slicer are the same object. The slice
     * count, the head, tail and full splits, and the slice bytes all come from it.
     */
    @JvmField
    val slicer = RangeSlicer()

    override fun uploadViaBifrost() {
        // No finish action is passed, so uploadFeed reports success right after the video and any
        // cover upload.
        LogPublisher.instance.logInfo(business!!, TAG, "uploadFeedThroughBifrost")
        uploadFeed(::uploadVideoBifrost, null)
    }

    override fun uploadViaDefault() {
        LogPublisher.instance.logInfo(business!!, TAG, "uploadFeedThroughBraraLia")
        // A fresh finish info for each run. uploadVideoBraraLia restores parts into it from a
        // stored record, the slice uploads add to it, and the finish action below sends it.
        finishInfo = BraraLiaFinishInfo()
        uploadFeed(::uploadVideoBraraLia) {
            try {
                // Runs after the video and any cover upload. A non-null response copies its
                // yunpanPath into both url and ossUrl and its fileId into the feed. A null
                // response or an exception reports a video failure and falls through to false,
                // which uploadFeed turns into failure code 1.
                val response = finishBraraLiaUpload(finishInfo!!)
                if (response != null) {
                    pendingFeed!!.url = response.yunpanPath
                    pendingFeed!!.ossUrl = response.yunpanPath
                    pendingFeed!!.fileId = response.fileId
                    return@uploadFeed true
                }
                // Elapsed time runs from the last uploadOffset. That is the cover start when a
                // cover was uploaded, and the slice-upload start otherwise. Speed is file bytes
                // per elapsed millisecond, e.g. 20000000 bytes over 10000 ms gives 2000.
                reportVideoFailure(
                    null,
                    CommonUtils2.elapsedRealtime() - uploadOffset,
                    (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                    "finishBraraLiaUpload failure"
                )
                LogPublisher.instance.logError(business!!, TAG, "finishBraraLiaUpload failure")
            } catch (e: Exception) {
                reportVideoFailure(
                    null,
                    CommonUtils2.elapsedRealtime() - uploadOffset,
                    (File(filePath!!).length() / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                    "finishBraraLiaUpload exception: " + e.message
                )
                LogPublisher.instance.logError(business!!, TAG, "finishBraraLiaUpload exception, message: " + e.message)
            }
            false
        }
    }

    override fun buildRequest(): CalvilinConfiguration {
        // Makes a new configuration on each call, carrying the current token and HTTPS.
        // uploadSlices and uploadVideoBraraLia later set its endpoint and fileId.
        val configuration = CalvilinConfiguration()
        configuration.accessToken = accessToken
        configuration.protocol = Protocol2.HTTPS
        return configuration
    }

    /**
     * Returns the stored upload record of the current video, if it is still usable.
     * Records older than seven days are deleted.
     */
    fun findUploadRecord(): PublishProgress? {
        val dao = PublishProgressDao
        // Records are looked up by the MD5 of the file's content, so a copy of the same video
        // under another path matches. Only the first returned record is examined.
        val records = dao.findAllByMd5(HashUtils.md5(File(filePath)))
        var record: PublishProgress? = null
        if (!records.isNullOrEmpty()) {
            // Age is measured from keyCreateTime in wall-clock milliseconds. A record older than
            // seven days is deleted by its file key, and null is returned.
            if (CommonUtils2.currentTimeMillis() - records[0].keyCreateTime > TimeUnit.DAYS.toMillis(7L)) {
                LogPublisher.instance.logInfo(business!!, TAG, "Upload record is obsolete, delete it!")
                dao.deleteByFileKey(records[0].fileKey)
            } else {
                LogPublisher.instance.logInfo(business!!, TAG, "Upload record size: " + records.size)
                // The record is kept when it has stored range text, or a progressIndex in 0 until
                // sliceCount. With sliceCount 10 and no range text, an index of -1 or 10 drops it
                // and an index of 3 keeps it. A dropped record is not deleted.
                record = records[0].takeIf {
                    !(records[0].progress.isNullOrEmpty() &&
                        (records[0].progressIndex < 0 || records[0].progressIndex >= session.sliceCount))
                }
            }
        }
        return record
    }

    fun setCredential(calvilinAccessToken: String, calvilinSlicing: Boolean, calvilinUploadUrl: String?) {
        // The token feeds buildRequest and isReady. The flag feeds uploadVideoBifrost. The URL
        // feeds new default-path records.
        accessToken = calvilinAccessToken
        slicing = calvilinSlicing
        uploadUrl = calvilinUploadUrl
    }

    override fun onPrepare() {
        // Sets the flag that uploadFeed, uploadCover and each slice loop check, so the upload
        // stops before its next slice or step. It also removes this file path from GlobalConfig2's
        // registeredBusinesses.
        isCancelled = true
        GlobalConfig2.Instance.registeredBusinesses.remove(filePath!!)
    }

    /**
     * Saves the ranges uploaded so far, so that a later hybrid cloud upload can resume.
     */
    fun saveBraraLiaRecord(fileId: String, md5: String, endpoint: String) {
        // The part list is copied under the class lock that uploadSlice also takes, so worker
        // threads cannot add parts while it is read.
        val ranges = synchronized(CalvilinUploader::class.java) { finishInfo!!.partInfo.map { it.range }.toList() }
        val rangesText = SearchRecords(ranges).toString()
        // The record carries progressIndex -1 and the range text, which is the form
        // uploadVideoBraraLia reads back in parallel mode. The fileId argument is the record's
        // key, the same key that deleteByFileKey removes on success.
        PublishProgressDao.insert(
            PublishProgress(fileId, "braralia", null, md5, -1, rangesText, CommonUtils2.currentTimeMillis(), endpoint)
        )
    }

    override fun isReady(): Boolean {
        // Only the token is checked here. When it is missing, the callback gets failure code 1.
        if (accessToken.isNullOrEmpty()) {
            LogPublisher.instance.logError(business!!, TAG, "calvilin credential is not ready")
            uploadCallback?.onFailure(1, "calvilin credential is not ready")
            return false
        }
        return true
    }

    fun uploadCover(config: CalvilinConfiguration): String? {
        // A cancelled upload returns null without a failure report. uploadFeed then sees
        // isCancelled and reports code 100.
        if (isCancelled) {
            return null
        }
        // Restarts the timer, so the elapsed time and speed reported here cover the cover alone.
        uploadOffset = CommonUtils2.elapsedRealtime()
        LogPublisher.instance.logInfo(business!!, TAG, "start uploading cover")
        try {
            // fileId holds the path of the cover file. uploadFeed checks that same path for an
            // existing file before calling here.
            val file = File(fileId)
            val response = CalvilinRepo.uploadFile(business!!, config, file, "image", object : ProgressCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // Progress type 2 is the cover. The percent is bytes sent over total, times
                    // 100, e.g. 512 of 2048 gives 25.
                    uploadCallback?.onProgress(2, currentSize.toFloat() / totalSize * 100)
                }
            })
            val result = response.getData()
            // Success needs both a data object and a non-empty httpInnerUrl. That one URL fills
            // both coverUrl and ossStaticCoverUrl.
            if (result != null) {
                val location = result.httpInnerUrl
                if (!location.isNullOrEmpty()) {
                    pendingFeed!!.coverUrl = location
                    pendingFeed!!.ossStaticCoverUrl = location
                    pendingFeed!!.coverFileId = result.fileId
                    val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
                    // Speed is cover bytes per elapsed millisecond, e.g. 300000 bytes in 1500 ms
                    // reports 200.
                    reportResult(
            business!!,
            pendingFeed!!,
                        2,
                        true,
                        fileId,
                        elapsedTime,
                        (File(fileId).length() / elapsedTime).toInt(),
                        null,
                        null,
                        UrlProvider.secureUploadHost
                    )
                    LogPublisher.instance.logInfo(business!!, TAG, "upload cover finish, location: $location")
                    uploadCallback?.onProgress(2, 100.0f)
                    return location
                }
            }
            // Reached when the response has no data or no httpInnerUrl. The null result makes
            // uploadFeed fail with code 2 unless the upload was cancelled.
            LogPublisher.instance.logError(business!!, TAG, "cover uploaded but no httpInnerUrl fetched")
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, "coverNoHttpInnerUrl")
            return null
        } catch (e: Exception) {
            // Any exception from the request is reported and swallowed, and it ends in the same
            // null result.
            reportCoverFailure(CommonUtils2.elapsedRealtime() - uploadOffset, e.message)
            LogPublisher.instance.logError(business!!, TAG, "uploadCover Exception, message: " + e.message)
            return null
        }
    }

    fun reportCoverFailure(elapsedTime: Long, errMsg: String?) {
        // Cover failures use report type 2, speed 0 and the secure upload host as endpoint.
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
            UrlProvider.secureUploadHost
        )
    }

    /**
     * Uploads the video, then the cover if there is one, runs the finish action and notifies the callback.
     */
    fun uploadFeed(
        uploadVideoAction: (CalvilinConfiguration) -> Boolean,
        braraLiaFinishAction: (() -> Boolean)?
    ) {
        // A null from startUpload ends the call with no callback from here. A non-null result of
        // another type would throw ClassCastException at the cast.
        val config = (startUpload() ?: return) as CalvilinConfiguration
        val uploaded = uploadVideoAction(config)
        // A failed video gives code 1, or code 100 when isCancelled is set. The cover upload, the
        // finish action and the metadata upload are then skipped.
        if (!uploaded && !isCancelled) {
            LogPublisher.instance.logError(business!!, TAG, "upload video failed")
            uploadCallback?.onFailure(1, "upload video failed")
        } else if (!uploaded && isCancelled) {
            LogPublisher.instance.logInfo(business!!, TAG, "upload video aborted")
            uploadCallback?.onFailure(100, "upload video aborted")
        } else {
            // Without a cover file, the finish action runs right after the video. With one, it
            // runs only after the cover succeeds, so a cover failure leaves the default-path
            // upload unfinished.
            if (!FileUtils2.isExistingFile(fileId)) {
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                uploadCallback?.onResult(pendingFeed!!)
            } else {
                val coverLocation = uploadCover(config)
                // A null or empty cover location fails with code 2, or with code 100 when
                // cancelled, before the finish action can run.
                if (coverLocation.isNullOrEmpty() && !isCancelled) {
                    LogPublisher.instance.logError(business!!, TAG, "upload cover failed")
                    uploadCallback?.onFailure(2, "upload cover failed")
                    return
                }
                if (coverLocation.isNullOrEmpty() && isCancelled) {
                    LogPublisher.instance.logInfo(business!!, TAG, "upload cover aborted")
                    uploadCallback?.onFailure(100, "upload cover aborted")
                    return
                }
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    uploadCallback?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                uploadCallback?.onResult(pendingFeed!!)
            }
            // Reached only after onResult, since each failure branch above either returns or sits
            // in another branch.
            uploadUserMetadata()
        }
    }

    /**
     * Uploads the slices one after another: the tail slices first, then the head slices.
     * Slices already listed in the finish info are skipped.
     */
    fun uploadSlicesSerially(calvilinConfig: CalvilinConfiguration): Boolean {
        val file = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        // totalBytes is reset and counts only slices sent in this run, so slices that were skipped
        // do not enter the reported speed.
        totalBytes = 0L
        val sliceCount = session.sliceCount
        // The MD5 is written into each progress record, so findUploadRecord can find the record by
        // file content.
        val md5 = HashUtils.md5(file)
        LogPublisher.instance.logInfo(business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
        try {
            // forEachIndexed is inline, so each return false inside its lambda leaves
            // uploadSlicesSerially itself. A cancel or an unreadable slice returns without a
            // failure report.
            val tailRanges = session.splitTail()
            tailRanges.forEachIndexed { index, range ->
                if (isCancelled) {
                    return false
                }
                val fragment = session.getSliceByRange(range.start, range.end) ?: return false
                // A slice counts as uploaded when the finish info already holds its exact
                // start-end text. uploadVideoBraraLia restores such entries with an empty
                // rangeMd5, which is filled here from the slice bytes.
                val uploadedIndex = finishInfo!!.partInfo.indexOfFirst { it.range == "${range.start}-${range.end}" }
                if (uploadedIndex >= 0) {
                    LogPublisher.instance.logInfo(
                        business!!,
                        TAG,
                        "tail slice " + (index + 1) + " (" + fragment.start + "-" + fragment.end + ") has uploaded"
                    )
                    finishInfo!!.partInfo[uploadedIndex].rangeMd5 = fragment.toText()
                } else {
                    val rangeText = "${fragment.start}-${fragment.end}"
                    // Tail slices take the last part numbers. With sliceCount 10 and 2 tail
                    // ranges, indexes 0 and 1 give parts 9 and 10.
                    val partNumber = sliceCount - tailRanges.size + index + 1
                    val stream = ByteArrayInputStream(fragment.bytes)
                    LogPublisher.instance.logInfo(business!!, TAG, "upload tail slice $rangeText")
                    CalvilinRepo.uploadPart(
                        business!!,
                        calvilinConfig,
                        stream,
                        partNumber,
                        fragment.bytes.size.toLong(),
                        rangeText,
                        object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // Overall percent is the slices before this one plus this slice's
                                // fraction, each slice being worth 100/sliceCount. With 10 slices,
                                // tail index 1 half sent gives 10 + 5 = 15.
                                val progress = index * 1.0f / sliceCount * 100f +
                                    currentSize * 1.0f / totalSize * 100f / sliceCount
                                uploadCallback?.onProgress(0, progress)
                            }
                        }
                    )
                    LogPublisher.instance.logInfo(business!!, TAG, "upload part $partNumber success")
                    finishInfo!!.partInfo.add(PartInfo(partNumber, null, rangeText, fragment.toText()))
                    // The record keeps the part number just uploaded as partIndex, and tail parts
                    // come before head parts. uploadVideoBraraLia turns that number back into
                    // the finished ranges on resume.
                    PublishProgressDao.insert(
                        PublishProgress(
                            calvilinConfig.fileId!!,
                            "braralia",
                            null,
                            md5,
                            partNumber,
                            null,
                            CommonUtils2.currentTimeMillis(),
                            calvilinConfig.endpoint!!
                        )
                    )
                    // Only newly sent bytes are added, for the speed reported at the end or in the
                    // catch blocks.
                    totalBytes += fragment.bytes.size
                }
            }
            // Head slices are numbered from 1 in order. With 8 head ranges they take parts 1 to 8,
            // and they are sent after tail parts 9 and 10.
            session.splitHead().forEachIndexed { index, range ->
                val partNumber = index + 1
                if (isCancelled) {
                    return false
                }
                val fragment = session.getSliceByRange(range.start, range.end) ?: return false
                val uploadedIndex = finishInfo!!.partInfo.indexOfFirst { it.range == "${range.start}-${range.end}" }
                if (uploadedIndex >= 0) {
                    LogPublisher.instance.logInfo(
                        business!!,
                        TAG,
                        "head slice " + partNumber + " (" + fragment.start + "-" + fragment.end + ") has uploaded"
                    )
                    finishInfo!!.partInfo[uploadedIndex].rangeMd5 = fragment.toText()
                } else {
                    val rangeText = "${fragment.start}-${fragment.end}"
                    val stream = ByteArrayInputStream(fragment.bytes)
                    LogPublisher.instance.logInfo(business!!, TAG, "upload head slice $rangeText")
                    CalvilinRepo.uploadPart(
                        business!!,
                        calvilinConfig,
                        stream,
                        partNumber,
                        fragment.bytes.size.toLong(),
                        rangeText,
                        object : ProgressCallback {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // Head progress starts after all tail slices. With 2 tail ranges
                                // and 10 slices, head index 0 starts at 20 percent.
                                val progress = (tailRanges.size + index) * 1.0f / sliceCount * 100f +
                                    currentSize * 1.0f / totalSize * 100f / sliceCount
                                uploadCallback?.onProgress(0, progress)
                            }
                        }
                    )
                    LogPublisher.instance.logInfo(business!!, TAG, "upload part $partNumber success")
                    finishInfo!!.partInfo.add(PartInfo(partNumber, null, rangeText, fragment.toText()))
                    // This is the same record form as for tail parts. Here progressIndex is a head
                    // part number, which is at most the head count, so uploadVideoBraraLia reads
                    // it as all tail parts done plus heads up to this number.
                    PublishProgressDao.insert(
                        PublishProgress(
                            calvilinConfig.fileId!!,
                            "braralia",
                            null,
                            md5,
                            partNumber,
                            null,
                            CommonUtils2.currentTimeMillis(),
                            calvilinConfig.endpoint!!
                        )
                    )
                    totalBytes += fragment.bytes.size
                }
            }
        } catch (e: MessageException) {
            // Each exception type is reported the same way, with speed as bytes sent in this run
            // per elapsed millisecond. The per-part records written above are left in the database
            // for a later resume.
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo MessageException, message: " + e.message)
            return false
        } catch (e: FileNotFoundException) {
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            return false
        } catch (e: Exception) {
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo Exception, message: " + e.message)
            return false
        }
        val partInfo = finishInfo!!.partInfo
        // Tail parts were added before head parts, so the list is sorted by part number before
        // finishBraraLiaUpload receives it.
        partInfo.sortBy { it.partNumber }
        // The stored record is removed only after every slice has been handled. The sorted finish
        // info keeps the parts for the finish action.
        PublishProgressDao.deleteByFileKey(calvilinConfig.fileId!!)
        val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
        // Success is reported as type 0 with the speed of this run's bytes, e.g. 6000000 bytes in
        // 3000 ms gives 2000.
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
            UrlProvider.secureUploadHost
        )
        LogPublisher.instance.logInfo(business!!, TAG, "upload video finish, fileId: " + pendingFeed!!.fileId)
        return true
    }

    /**
     * Uploads the first pending slice alone to measure the speed, then the rest in parallel.
     * On failure the uploaded ranges are saved so that the upload can resume later.
     */
    fun uploadSlicesInParallel(calvilinConfig: CalvilinConfiguration): Boolean {
        val file = File(filePath)
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L
        val sliceCount = session.sliceCount
        val md5 = HashUtils.md5(file)
        LogPublisher.instance.logInfo(business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
        try {
            // Ranges already in the finish info are skipped. The aggregator is seeded with them as
            // markers whose index is the part number minus 1, which matches uploadSlice's
            // numbering, so overall progress counts them.
            val uploadedRanges = finishInfo!!.partInfo.map { it.range }.toHashSet()
            progressAggregator.addUploadedSlices(finishInfo!!.partInfo.map {
                // Range text is split on '-' into start and end. Text that does not parse as two
                // numbers throws here and is handled by the catch blocks below.
                val bounds = it.range.split("-")
                FileSliceMarker(bounds[0].toLong(), bounds[1].toLong(), it.partNumber - 1)
            })
            val pendingRanges = session.splitAll().filter {
                !uploadedRanges.contains("${it.start}-${it.end}")
            }
            // Wall-clock time around the first pending slice is the speed probe for concurrencyOf.
            // With nothing pending, the measured time is near 0 and concurrency 5 is chosen.
            val currentTimeMillis = System.currentTimeMillis()
            val firstRange = pendingRanges.firstOrNull()
            if (firstRange != null) {
                val fragment = session.getSliceByRange(firstRange.start, firstRange.end)
                // The first slice runs on this thread, and its error callback rethrows. A failure
                // therefore goes straight to the catch blocks, which report it and save the ranges
                // done so far.
                if (fragment == null || !uploadSlice(fragment, firstRange, calvilinConfig) { throw it }) {
                    return false
                }
            }
            val consumedTime = System.currentTimeMillis() - currentTimeMillis
            LogPublisher.instance.logInfo(business!!, TAG, "first slice consumed time: $consumedTime")
            // Concurrency is set before any worker task is queued, e.g. a first slice taking 4200
            // ms gives 3.
            progressState.setConcurrency(concurrencyOf(consumedTime))
            // One count per remaining slice, since the first was sent above. With 0 or 1 pending
            // ranges the count is 0, and await returns at once.
            val latch = CountDownLatch(maxOf(pendingRanges.size - 1, 0))
            val pendingException = AtomicReference<Exception>()
            // Workers report failures here instead of throwing. Only the last stored exception is
            // kept, and it is rethrown on this thread.
            val onError: (Exception) -> Unit = {
                LogPublisher.instance.logError(business!!, TAG, "pending exception: " + it.message)
                pendingException.set(it)
            }
            // The loop starts at the second pending range. Cancel is checked only before queuing a
            // new task; tasks already queued keep running.
            for (range in pendingRanges.drop(1)) {
                if (isCancelled) {
                    return false
                }
                // Each task holds a slot from here until it finishes.
                progressState.acquireSlot()
                // An unreadable slice releases the slot it just took and returns false without a
                // report or a saved record.
                val fragment = session.getSliceByRange(range.start, range.end) ?: run {
                    progressState.releaseSlot()
                    return false
                }
                // uploadSlice catches the part's upload exception and returns false, so the
                // count-down and the slot release also run after a failed part.
                val task = Runnable {
                    uploadSlice(fragment, range, calvilinConfig, onError)
                    latch.countDown()
                    progressState.releaseSlot()
                }
                // Worker failures are only recorded in pendingException. They are rethrown here,
                // before the next task is queued, once more before waiting and again after it.
                pendingException.get()?.let { throw it }
                progressState.submitTask(task)
                LogPublisher.instance.logInfo(business!!, TAG, "push task " + range.index)
            }
            pendingException.get()?.let { throw it }
            // Waits without a timeout until each queued task has counted down.
            latch.await()
            pendingException.get()?.let { throw it }
        } catch (e: MessageException) {
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo MessageException, message: " + e.message)
            // Unlike the serial path, this path saves progress only on failure, as the range text
            // of each part added so far. The early false returns above save nothing.
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        } catch (e: FileNotFoundException) {
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        } catch (e: Exception) {
            reportVideoFailure(
                calvilinConfig,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadVideo Exception, message: " + e.message)
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        }
        val partInfo = finishInfo!!.partInfo
        // Parts are added in completion order from several threads, so they are sorted by part
        // number before the finish action sends them.
        partInfo.sortBy { it.partNumber }
        PublishProgressDao.deleteByFileKey(calvilinConfig.fileId!!)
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
            UrlProvider.secureUploadHost
        )
        LogPublisher.instance.logInfo(business!!, TAG, "upload video finish, fileId: " + pendingFeed!!.fileId)
        LogPublisher.instance.logInfo(business!!, TAG, "speed: " + (totalBytes / elapsedTime).toInt())
        return true
    }

    fun uploadSlice(
        fileFragment: FileSliceByteArray,
        range: FileSliceMarker,
        calvilinConfig: CalvilinConfiguration,
        callback: (Exception) -> Unit
    ): Boolean {
        // Range text is the slice's start-end. This same form is used to match parts on resume and
        // in the saved record.
        val rangeText = "${fileFragment.start}-${fileFragment.end}"
        // Part numbers are 1-based slice indexes. This matches how uploadVideoBraraLia restores
        // parallel parts and how the tracker is restored.
        val partNumber = range.index + 1
        val stream = ByteArrayInputStream(fileFragment.bytes)
        LogPublisher.instance.logInfo(business!!, TAG, "upload slice $rangeText")
        // The slice is registered with the aggregator before sending, so progress can be tracked
        // by its index. A slice counts as done when a callback reports currentSize equal to
        // totalSize.
        progressAggregator.addSlice(range)
        try {
            CalvilinRepo.uploadPart(
                business!!,
                calvilinConfig,
                stream,
                partNumber,
                fileFragment.bytes.size.toLong(),
                rangeText,
                object : ProgressCallback {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        progressAggregator.updateProgress(range.index, currentSize, currentSize == totalSize)
                    }
                }
            )
        } catch (e: Exception) {
            LogPublisher.instance.logInfo(business!!, TAG, "upload part $partNumber failure")
            // The exception goes to the caller's callback instead of propagating. The first
            // parallel slice rethrows it, and worker tasks store it.
            callback(e)
            return false
        }
        LogPublisher.instance.logInfo(business!!, TAG, "upload part $partNumber success")
        // slices finish on several threads, the finish info is shared
        synchronized(CalvilinUploader::class.java) {
            LogPublisher.instance.logInfo(
                business!!,
                TAG,
                "part " + partNumber + " is adding to finish info, size before: " + finishInfo!!.partInfo.size
            )
            // The lock is the class object, so every CalvilinUploader instance shares it. The byte
            // count below is also updated under it.
            finishInfo!!.partInfo.add(PartInfo(partNumber, null, rangeText, fileFragment.toText()))
            LogPublisher.instance.logInfo(
                business!!,
                TAG,
                "part " + partNumber + " added to finish info, size after: " + finishInfo!!.partInfo.size
            )
            totalBytes += fileFragment.bytes.size
        }
        return true
    }

    fun uploadSlices(config: CalvilinConfiguration, publishProgress: PublishProgress?, canRetry: Boolean): Boolean {
        // In this sliced Bifrost upload, part numbers are the 0-based slice indexes. The record
        // tracks the last index sent, so a resume skips each index up to it.
        uploadOffset = CommonUtils2.elapsedRealtime()
        totalBytes = 0L
        LogPublisher.instance.logInfo(business!!, TAG, "start uploading video slicing")
        try {
            val file = File(filePath)
            val md5 = HashUtils.md5(file)
            val record: PublishProgress
            if (publishProgress == null) {
                // Without a stored record, the server is asked to start a sliced upload of the
                // file's length, and it returns the endpoint and file id. A record with
                // progressIndex -1 is stored at once.
                val response = CalvilinRepo.initSplitUpload(business!!, config, file.length())
                config.endpoint = response.getData()?.uploadServerUrl
                config.fileId = response.getData()?.fileId
                record = PublishProgress(
                    config.fileId!!,
                    "bifrost",
                    null,
                    md5,
                    -1,
                    null,
                    CommonUtils2.currentTimeMillis(),
                    config.endpoint!!
                )
                PublishProgressDao.insert(record)
            } else {
                // Resuming keeps the stored endpoint, file key, last index and creation time, so
                // the seven-day age still counts from the first attempt.
                config.endpoint = publishProgress.endpoint
                config.fileId = publishProgress.fileKey
                record = PublishProgress(
                    config.fileId!!,
                    "bifrost",
                    null,
                    md5,
                    publishProgress.progressIndex,
                    null,
                    publishProgress.keyCreateTime,
                    config.endpoint!!
                )
                LogPublisher.instance.logInfo(
                    business!!,
                    TAG,
                    "Part of slices have been uploaded, next is " + (publishProgress.progressIndex + 1)
                )
            }
            // Both values are needed to send parts. If either is missing, nothing is sent and
            // false is returned without a failure report.
            if (!config.endpoint.isNullOrEmpty() && !config.fileId.isNullOrEmpty()) {
                val sliceCount = session.sliceCount
                LogPublisher.instance.logInfo(business!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
                for (index in 0 until sliceCount) {
                    if (isCancelled) {
                        return false
                    }
                    // Indexes up to progressIndex were sent before. With progressIndex 4, slices 0
                    // to 4 are skipped and sending resumes at 5.
                    if (index <= record.progressIndex) {
                        LogPublisher.instance.logInfo(business!!, TAG, "slice index $index has uploaded")
                    } else {
                        val fragment = session.getSliceByIndex(index) ?: return false
                        val stream = ByteArrayInputStream(fragment.bytes)
                        val rangeText = "${fragment.start}-${fragment.end}"
                        CalvilinRepo.uploadPart(
                            business!!,
                            config,
                            stream,
                            index,
                            fragment.end - fragment.start + 1L,
                            rangeText,
                            object : ProgressCallback {
                                override fun onProgress(currentSize: Long, totalSize: Long) {
                                    // The percent covers only the current slice and restarts at 0
                                    // for each new slice.
                                    uploadCallback?.onProgress(0, (currentSize.toDouble() / totalSize * 100).toFloat())
                                }
                            }
                        )
                        LogPublisher.instance.logInfo(business!!, TAG, "uploadPart $index success")
                        totalBytes += (fragment.end - fragment.start + 1L).toInt()
                        // After each part, the record's last index moves forward and is written
                        // again, so an interruption resumes after this part.
                        record.progressIndex = index
                        PublishProgressDao.insert(record)
                    }
                }
                // The record is deleted whether completion succeeds or not. A failed completion
                // returns false without a failure report, and the next try starts a new sliced
                // upload.
                if (CalvilinRepo.completeSplitUpload(business!!, config).isSuccess()) {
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
                        config.endpoint
                    )
                    LogPublisher.instance.logInfo(business!!, TAG, "completeMultipartUpload success")
                    PublishProgressDao.deleteByFileKey(config.fileId!!)
                    return true
                }
                PublishProgressDao.deleteByFileKey(config.fileId!!)
                return false
            }
            LogPublisher.instance.logError(
                business!!,
                TAG,
                "initiateMultipartUploadResponse success but either endpoint or fileId not fetched.endpoint: " +
                    config.endpoint + ", fileId: " + config.fileId
            )
            return false
        } catch (e: IOException) {
            // IOException, JSONException and other exceptions are handled alike. Each is reported
            // with the speed of this run's bytes, the record is left in place for a later resume,
            // and false is returned at the end.
            reportVideoFailure(
                config,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadSlices IOException, message: " + e.message)
        } catch (e: JSONException) {
            reportVideoFailure(
                config,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadSlices JSONException, message: " + e.message)
        } catch (e: Exception) {
            reportVideoFailure(
                config,
                CommonUtils2.elapsedRealtime() - uploadOffset,
                (totalBytes / (CommonUtils2.elapsedRealtime() - uploadOffset)).toInt(),
                e.message
            )
            LogPublisher.instance.logError(business!!, TAG, "uploadSlices Exception, message: " + e.message)
        }
        return false
    }

    @Throws(Exception::class)
    fun uploadVideoBifrost(config: CalvilinConfiguration): Boolean {
        // The slicing flag picks between the resumable sliced upload and a single whole-file
        // request.
        return if (slicing) uploadVideoSlicing(config) else uploadVideoNoSlicing(config)
    }

    /**
     * Reports a failed video upload for both report types 0 and 1.
     */
    fun reportVideoFailure(config: CalvilinConfiguration?, elapsedTime: Long, speed: Int, errMsg: String?) {
        // The endpoint falls back to the literal secupload when no configuration is passed, as in
        // the finish action's failure reports. The same failure is reported as type 0 and then as
        // type 1.
        reportResult(
            business!!,
            pendingFeed!!,
            0,
            false,
            filePath,
            elapsedTime,
            speed,
            pendingFeed!!.fileId,
            errMsg,
            config?.endpoint ?: "secupload"
        )
        reportResult(
            business!!,
            pendingFeed!!,
            1,
            false,
            filePath,
            elapsedTime,
            speed,
            pendingFeed!!.fileId,
            errMsg,
            config?.endpoint ?: "secupload"
        )
    }

    /**
     * Restores the parts uploaded before from the stored record, or starts a new record,
     * then uploads the remaining slices.
     */
    @Throws(Exception::class)
    fun uploadVideoBraraLia(calvilinConfig: CalvilinConfiguration): Boolean {
        val sliceCount = session.sliceCount
        // The total part count is the slice count, even when some parts are restored from a
        // record.
        finishInfo!!.totalPartNum = sliceCount
        // A usable record makes this run continue the stored file key and endpoint instead of
        // using pendingFeed's file id and uploadUrl.
        val record = findUploadRecord()
        if (record != null) {
            calvilinConfig.fileId = record.fileKey
            calvilinConfig.endpoint = record.endpoint
            // Stored range text comes from records written by saveBraraLiaRecord after a parallel
            // failure. It is used only when this run is parallel too.
            val uploadedRanges = SearchRecords.parse(record.progress)
            if (!uploadedRanges?.records.isNullOrEmpty() && isResumable) {
                // Each slice of the full split whose start-end text is in the stored set is added
                // with part number index + 1 and its bytes' text. An empty string is used when the
                // slice cannot be read.
                session.splitAll().forEachIndexed { index, range ->
                    if (uploadedRanges!!.records!!.contains("${range.start}-${range.end}")) {
                        finishInfo!!.partInfo.add(
                            PartInfo(
                                index + 1,
                                null,
                                "${range.start}-${range.end}",
                                session.getSliceByRange(range.start, range.end)?.toText() ?: ""
                            )
                        )
                    }
                }
            } else if (record.progressIndex >= 0 && !isResumable) {
                val tailRanges = session.splitTail()
                val headRanges = session.splitHead()
                // Serial records hold the last part number sent, and tail parts are numbered after
                // the head count. With 8 head and 2 tail ranges, index 9 restores only part 9. An
                // index of 8 or less restores parts 9 and 10 plus heads 1 up to that index.
                // Restored entries have an empty rangeMd5, which uploadSlicesSerially fills when
                // it skips them.
                if (record.progressIndex > headRanges.size) {
                    // only part of the tail slices had been uploaded
                    tailRanges.forEachIndexed { index, range ->
                        if (headRanges.size + index < record.progressIndex) {
                            finishInfo!!.partInfo.add(
                                PartInfo(headRanges.size + index + 1, null, "${range.start}-${range.end}", "")
                            )
                        }
                    }
                } else {
                    // all tail slices and part of the head slices had been uploaded
                    tailRanges.forEachIndexed { index, range ->
                        finishInfo!!.partInfo.add(
                            PartInfo(headRanges.size + index + 1, null, "${range.start}-${range.end}", "")
                        )
                    }
                    headRanges.forEachIndexed { index, range ->
                        if (index < record.progressIndex) {
                            finishInfo!!.partInfo.add(PartInfo(index + 1, null, "${range.start}-${range.end}", ""))
                        }
                    }
                }
            } else {
                // Reached when the stored record's form does not fit this run's mode. The record
                // is deleted and replaced by a new one for pendingFeed's file id and uploadUrl, so
                // the upload starts from the first slice.
                LogPublisher.instance.logInfo(business!!, TAG, "Inconsistent parallel mode. Discard previous records.")
                val dao = PublishProgressDao
                dao.deleteByFileKey(calvilinConfig.fileId!!)
                calvilinConfig.fileId = pendingFeed!!.fileId
                calvilinConfig.endpoint = uploadUrl
                dao.insert(
                    PublishProgress(
                        calvilinConfig.fileId!!,
                        "braralia",
                        null,
                        HashUtils.md5(File(filePath)),
                        -1,
                        null,
                        CommonUtils2.currentTimeMillis(),
                        calvilinConfig.endpoint!!
                    )
                )
            }
        } else {
            // A new upload uses pendingFeed's file id as key and uploadUrl as endpoint. The record
            // starts with progressIndex -1 and no ranges.
            calvilinConfig.fileId = pendingFeed!!.fileId
            calvilinConfig.endpoint = uploadUrl
            PublishProgressDao.insert(
                PublishProgress(
                    calvilinConfig.fileId!!,
                    "braralia",
                    null,
                    HashUtils.md5(File(filePath)),
                    -1,
                    null,
                    CommonUtils2.currentTimeMillis(),
                    calvilinConfig.endpoint!!
                )
            )
        }
        // isResumable picks the mode here, and the same flag decided above how the stored record
        // was read.
        return if (isResumable) uploadSlicesInParallel(calvilinConfig) else uploadSlicesSerially(calvilinConfig)
    }

    fun uploadVideoNoSlicing(config: CalvilinConfiguration): Boolean {
        // Sends the whole file in one request. A cancel before it returns false without a report.
        if (isCancelled) {
            return false
        }
        uploadOffset = CommonUtils2.elapsedRealtime()
        LogPublisher.instance.logInfo(business!!, TAG, "start uploading video no slicing")
        try {
            val file = File(filePath)
            val response = CalvilinRepo.uploadFile(business!!, config, file, "video", object : ProgressCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    uploadCallback?.onProgress(0, currentSize.toFloat() / totalSize * 100)
                }
            })
            // Elapsed time is taken once the request returns, so the success report and the no-URL
            // report use the same figure.
            val elapsedTime = CommonUtils2.elapsedRealtime() - uploadOffset
            val result = response.getData()
            if (result != null) {
                val location = result.httpInnerUrl
                if (!location.isNullOrEmpty()) {
                    // On success, ossObjectId takes the configuration's file id, and the returned
                    // httpInnerUrl fills both ossUrl and url.
                    pendingFeed!!.ossObjectId = config.fileId
                    pendingFeed!!.ossUrl = location
                    pendingFeed!!.url = location
                    reportResult(
            business!!,
            pendingFeed!!,
                        0,
                        true,
                        filePath,
                        elapsedTime,
                        (File(filePath).length() / elapsedTime).toInt(),
                        pendingFeed!!.fileId,
                        null,
                        UrlProvider.secureUploadHost
                    )
                    LogPublisher.instance.logInfo(business!!, TAG, "uploadVideoNoSlicing finish, location: $location")
                    return true
                }
            }
            LogPublisher.instance.logError(business!!, TAG, "video uploaded but no httpInnerUrl fetched")
            reportVideoFailure(config, elapsedTime, (file.length() / elapsedTime).toInt(), "VideoNoHttpInnerUrl")
            return false
        } catch (e: Exception) {
            // An exception is reported with speed 0.
            reportVideoFailure(config, CommonUtils2.elapsedRealtime() - uploadOffset, 0, e.message)
            LogPublisher.instance.logError(business!!, TAG, "uploadVideoNoSlicing Exception, message: " + e.message)
            return false
        }
    }

    fun uploadVideoSlicing(config: CalvilinConfiguration): Boolean {
        // The stored record is looked up before the cancel check. A null record makes uploadSlices
        // start a new sliced upload.
        val record = findUploadRecord()
        if (!isCancelled) {
            return uploadSlices(config, record, true)
        }
        return false
    }

    /**
     * Number of parallel uploads, chosen from the time the first slice took.
     */
    fun concurrencyOf(firstSliceConsumedTime: Long): Int {
        // Thresholds are in milliseconds, and each bound is exclusive: 2999 gives 5, 3000 gives 4,
        // 4999 gives 3, 7499 gives 2, and 7500 or more gives 1.
        return when {
            firstSliceConsumedTime < 3000 -> 5
            firstSliceConsumedTime < 3750 -> 4
            firstSliceConsumedTime < 5000 -> 3
            firstSliceConsumedTime < 7500 -> 2
            else -> 1
        }
    }

    /**
     * The inherited session is this class's slicer field.
     */
    override val session: RangeSlicer
        get() = slicer

    companion object {
        private const val TAG = "CalvilinUploader"
    }
}
