/*
 * Publishes a feed item's media. startUpload picks the picture or video path from feedItem.type
 * and keeps only file paths that start with /storage. It then launches one GlobalScope IO job per
 * session that compresses the files (or, for video, passes the file on as-is), uploads them and
 * stores the results on the feed item. Outcomes are posted to the main dispatcher and delivered
 * through the callbacks of the current UploadTask. The volatile uploading flag gates every
 * callback, so once cancelAllJobs clears it, late results are dropped. Session and child jobs are
 * recorded so cancelAllJobs can reach them.
 */
package app.moment.upload

import android.content.Context
import android.text.TextUtils
import app.common.util.FileUtils2
import app.util4.ToastHelper
import app.filesize.FileSizeUtil
import app.log10.Logger2
import com.iqiyi.ishow.beans.calritec.CompressResult
import com.iqiyi.ishow.beans.calritec.FeedItem
import com.iqiyi.ishow.beans.calritec.UploadResult
import com.iqiyi.melmetor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic
import publish.upload.UploadTask

/**
 * The constructor is private, so instances come only from getInstance; a null context is allowed
 * but makes both compose methods fail at once.
 */
class PublishUploader private constructor(private val context: Context?) {

    /**
     * Set by startUpload and replaced on each new start; its feedItem receives the compressed path
     * and upload results, and its callbacks receive every outcome.
     */
    private var uploadAction: UploadTask? = null

    /**
     * Written on the caller's thread and read from IO and main coroutines; volatile so that the
     * clear in cancelAllJobs is seen by running jobs.
     */
    @Volatile
    private var uploading = false
    /**
     * Reset each time a compose method actually launches work.
     */
    private var startTime: Long = System.currentTimeMillis()
    private val sessionJobs = ArrayList<Job>() //主任务的队列
    private val childJobs = ArrayList<Job>() //子任务的队列
    /**
     * Without a current task this does nothing; otherwise it sets the global publishing flag to
     * true and fires onSuccess. Both compose methods call it just before launching their job.
     */
    fun cancelUpload() {
        if (uploadAction == null) return
        publish.upload.PublishUploader.setPublishing(true)
        uploadAction!!.onSuccess?.invoke()
    }

    fun cancelAllJobs() {
        // Cleared first so that any callback still in flight returns early, even before its job is
        // cancelled.
        uploading = false
        // Locked because the compress and upload coroutines add child jobs from IO threads.
        synchronized(childJobs) {
            for (job in childJobs) {
                if (job.isActive && !job.isCompleted) {
                    job.cancel()
                }
            }
        }
        for (job in sessionJobs) {
            if (job.isActive) {
                job.cancel()
            }
        }
    }

    /**
     * A null task is ignored. Type 2 goes to video without compression and type 1 goes to
     * pictures. Any other type clears the publishing flag and shows a toast, leaving uploadAction
     * and uploading as they were.
     */
    fun startUpload(feedUploadAction: UploadTask?) {
        if (feedUploadAction == null) {
            return
        }
        val feedItem = feedUploadAction.feedItem
        when (feedItem.type) {
            2 -> {
                uploadAction = feedUploadAction
                uploading = true
                startComposeVideo(feedItem, false)
            }

            1 -> {
                uploadAction = feedUploadAction
                uploading = true
                startComposePic(feedItem)
            }

            else -> {
                publish.upload.PublishUploader.setPublishing(false)
                ToastHelper.showText("发布类型错误！")
            }
        }
    }

    /**
     * For example, the list ["/storage/a.jpg", "", "/data/b.jpg"] keeps only the first entry. An
     * absent, empty or fully filtered list fires onRetry rather than an error. A missing context
     * is reported only if uploading is already true.
     */
    fun startComposePic(feedItem: FeedItem) {
        if (context == null) {
            handlerAsyncException(Throwable(RESOURCE_COMPRESS_ERROR))
            Logger2.logError(TAG, "startComposePic: context is NULL")
            return
        }
        if (feedItem.file_list_wait_upload?.isNotEmpty() == true) {
            //如果绝对路径无效就不再传
            val paths = feedItem.file_list_wait_upload?.filter { file -> !TextUtils.isEmpty(file) && file.startsWith("/storage") }
            if (paths?.isNotEmpty() == true) {
                cancelUpload()
                startTime = System.currentTimeMillis()
                asyncCompressAndUploadPics(context, paths)
            } else {
                uploadAction?.onRetry?.invoke()
            }
        } else {
            uploadAction?.onRetry?.invoke()
        }
    }

