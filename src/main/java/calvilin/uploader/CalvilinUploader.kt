package calvilin.uploader

import android.content.Context
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.PartInfo
import uploader.BaseUploader
import manager.UploadEnvironment
import manager.UploadManager
import net.ProgressListener
import net.Protocol
import qichuanapi.CalvilinApi
import app.upload.config.CalvilinConfiguration
import qichuanerror.CalvilinException
import record.UploadRecord
import recorddb.UploadRecordDao
import slice.FileFragment
import slicer.FileSlicer
import slice.SliceRange
import util.FileUtils
import util.Md5Utils
import util.TimeUtils
import util.UploadLogger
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

    @JvmField
    var accessToken: String? = null

    @JvmField
    var slicing: Boolean = false

    @JvmField
    var uploadUrl: String? = null

    @JvmField
    val slicer = FileSlicer()

    override fun uploadFeedThroughBifrost() {
        UploadLogger.info(taskId()!!, TAG, "uploadFeedThroughBifrost")
        uploadFeed(::uploadVideoBifrost, null)
    }

    override fun uploadFeedThroughBraraLia() {
        UploadLogger.info(taskId()!!, TAG, "uploadFeedThroughBraraLia")
        // Each hybrid cloud upload starts with empty finish info. The restore and slice uploads
        // append parts to it, and the finish action sends it.
        setFinishInfo(BraraLiaFinishInfo())
        // The finish action runs only after the video, and the cover if there is one, have
        // uploaded.
        uploadFeed(::uploadVideoBraraLia) {
            try {
                val response = finishBraraLiaUpload(finishInfo()!!)
                // A null response counts as a failure and is reported like an exception.
                if (response != null) {
                    uploadResult()!!.videoUrl = response.yunpanPath
                    uploadResult()!!.videoInnerUrl = response.yunpanPath
                    uploadResult()!!.cloudFileId = response.fileId
                    return@uploadFeed true
                }
                reportVideoFailure(
                    null,
                    TimeUtils.elapsedMillis() - startTime(),
                    (File(videoPath()!!).length() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                    "finishBraraLiaUpload failure"
                )
                UploadLogger.error(taskId()!!, TAG, "finishBraraLiaUpload failure")
            } catch (e: Exception) {
                reportVideoFailure(
                    null,
                    TimeUtils.elapsedMillis() - startTime(),
                    (File(videoPath()!!).length() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                    "finishBraraLiaUpload exception: " + e.message
                )
                UploadLogger.error(taskId()!!, TAG, "finishBraraLiaUpload exception, message: " + e.message)
            }
            // This is reached after a null response or an exception, and both are reported as
            // video failures.
            false
        }
    }

    override fun createConfiguration(): CalvilinConfiguration {
        val configuration = CalvilinConfiguration()
        // The configuration takes the token as it is at creation and always uses HTTPS.
        configuration.accessToken = accessToken
        configuration.protocol = Protocol.HTTPS
        return configuration
    }

    /**
     * Returns the stored upload record of the current video, if it is still usable.
     * Records older than seven days are deleted.
     */
    fun findUploadRecord(): UploadRecord? {
        val dao = UploadRecordDao
        // Only the first record found for this md5 is examined.
        val records = dao.queryByMd5(Md5Utils.fileMd5(File(videoPath())))
        var record: UploadRecord? = null
        if (!records.isNullOrEmpty()) {
            if (TimeUtils.currentMillis() - records[0].timestamp > TimeUnit.DAYS.toMillis(7L)) {
                UploadLogger.info(taskId()!!, TAG, "Upload record is obsolete, delete it!")
                dao.delete(records[0].fileId)
            } else {
                UploadLogger.info(taskId()!!, TAG, "Upload record size: " + records.size)
                // A record is kept if it has saved ranges or a partIndex in [0, sliceCount). With
                // 8 slices, partIndex 3 is kept. Partindex -1 with no ranges gives null, but that
                // record is not deleted.
                record = records[0].takeIf {
                    !(records[0].ranges.isNullOrEmpty() &&
                        (records[0].partIndex < 0 || records[0].partIndex >= fileSlicer().sliceCount()))
                }
            }
        }
        return record
    }

    fun setCredential(calvilinAccessToken: String, calvilinSlicing: Boolean, calvilinUploadUrl: String?) {
        accessToken = calvilinAccessToken
        slicing = calvilinSlicing
        uploadUrl = calvilinUploadUrl
    }

    override fun cancel() {
        setAborted(true)
        // The slice loops check the aborted flag before each slice, so a part that is already
        // sending still finishes.
        UploadManager.uploadingPaths().remove(videoPath()!!)
    }

    /**
     * Saves the ranges uploaded so far, so that a later hybrid cloud upload can resume.
     */
    fun saveBraraLiaRecord(fileId: String, md5: String, endpoint: String) {
        val ranges = finishInfo()!!.partInfo.map { it.range }.toList()
        val rangesText = UploadedRanges(ranges).toString()
        // partIndex is -1 here, so only these ranges make the record usable on resume.
        UploadRecordDao.save(
            UploadRecord(fileId, "braralia", null, md5, -1, rangesText, TimeUtils.currentMillis(), endpoint)
        )
    }

    override fun checkCredential(): Boolean {
        // Only the token is checked. Slicing and uploadUrl may still be unset.
        if (accessToken.isNullOrEmpty()) {
            UploadLogger.error(taskId()!!, TAG, "calvilin credential is not ready")
            callback()?.onFailure(1, "calvilin credential is not ready")
            return false
        }
        return true
    }

    fun uploadCover(config: CalvilinConfiguration): String? {
        if (isAborted()) {
            return null
        }
        setStartTime(TimeUtils.elapsedMillis())
        UploadLogger.info(taskId()!!, TAG, "start uploading cover")
        try {
            val file = File(coverPath())
            val response = CalvilinApi.putObject(taskId()!!, config, file, "image", object : ProgressListener {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    callback()?.onProgress(2, currentSize.toFloat() / totalSize * 100)
                }
            })
            val result = response.data
            if (result != null) {
                val location = result.httpInnerUrl
                if (!location.isNullOrEmpty()) {
                    uploadResult()!!.coverUrl = location
                    uploadResult()!!.coverInnerUrl = location
                    uploadResult()!!.coverFileId = result.fileId
                    val elapsedTime = TimeUtils.elapsedMillis() - startTime()
                    reportUpload(
                        taskId()!!,
                        uploadResult()!!,
                        2,
                        true,
                        coverPath(),
                        elapsedTime,
                        (File(coverPath()).length() / elapsedTime).toInt(),
                        null,
                        null,
                        UploadEnvironment.defaultEndpoint()
                    )
                    UploadLogger.info(taskId()!!, TAG, "upload cover finish, location: $location")
                    callback()?.onProgress(2, 100.0f)
                    // Success needs a non-empty httpInnerUrl. A response without one is reported
                    // as coverNoHttpInnerUrl.
                    return location
                }
            }
            UploadLogger.error(taskId()!!, TAG, "cover uploaded but no httpInnerUrl fetched")
            reportCoverFailure(TimeUtils.elapsedMillis() - startTime(), "coverNoHttpInnerUrl")
            return null
        } catch (e: Exception) {
            reportCoverFailure(TimeUtils.elapsedMillis() - startTime(), e.message)
            UploadLogger.error(taskId()!!, TAG, "uploadCover Exception, message: " + e.message)
            return null
        }
    }

    fun reportCoverFailure(elapsedTime: Long, errMsg: String?) {
        reportUpload(
            taskId()!!,
            uploadResult()!!,
            2,
            false,
            coverPath(),
            elapsedTime,
            0,
            null,
            errMsg,
            UploadEnvironment.defaultEndpoint()
        )
    }

    /**
     * Uploads the video, then the cover if there is one, runs the finish action and notifies the callback.
     */
    fun uploadFeed(
        uploadVideoAction: (CalvilinConfiguration) -> Boolean,
        braraLiaFinishAction: (() -> Boolean)?
    ) {
        val config = obtainConfiguration() as CalvilinConfiguration
        val uploaded = uploadVideoAction(config)
        // Failure codes are 1 for a video or finish failure, 2 for a cover failure and 100 for an
        // abort.
        if (!uploaded && !isAborted()) {
            UploadLogger.error(taskId()!!, TAG, "upload video failed")
            callback()?.onFailure(1, "upload video failed")
        } else if (!uploaded && isAborted()) {
            UploadLogger.info(taskId()!!, TAG, "upload video aborted")
            callback()?.onFailure(100, "upload video aborted")
        } else {
            // Without a cover file, the finish action runs right after the video.
            if (!FileUtils.isFileExist(coverPath())) {
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    callback()?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                callback()?.onSuccess(uploadResult()!!)
            } else {
                val coverLocation = uploadCover(config)
                // An empty cover location counts as a failure, and it is reported as an abort if
                // the task was cancelled meanwhile.
                if (coverLocation.isNullOrEmpty() && !isAborted()) {
                    UploadLogger.error(taskId()!!, TAG, "upload cover failed")
                    callback()?.onFailure(2, "upload cover failed")
                    return
                }
                if (coverLocation.isNullOrEmpty() && isAborted()) {
                    UploadLogger.info(taskId()!!, TAG, "upload cover aborted")
                    callback()?.onFailure(100, "upload cover aborted")
                    return
                }
                if (braraLiaFinishAction != null && !braraLiaFinishAction()) {
                    callback()?.onFailure(1, "braraLiaFinishAction failure")
                    return
                }
                callback()?.onSuccess(uploadResult()!!)
            }
            // This is reached only after onSuccess. Every failure return skips it.
            onFinished()
        }
    }

    /**
     * Uploads the slices one after another: the tail slices first, then the head slices.
     * Slices already listed in the finish info are skipped.
     */
    fun uploadSlicesSerially(calvilinConfig: CalvilinConfiguration): Boolean {
        val file = File(videoPath())
        setStartTime(TimeUtils.elapsedMillis())
        setUploadedBytes(0L)
        val sliceCount = fileSlicer().sliceCount()
        // The md5 of the whole file keys the upload record.
        val md5 = Md5Utils.fileMd5(file)
        UploadLogger.info(taskId()!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
        try {
            val tailRanges = fileSlicer().tailRanges()
            tailRanges.forEachIndexed { index, range ->
                if (isAborted()) {
                    return false
                }
                // An unreadable slice ends the upload with false and no failure report.
                val fragment = fileSlicer().readFragment(range.start, range.end) ?: return false
                val uploadedIndex = finishInfo()!!.partInfo.indexOfFirst { it.range == "${range.start}-${range.end}" }
                if (uploadedIndex >= 0) {
                    UploadLogger.info(
                        taskId()!!,
                        TAG,
                        "tail slice " + (index + 1) + " (" + fragment.start + "-" + fragment.end + ") has uploaded"
                    )
                    // Parts restored from a serial record carry an empty md5, so the md5 of the
                    // slice read now is filled in here.
                    finishInfo()!!.partInfo[uploadedIndex].rangeMd5 = fragment.md5
                } else {
                    val rangeText = "${fragment.start}-${fragment.end}"
                    // Tail slices take the highest part numbers. With 10 slices, 2 of them tail
                    // slices, tail index 0 becomes part 9 and tail index 1 becomes part 10.
                    val partNumber = sliceCount - tailRanges.size + index + 1
                    val stream = ByteArrayInputStream(fragment.data)
                    UploadLogger.info(taskId()!!, TAG, "upload tail slice $rangeText")
                    CalvilinApi.uploadPart(
                        taskId()!!,
                        calvilinConfig,
                        stream,
                        partNumber,
                        fragment.data.size.toLong(),
                        rangeText,
                        object : ProgressListener {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // Overall progress is the finished slices plus the fraction of
                                // this one, each slice worth 100/sliceCount. With 10 slices, tail
                                // index 1 half sent gives 10 + 5 = 15.
                                val progress = index * 1.0f / sliceCount * 100f +
                                    currentSize * 1.0f / totalSize * 100f / sliceCount
                                callback()?.onProgress(0, progress)
                            }
                        }
                    )
                    UploadLogger.info(taskId()!!, TAG, "upload part $partNumber success")
                    finishInfo()!!.partInfo.add(PartInfo(partNumber, null, rangeText, fragment.md5))
                    // The record keeps the part number just uploaded as partIndex, and tail parts
                    // come before head parts. uploadVideoBraraLia turns that number back into
                    // the finished ranges on resume.
                    UploadRecordDao.save(
                        UploadRecord(
                            calvilinConfig.fileId!!,
                            "braralia",
                            null,
                            md5,
                            partNumber,
                            null,
                            TimeUtils.currentMillis(),
                            calvilinConfig.endpoint!!
                        )
                    )
                    setUploadedBytes(uploadedBytes() + fragment.data.size)
                }
            }
            fileSlicer().headRanges().forEachIndexed { index, range ->
                val partNumber = index + 1
                if (isAborted()) {
                    return false
                }
                val fragment = fileSlicer().readFragment(range.start, range.end) ?: return false
                val uploadedIndex = finishInfo()!!.partInfo.indexOfFirst { it.range == "${range.start}-${range.end}" }
                if (uploadedIndex >= 0) {
                    UploadLogger.info(
                        taskId()!!,
                        TAG,
                        "head slice " + partNumber + " (" + fragment.start + "-" + fragment.end + ") has uploaded"
                    )
                    finishInfo()!!.partInfo[uploadedIndex].rangeMd5 = fragment.md5
                } else {
                    val rangeText = "${fragment.start}-${fragment.end}"
                    val stream = ByteArrayInputStream(fragment.data)
                    UploadLogger.info(taskId()!!, TAG, "upload head slice $rangeText")
                    CalvilinApi.uploadPart(
                        taskId()!!,
                        calvilinConfig,
                        stream,
                        partNumber,
                        fragment.data.size.toLong(),
                        rangeText,
                        object : ProgressListener {
                            override fun onProgress(currentSize: Long, totalSize: Long) {
                                // In the progress count, head slices come after all tail slices.
                                val progress = (tailRanges.size + index) * 1.0f / sliceCount * 100f +
                                    currentSize * 1.0f / totalSize * 100f / sliceCount
                                callback()?.onProgress(0, progress)
                            }
                        }
                    )
                    UploadLogger.info(taskId()!!, TAG, "upload part $partNumber success")
                    finishInfo()!!.partInfo.add(PartInfo(partNumber, null, rangeText, fragment.md5))
                    UploadRecordDao.save(
                        UploadRecord(
                            calvilinConfig.fileId!!,
                            "braralia",
                            null,
                            md5,
                            partNumber,
                            null,
                            TimeUtils.currentMillis(),
                            calvilinConfig.endpoint!!
                        )
                    )
                    setUploadedBytes(uploadedBytes() + fragment.data.size)
                }
            }
        } catch (e: CalvilinException) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo CalvilinException, message: " + e.message)
            return false
        } catch (e: FileNotFoundException) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            return false
        } catch (e: Exception) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo Exception, message: " + e.message)
            return false
        }
        val partInfo = finishInfo()!!.partInfo
        // Tail parts were added before head parts, so the list is sorted by part number before
        // finishBraraLiaUpload receives it.
        partInfo.sortBy { it.partNumber }
        // All parts are on the server, so the resume record is dropped.
        UploadRecordDao.delete(calvilinConfig.fileId!!)
        val elapsedTime = TimeUtils.elapsedMillis() - startTime()
        reportUpload(
            taskId()!!,
            uploadResult()!!,
            0,
            true,
            videoPath(),
            elapsedTime,
            (uploadedBytes() / elapsedTime).toInt(),
            uploadResult()!!.fileId,
            null,
            UploadEnvironment.defaultEndpoint()
        )
        UploadLogger.info(taskId()!!, TAG, "upload video finish, fileId: " + uploadResult()!!.fileId)
        return true
    }

    /**
     * Uploads the first pending slice alone to measure the speed, then the rest in parallel.
     * On failure the uploaded ranges are saved so that the upload can resume later.
     */
    fun uploadSlicesInParallel(calvilinConfig: CalvilinConfiguration): Boolean {
        val file = File(videoPath())
        setStartTime(TimeUtils.elapsedMillis())
        setUploadedBytes(0L)
        val sliceCount = fileSlicer().sliceCount()
        val md5 = Md5Utils.fileMd5(file)
        UploadLogger.info(taskId()!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
        try {
            val uploadedRanges = finishInfo()!!.partInfo.map { it.range }.toHashSet()
            progressTracker().restore(finishInfo()!!.partInfo.map {
                val bounds = it.range.split("-")
                // Each stored range is "start-end", and the tracker's slice index is the part
                // number minus one.
                SliceRange(bounds[0].toLong(), bounds[1].toLong(), it.partNumber - 1)
            })
            // Slices are matched by their exact "start-end" text. Any slice whose text differs
            // from the saved ranges is uploaded again.
            val pendingRanges = fileSlicer().allRanges().filter {
                !uploadedRanges.contains("${it.start}-${it.end}")
            }
            val currentTimeMillis = System.currentTimeMillis()
            val firstRange = pendingRanges.firstOrNull()
            if (firstRange != null) {
                val fragment = fileSlicer().readFragment(firstRange.start, firstRange.end)
                // The callback rethrows, so a failure of the first slice reaches the catch blocks
                // below and the uploaded ranges are saved.
                if (fragment == null || !uploadSlice(fragment, firstRange, calvilinConfig) { throw it }) {
                    return false
                }
            }
            val consumedTime = System.currentTimeMillis() - currentTimeMillis
            UploadLogger.info(taskId()!!, TAG, "first slice consumed time: $consumedTime")
            // The first slice's duration sets how many uploads run at once.
            uploadExecutor().setConcurrency(concurrencyOf(consumedTime))
            // The first pending slice is already done, so the latch counts only the rest. Each
            // task counts down whether its part succeeded or failed.
            val latch = CountDownLatch(pendingRanges.size - 1)
            val pendingException = AtomicReference<Exception>()
            val onError: (Exception) -> Unit = {
                UploadLogger.error(taskId()!!, TAG, "pending exception: " + it.message)
                pendingException.set(it)
            }
            for (range in pendingRanges.takeLast(pendingRanges.size - 1)) {
                // An abort returns without a failure report or saved ranges.
                if (isAborted()) {
                    return false
                }
                // A slot is taken before the fragment is read, and the task gives it back after
                // its upload ends.
                uploadExecutor().acquire()
                val fragment = fileSlicer().readFragment(range.start, range.end) ?: return false
                val task = Runnable {
                    uploadSlice(fragment, range, calvilinConfig, onError)
                    latch.countDown()
                    uploadExecutor().release()
                }
                // Worker failures are only recorded in pendingException. They are rethrown here,
                // before the next task is queued, and once more before waiting.
                pendingException.get()?.let { throw it }
                uploadExecutor().execute(task)
                UploadLogger.info(taskId()!!, TAG, "push task " + range.index)
            }
            pendingException.get()?.let { throw it }
            latch.await()
        } catch (e: CalvilinException) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo CalvilinException, message: " + e.message)
            // This saves every range in the finish info, including those restored at the start, so
            // a later parallel run can skip them.
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        } catch (e: FileNotFoundException) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo FileNotFoundException, message: " + e.message)
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        } catch (e: Exception) {
            reportVideoFailure(
                calvilinConfig,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadVideo Exception, message: " + e.message)
            saveBraraLiaRecord(calvilinConfig.fileId!!, md5, calvilinConfig.endpoint!!)
            return false
        }
        val partInfo = finishInfo()!!.partInfo
        // Parts are added in completion order from several threads, so they are sorted by part
        // number here.
        partInfo.sortBy { it.partNumber }
        UploadRecordDao.delete(calvilinConfig.fileId!!)
        val elapsedTime = TimeUtils.elapsedMillis() - startTime()
        reportUpload(
            taskId()!!,
            uploadResult()!!,
            0,
            true,
            videoPath(),
            elapsedTime,
            (uploadedBytes() / elapsedTime).toInt(),
            uploadResult()!!.fileId,
            null,
            UploadEnvironment.defaultEndpoint()
        )
        UploadLogger.info(taskId()!!, TAG, "upload video finish, fileId: " + uploadResult()!!.fileId)
        UploadLogger.info(taskId()!!, TAG, "speed: " + (uploadedBytes() / elapsedTime).toInt())
        return true
    }

    fun uploadSlice(
        fileFragment: FileFragment,
        range: SliceRange,
        calvilinConfig: CalvilinConfiguration,
        callback: (Exception) -> Unit
    ): Boolean {
        val rangeText = "${fileFragment.start}-${fileFragment.end}"
        // Part numbers are 1-based slice indexes. This matches how uploadVideoBraraLia restores
        // parallel parts and how the tracker is restored.
        val partNumber = range.index + 1
        val stream = ByteArrayInputStream(fileFragment.data)
        UploadLogger.info(taskId()!!, TAG, "upload slice $rangeText")
        progressTracker().start(range)
        try {
            CalvilinApi.uploadPart(
                taskId()!!,
                calvilinConfig,
                stream,
                partNumber,
                fileFragment.data.size.toLong(),
                rangeText,
                object : ProgressListener {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // The tracker marks the slice done once the reported size reaches the
                        // total.
                        progressTracker().update(range.index, currentSize, currentSize == totalSize)
                    }
                }
            )
        } catch (e: Exception) {
            UploadLogger.info(taskId()!!, TAG, "upload part $partNumber failure")
            callback(e)
            return false
        }
        UploadLogger.info(taskId()!!, TAG, "upload part $partNumber success")
        // slices finish on several threads, the finish info is shared
        synchronized(CalvilinUploader::class.java) {
            UploadLogger.info(
                taskId()!!,
                TAG,
                "part " + partNumber + " is adding to finish info, size before: " + finishInfo()!!.partInfo.size
            )
            // The lock is the class object, so every CalvilinUploader instance shares it. The byte
            // count below is also updated under it.
            finishInfo()!!.partInfo.add(PartInfo(partNumber, null, rangeText, fileFragment.md5))
            UploadLogger.info(
                taskId()!!,
                TAG,
                "part " + partNumber + " added to finish info, size after: " + finishInfo()!!.partInfo.size
            )
            setUploadedBytes(uploadedBytes() + fileFragment.data.size)
        }
        return true
    }

    fun uploadSlices(config: CalvilinConfiguration, publishProgress: UploadRecord?, canRetry: Boolean): Boolean {
        setStartTime(TimeUtils.elapsedMillis())
        setUploadedBytes(0L)
        UploadLogger.info(taskId()!!, TAG, "start uploading video slicing")
        try {
            val file = File(videoPath())
            val md5 = Md5Utils.fileMd5(file)
            val record: UploadRecord
            if (publishProgress == null) {
                val response = CalvilinApi.initiateMultipartUpload(taskId()!!, config, file.length())
                config.endpoint = response.data?.endpoint
                config.fileId = response.data?.fileId
                record = UploadRecord(
                    config.fileId!!,
                    "bifrost",
                    null,
                    md5,
                    -1,
                    null,
                    TimeUtils.currentMillis(),
                    config.endpoint!!
                )
                // A new upload starts with partIndex -1, so no slice is skipped.
                UploadRecordDao.save(record)
            } else {
                config.endpoint = publishProgress.endpoint
                config.fileId = publishProgress.fileId
                // The stored timestamp is kept. The seven-day limit in findUploadRecord therefore
                // counts from the first save, not from this resume.
                record = UploadRecord(
                    config.fileId!!,
                    "bifrost",
                    null,
                    md5,
                    publishProgress.partIndex,
                    null,
                    publishProgress.timestamp,
                    config.endpoint!!
                )
                UploadLogger.info(
                    taskId()!!,
                    TAG,
                    "Part of slices have been uploaded, next is " + (publishProgress.partIndex + 1)
                )
            }
            // Endpoint and fileId come from the initiate response or from the record. Without
            // both, nothing is uploaded and no failure is reported.
            if (!config.endpoint.isNullOrEmpty() && !config.fileId.isNullOrEmpty()) {
                val sliceCount = fileSlicer().sliceCount()
                UploadLogger.info(taskId()!!, TAG, "file size: " + file.length() + ", numOfSlices: " + sliceCount)
                for (index in 0 until sliceCount) {
                    if (isAborted()) {
                        return false
                    }
                    // partIndex is the 0-based index of the last uploaded slice. With partIndex 3,
                    // slices 0 to 3 are skipped and upload resumes at 4.
                    if (index <= record.partIndex) {
                        UploadLogger.info(taskId()!!, TAG, "slice index $index has uploaded")
                    } else {
                        val fragment = fileSlicer().fragmentAt(index) ?: return false
                        val stream = ByteArrayInputStream(fragment.data)
                        val rangeText = "${fragment.start}-${fragment.end}"
                        // Bifrost parts are numbered by their 0-based slice index, unlike the
                        // 1-based part numbers of the hybrid cloud paths.
                        CalvilinApi.uploadPart(
                            taskId()!!,
                            config,
                            stream,
                            index,
                            fragment.end - fragment.start + 1L,
                            rangeText,
                            object : ProgressListener {
                                override fun onProgress(currentSize: Long, totalSize: Long) {
                                    // Progress here covers the current slice only and starts again
                                    // at 0 for each slice.
                                    callback()?.onProgress(0, (currentSize.toDouble() / totalSize * 100).toFloat())
                                }
                            }
                        )
                        UploadLogger.info(taskId()!!, TAG, "uploadPart $index success")
                        // Ranges are inclusive, so a slice 0-1048575 adds 1048576 bytes.
                        setUploadedBytes(uploadedBytes() + (fragment.end - fragment.start + 1L).toInt())
                        // The record is saved after every part, so a failure or an abort resumes
                        // after the last confirmed slice.
                        record.partIndex = index
                        UploadRecordDao.save(record)
                    }
                }
                if (CalvilinApi.completeMultipartUpload(taskId()!!, config).isSuccessful) {
                    val elapsedTime = TimeUtils.elapsedMillis() - startTime()
                    reportUpload(
                        taskId()!!,
                        uploadResult()!!,
                        0,
                        true,
                        videoPath(),
                        elapsedTime,
                        (uploadedBytes() / elapsedTime).toInt(),
                        uploadResult()!!.fileId,
                        null,
                        config.endpoint
                    )
                    UploadLogger.info(taskId()!!, TAG, "completeMultipartUpload success")
                    UploadRecordDao.delete(config.fileId!!)
                    return true
                }
                // The record is dropped whether or not completion succeeds. Only exceptions and
                // aborts leave it for a later resume.
                UploadRecordDao.delete(config.fileId!!)
                return false
            }
            UploadLogger.error(
                taskId()!!,
                TAG,
                "initiateMultipartUploadResponse success but either endpoint or fileId not fetched.endpoint: " +
                    config.endpoint + ", fileId: " + config.fileId
            )
            return false
        } catch (e: IOException) {
            reportVideoFailure(
                config,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadSlices IOException, message: " + e.message)
        } catch (e: JSONException) {
            reportVideoFailure(
                config,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadSlices JSONException, message: " + e.message)
        } catch (e: Exception) {
            reportVideoFailure(
                config,
                TimeUtils.elapsedMillis() - startTime(),
                (uploadedBytes() / (TimeUtils.elapsedMillis() - startTime())).toInt(),
                e.message
            )
            UploadLogger.error(taskId()!!, TAG, "uploadSlices Exception, message: " + e.message)
        }
        return false
    }

    @Throws(Exception::class)
    fun uploadVideoBifrost(config: CalvilinConfiguration): Boolean {
        // slicing selects the multipart upload instead of a single putObject.
        return if (slicing) uploadVideoSlicing(config) else uploadVideoNoSlicing(config)
    }

    /**
     * Reports a failed video upload for both report types 0 and 1.
     */
    fun reportVideoFailure(config: CalvilinConfiguration?, elapsedTime: Long, speed: Int, errMsg: String?) {
        // Each failure is reported twice, under types 0 and 1. "secupload" is used as the endpoint
        // when none is known.
        reportUpload(
            taskId()!!,
            uploadResult()!!,
            0,
            false,
            videoPath(),
            elapsedTime,
            speed,
            uploadResult()!!.fileId,
            errMsg,
            config?.endpoint ?: "secupload"
        )
        reportUpload(
            taskId()!!,
            uploadResult()!!,
            1,
            false,
            videoPath(),
            elapsedTime,
            speed,
            uploadResult()!!.fileId,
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
        val sliceCount = fileSlicer().sliceCount()
        // The part total is the full slice count, whatever is restored below.
        finishInfo()!!.totalPartNum = sliceCount
        val record = findUploadRecord()
        if (record != null) {
            calvilinConfig.fileId = record.fileId
            calvilinConfig.endpoint = record.endpoint
            val uploadedRanges = UploadedRanges.parse(record.ranges)
            // Parallel runs resume only from saved ranges, and serial runs only from a partIndex.
            // Any other combination discards the record.
            if (!uploadedRanges?.ranges.isNullOrEmpty() && isParallel()) {
                fileSlicer().allRanges().forEachIndexed { index, range ->
                    if (uploadedRanges!!.ranges!!.contains("${range.start}-${range.end}")) {
                        finishInfo()!!.partInfo.add(
                            PartInfo(
                                index + 1,
                                null,
                                "${range.start}-${range.end}",
                                fileSlicer().readFragment(range.start, range.end)?.md5 ?: ""
                            )
                        )
                    }
                }
            } else if (record.partIndex >= 0 && !isParallel()) {
                val tailRanges = fileSlicer().tailRanges()
                val headRanges = fileSlicer().headRanges()
                // Serial records store the 1-based part number of the last part saved, and tail
                // slices hold the highest part numbers. With 8 head and 2 tail slices the tails
                // are parts 9 and 10. A partIndex of 9 restores only part 9. A partIndex of 5
                // restores both tails and head parts 1 to 5.
                if (record.partIndex > headRanges.size) {
                    // only part of the tail slices had been uploaded
                    tailRanges.forEachIndexed { index, range ->
                        if (headRanges.size + index < record.partIndex) {
                            finishInfo()!!.partInfo.add(
                                PartInfo(headRanges.size + index + 1, null, "${range.start}-${range.end}", "")
                            )
                        }
                    }
                } else {
                    // all tail slices and part of the head slices had been uploaded
                    tailRanges.forEachIndexed { index, range ->
                        finishInfo()!!.partInfo.add(
                            PartInfo(headRanges.size + index + 1, null, "${range.start}-${range.end}", "")
                        )
                    }
                    headRanges.forEachIndexed { index, range ->
                        if (index < record.partIndex) {
                            finishInfo()!!.partInfo.add(PartInfo(index + 1, null, "${range.start}-${range.end}", ""))
                        }
                    }
                }
            } else {
                // The old record is deleted under the fileId set above. A new one starts with the
                // result's fileId and uploadUrl.
                UploadLogger.info(taskId()!!, TAG, "Inconsistent parallel mode. Discard previous records.")
                val dao = UploadRecordDao
                dao.delete(calvilinConfig.fileId!!)
                calvilinConfig.fileId = uploadResult()!!.fileId
                calvilinConfig.endpoint = uploadUrl
                dao.save(
                    UploadRecord(
                        calvilinConfig.fileId!!,
                        "braralia",
                        null,
                        Md5Utils.fileMd5(File(videoPath())),
                        -1,
                        null,
                        TimeUtils.currentMillis(),
                        calvilinConfig.endpoint!!
                    )
                )
            }
        } else {
            // A new record has partIndex -1 and no ranges, so findUploadRecord ignores it until
            // progress is saved into it.
            calvilinConfig.fileId = uploadResult()!!.fileId
            calvilinConfig.endpoint = uploadUrl
            UploadRecordDao.save(
                UploadRecord(
                    calvilinConfig.fileId!!,
                    "braralia",
                    null,
                    Md5Utils.fileMd5(File(videoPath())),
                    -1,
                    null,
                    TimeUtils.currentMillis(),
                    calvilinConfig.endpoint!!
                )
            )
        }
        // The mode chosen here matches the one checked when restoring parts above.
        return if (isParallel()) uploadSlicesInParallel(calvilinConfig) else uploadSlicesSerially(calvilinConfig)
    }

    fun uploadVideoNoSlicing(config: CalvilinConfiguration): Boolean {
        if (isAborted()) {
            return false
        }
        setStartTime(TimeUtils.elapsedMillis())
        UploadLogger.info(taskId()!!, TAG, "start uploading video no slicing")
        try {
            val file = File(videoPath())
            val response = CalvilinApi.putObject(taskId()!!, config, file, "video", object : ProgressListener {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    callback()?.onProgress(0, currentSize.toFloat() / totalSize * 100)
                }
            })
            val elapsedTime = TimeUtils.elapsedMillis() - startTime()
            val result = response.data
            if (result != null) {
                val location = result.httpInnerUrl
                if (!location.isNullOrEmpty()) {
                    uploadResult()!!.calvilinFileId = config.fileId
                    uploadResult()!!.videoInnerUrl = location
                    uploadResult()!!.videoUrl = location
                    reportUpload(
                        taskId()!!,
                        uploadResult()!!,
                        0,
                        true,
                        videoPath(),
                        elapsedTime,
                        (File(videoPath()).length() / elapsedTime).toInt(),
                        uploadResult()!!.fileId,
                        null,
                        UploadEnvironment.defaultEndpoint()
                    )
                    UploadLogger.info(taskId()!!, TAG, "uploadVideoNoSlicing finish, location: $location")
                    return true
                }
            }
            UploadLogger.error(taskId()!!, TAG, "video uploaded but no httpInnerUrl fetched")
            // Speed is file bytes per elapsed millisecond. For example, 5000000 bytes in 2000 ms
            // gives 2500.
            reportVideoFailure(config, elapsedTime, (file.length() / elapsedTime).toInt(), "VideoNoHttpInnerUrl")
            return false
        } catch (e: Exception) {
            // An exception reports a speed of 0.
            reportVideoFailure(config, TimeUtils.elapsedMillis() - startTime(), 0, e.message)
            UploadLogger.error(taskId()!!, TAG, "uploadVideoNoSlicing Exception, message: " + e.message)
            return false
        }
    }

    fun uploadVideoSlicing(config: CalvilinConfiguration): Boolean {
        val record = findUploadRecord()
        if (!isAborted()) {
            return uploadSlices(config, record, true)
        }
        return false
    }

    /**
     * Number of parallel uploads, chosen from the time the first slice took.
     */
    fun concurrencyOf(firstSliceConsumedTime: Long): Int {
        return when {
            // A first slice of 4200 ms gives 3 parallel uploads. Exactly 3000 ms already falls to
            // 4, and 7500 ms or more gives 1.
            firstSliceConsumedTime < 3000 -> 5
            firstSliceConsumedTime < 3750 -> 4
            firstSliceConsumedTime < 5000 -> 3
            firstSliceConsumedTime < 7500 -> 2
            else -> 1
        }
    }

    override fun fileSlicer(): FileSlicer {
        return slicer
    }

    companion object {
        private const val TAG = "CalvilinUploader"
    }
}