    /**
     * Uses the same /storage filter, but only the first surviving path is uploaded, together with
     * the cover path from videoFeed. If no path survives, the compress error path is taken.
     */
    fun startComposeVideo(feedItem: FeedItem, needCompress: Boolean) {
        if (context == null) {
            handlerAsyncException(Throwable(RESOURCE_COMPRESS_ERROR))
            Logger2.logError(TAG, "startComposeVideo: context is NULL")
            return
        }
        if (feedItem.file_list_wait_upload?.isNotEmpty() == true) {
            //如果绝对路径无效就不再传
            val path = feedItem.file_list_wait_upload?.filter { file ->
                !TextUtils.isEmpty(file) && file.startsWith("/storage")
            }
            if (path?.isNotEmpty() == true) {
                cancelUpload()
                startTime = System.currentTimeMillis()
                asyncCompressAndUploadVideo(context, path[0], feedItem.videoFeed?.coverPath as String?, needCompress)
            } else {
                handlerAsyncException(Throwable(RESOURCE_COMPRESS_ERROR))
                Logger2.logError(TAG, "startComposeVideo: path is NULL")
            }
        } else {
            handlerAsyncException(Throwable(RESOURCE_COMPRESS_ERROR))
            Logger2.logError(TAG, "startComposeVideo: path is NULL")
        }
    }

    /**
     * Copies the first compress result's path into compressData.videoPath on the main thread. It
     * skips the copy when compressData or that first entry is null; the caller has already ensured
     * the list is non-empty.
     */
    fun onCompressFinished(scope: CoroutineScope, compressResult: ArrayList<CompressResult?>) {
        if (!uploading) return
        scope.launchWithHandler(Dispatchers.Main, this::handlerAsyncException) {
            val result = compressResult[0]
            if (uploadAction?.feedItem?.compressData != null && result != null) {
                uploadAction?.feedItem?.compressData!!.videoPath = result.path
            }
        }
    }

    /**
     * Fires onFailure on the main thread once compression has produced results, before the upload
     * starts.
     */
    fun notifyCompressReady(scope: CoroutineScope) {
        if (!uploading) return
        scope.launchWithHandler(Dispatchers.Main, this::handlerAsyncException) {
            uploadAction?.onFailure?.invoke()
        }
    }

    private fun asyncCompressAndUploadPics(context: Context, paths: List<String>) {
        Logger2.logError(TAG, "asyncCompressAndUploadPics: ------- start --------")
        // The application context is passed to the job so that it does not keep the caller's
        // context.
        val appContext = context.applicationContext
        sessionJobs.add(GlobalScope.launch(Dispatchers.IO) {
            // Every throwable inside this block, including the sentinel ones thrown for empty
            // results, ends in handlerAsyncException.
            val result = runCatching {
                //压缩
                val compressResult = arrayListOf<CompressResult>()
                compressPics(appContext, paths, compressResult)
                val list = compressResult.filterNotNull()
                // No compressed file means the upload is never attempted.
                if (list.isEmpty()) throw Throwable(RESOURCE_COMPRESS_ERROR)
                notifyCompressReady(this)
                val uploadResult = arrayListOf<UploadResult?>()
                uploadPics(list, uploadResult)
                val combine = uploadResult.filterNotNull()
                if (combine.isEmpty()) throw Throwable(RESOURCE_UPLOAD_ERROR)
                onUploadFinished(this, combine)
            }
            if (result.isFailure) {
                val error = result.exceptionOrNull()
                error?.let { handlerAsyncException(it) }
            }
        })
    }

    private fun asyncCompressAndUploadVideo(context: Context, path: String, videoFeedCoverPath: String?, needCompress: Boolean) {
        Logger2.logError(TAG, "asyncCompressAndUploadVideo: ------- start --------")
        context.applicationContext
        sessionJobs.add(GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                //压缩
                val list = arrayListOf<CompressResult?>()
                // With needCompress false, the original file is wrapped as one mp4 CompressResult
                // carrying its size. An empty list ends in the compress error below.
                if (!needCompress) {
                    val size = FileSizeUtil.getFileSize(path, 1)
                    list.add(CompressResult(0, 0, size, path, "mp4", "video"))
                }
                val compressCombine = list.filterNotNull()
                if (compressCombine.isEmpty()) throw Throwable(RESOURCE_COMPRESS_ERROR)
                onCompressFinished(this, list)
                notifyCompressReady(this)
                //转换base64
                if (videoFeedCoverPath != null && !TextUtils.isEmpty(videoFeedCoverPath)) {
                    generateThumbs(videoFeedCoverPath, list)
                }
                //上传
                val uploadResult = arrayListOf<UploadResult?>()
                uploadVideos(compressCombine, uploadResult)
                val combine = uploadResult.filterNotNull()
                if (combine.isEmpty()) throw Throwable(RESOURCE_UPLOAD_ERROR)
                onUploadFinished(this, combine)
            }
            if (result.isFailure) {
                val error = result.exceptionOrNull()
                error?.let { handlerAsyncException(it) }
            }
        })
    }

    /**
     * A null or empty list becomes the upload error. On success, and only while uploading, the
     * main thread clears the publishing flag, stores the results on the feed item and fires
     * onRetry. On success the error below is null, so nothing more happens.
     */
    fun onUploadFinished(scope: CoroutineScope, combine: List<UploadResult>?) {
        val result = runCatching {
            if (combine.isNullOrEmpty()) throw Throwable(RESOURCE_UPLOAD_ERROR)
            return@runCatching combine
        }
        if (result.isSuccess) {
            val uploadResults = result.getOrThrow()
            if (!uploading) return
            scope.launchWithHandler(Dispatchers.Main, this::handlerAsyncException) {
                publish.upload.PublishUploader.setPublishing(false)
                if (uploadAction != null && uploadAction!!.feedItem != null) {
                    uploadAction!!.feedItem.uploadResults = uploadResults
                    uploadAction?.onRetry?.invoke()
                }
            }
        }

        val error = result.exceptionOrNull()
        error?.let { handlerAsyncException(it) }
    }

    /**
     * Reports only while uploading. The message is matched against the two sentinel strings:
     * compress errors go to onCompressError with its default code -200, and upload errors go to
     * onUploadError. Any other throwable is only printed, and no callback hears of it.
     */
    fun handlerAsyncException(e: Throwable) {
        if (!uploading) return
        GlobalScope.launch(Dispatchers.Main) {
            publish.upload.PublishUploader.setPublishing(false)
            if (RESOURCE_COMPRESS_ERROR == e.message) {
                onCompressError(msg = "压缩异常，请稍后重试~")
            } else if (RESOURCE_UPLOAD_ERROR == e.message) {
                onUploadError(msg = "上传异常，请稍后重试~")
            } else {
                e.printStackTrace()
            }
        }
    }

    //压缩报错时
    fun onCompressError(code: Int = -200, msg: String = "") {
        Logger2.logError(TAG, "资源压缩异常")
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg)
        if (uploadAction != null) uploadAction!!.onProgress?.invoke(code)
    }

    //上传报错时
    fun onUploadError(code: Int = -300, msg: String = "") {
        Logger2.logError(TAG, "资源上传异常")
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg)
        // onError receives a fixed text rather than msg.
        if (uploadAction != null) uploadAction!!.onError?.invoke("资源上传异常")
    }

    //仅视频
    fun onUploadProgress(scope: CoroutineScope, progress: Int) {
        if (!uploading) return
        if (progress >= 0 && progress < 101 && progress % 5 == 0) {
            scope.launchWithHandler(Dispatchers.Main, this::handlerAsyncException) {
                if (uploadAction != null) {
                    uploadAction?.onCodeError?.invoke(progress)
                }
            }
        }
    }

    /**
     * The lazy deferred is registered in childJobs before it starts, so cancelAllJobs can reach
     * it. If it is already cancelled, compressResult is left as the caller passed it (empty at the
     * only call site), which leads to the compress error. Otherwise the contents are replaced with
     * the compressed images.
     */
    suspend fun compressPics(context: Context, paths: List<String>, compressResult: ArrayList<CompressResult>) {
        coroutineScope {
            val begin = System.currentTimeMillis()
            val deferred = async(Dispatchers.IO, CoroutineStart.LAZY) {
                paths.forEach {
                    Logger2.logInfo(TAG, "asyncCompressAndUploadPics: compress-path = $it")
                }
                return@async MomentImageUploader.compressImages(context, paths)
            }
            synchronized(childJobs) { childJobs.add(deferred) }
            if (!deferred.isCancelled) {
                deferred.start()
                compressResult.clear()
                compressResult.addAll(deferred.await())
            }
            Logger2.logVerbose(TAG, "asyncCompressAndUploadPics: compress-time = " + (System.currentTimeMillis() - begin))
        }
    }

    /**
     * Only the first result gets a thumb. An empty list or a null first entry skips the read, but
     * the time is still logged.
     */
    suspend fun generateThumbs(thumbPath: String, compressResult: ArrayList<CompressResult?>) {
        coroutineScope {
            val begin = System.currentTimeMillis()
            //视频封面
            if (!compressResult.isEmpty()) {
                val compressResult = compressResult[0]
                if (compressResult != null) {
                    val deferred = async(Dispatchers.IO, CoroutineStart.LAZY){
                        Logger2.logInfo(TAG, "Thumb2Base64 : $thumbPath")
                        return@async MomentImageUploader.readImageAsBase64(thumbPath)
                    }
                    if (!deferred.isCancelled) {
                        synchronized(childJobs) { childJobs.add(deferred) }
                        deferred.start()
                        compressResult.thumbBase64 = deferred.await()
                    }
                }
            }
            Logger2.logVerbose(TAG, "asyncCompressAndUploadVideo: thumb2Base64-time = " + (System.currentTimeMillis() - begin))
        }
    }

    /**
     * Each deferred is awaited before the next one is created, so images upload one at a time and
     * results stay in input order. A null entry yields a null result that callers filter out.
     */
    suspend fun uploadPics(compressCombine: List<CompressResult?>, uploadResult: ArrayList<UploadResult?>) {
        coroutineScope {
            val begin = System.currentTimeMillis()
            compressCombine.forEach {
                val deferred = async(Dispatchers.IO, CoroutineStart.LAZY){
                    it?.run {
                        Logger2.logInfo(TAG, "asyncCompressAndUploadPics: upload-path = $it")
                        return@async MomentImageUploader.uploadImage(this)
                    }
                }
                synchronized(childJobs) { childJobs.add(deferred) }
                deferred.start()
                uploadResult.add(deferred.await())
            }

            //删除压缩文件
            if (context != null) {
                // Only compressed copies whose path contains this app files subfolder are deleted;
                // originals elsewhere stay.
                val filesDir = FileUtils2.getFilesDir(context, true).toString() + "/奇秀"
                compressCombine.filterIsInstance(CompressResult::class.java).filter {
                    it.path.contains(filesDir)
                }.forEach {
                    FileUtils2.deleteFile(it.path)
                }
            }
            Logger2.logVerbose(TAG, "asyncCompressAndUploadPics: upload-time = " + (System.currentTimeMillis() - begin))
        }
    }

    /**
     * All uploads are started before any is awaited, so they run concurrently. Awaiting the list
     * in order keeps the results aligned with the inputs.
     */
    suspend fun uploadVideos(compressCombine: List<CompressResult?>, uploadResult: ArrayList<UploadResult?>) {
        coroutineScope{
            val begin = System.currentTimeMillis()
            val list = arrayListOf<Deferred<UploadResult?>>()
            compressCombine.forEach {
                val deferred = async(Dispatchers.IO, CoroutineStart.LAZY) {
                    val uploadScope = this
                    it?.run {
                        Logger2.logInfo(TAG, "asyncCompressAndUploadVideo: upload-path = $it")
                        // Progress is forwarded with the upload coroutine's own scope, so
                        // onUploadProgress launches its callback as a child of that upload job.
                        return@async MomentImageUploader.uploadImage(this, object : UploadProgressListener {
                            override fun onProgress(i: Int) {
                                Logger2.logInfo(TAG, "upload i = $i")
                                onUploadProgress(uploadScope, i)
                            }
                        })
                    }
                }
                // A cancelled deferred is neither registered nor awaited, so it adds no entry to
                // uploadResult.
                if (!deferred.isCancelled) {
                    synchronized(childJobs) { childJobs.add(deferred) }
                    list.add(deferred)
                    deferred.start()
                }
            }
            list.forEach {
                uploadResult.add(it.await())
            }

            Logger2.logVerbose(TAG, "asyncCompressAndUploadVideo: upload-time = " + (System.currentTimeMillis() - begin))
        }
    }

    companion object {
        private const val TAG = "PublishUploader"
        private const val RESOURCE_COMPRESS_ERROR = "RESOURCE_COMPRESS_ERROR"
        private const val RESOURCE_UPLOAD_ERROR = "RESOURCE_UPLOAD_ERROR"

        /**
         * Each call builds a new uploader, so uploadAction, the flag and the job lists are not
         * shared between callers.
         */
        @JvmStatic
        fun getInstance(context: Context): PublishUploader {
            return PublishUploader(context)
        }
    }
}
