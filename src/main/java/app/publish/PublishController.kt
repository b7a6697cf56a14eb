/*
 * Runs one video publish from the given page parameters and relays its results to a
 * PublishCallback. attach stores the callback and starts runPublish on the IO dispatcher.
 * runPublish fills a VideoUploadInfo, chooses the delegate's video or draft path by publish type,
 * and collects the flow that comes back. Each result becomes a callback call posted to the UI
 * thread, with progress updates throttled.
 */
package app.publish

import app.ext.runOnUiThread
import app.publish.task.PublishResult
import app.publish.task.VideoUploadInfo
import app.publish2.PublishConfigStore
import com.iqiyi.muses.ui.init.PageParam.PublishVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import muses.launcher.EditorMode

/**
 * 发布控制器 - 处理视频发布流程的全局性控制
 */
class PublishController(private val publishParams: PublishVideo) {

    // 初始化发布进度计时器

    private var lastProgressTime: Long = 0L

    private var delegate: PublishDelegate = PublishDelegate(
        PublishDelegate.PublishConfig(
            uploadAppKey = publishParams.uploadKey
        )
    )

    /**
     * Stays 0 unless setDuration is called before attach, because runPublish reads it when the
     * video publish starts.
     */
    private var duration: Long = 0L
    private var draftId:Long=0L
     private var callback: PublishCallback? = null
    /**
     * 发布进度节流，200ms取值一次
     */
    private fun reportProgress(progress: Float) {
        val currentTime = System.currentTimeMillis()
        // Drops any update that comes 200 ms or less after the last reported one; for example, of
        // updates at 1000 and 1150 ms only the first is reported. The first call always passes
        // because lastProgressTime starts at 0.
        if (currentTime - lastProgressTime > 200) {
            lastProgressTime = currentTime
            runOnUiThread {
                callback?.onProgress(progress)
            }
        }
    }
    /**
     * 运行发布任务
     */
    suspend fun runPublish(onTaskId: (String) -> Unit,action: suspend (PublishResult) -> Unit) {
        // 构建 uploadInfo
        val uploadInfo = VideoUploadInfo()
        uploadInfo.videoPath = publishParams.videoPath
        uploadInfo.qyUploadAppKey = publishParams.uploadKey
        uploadInfo.coverPath = publishParams.coverConfig.coverPath
        val businessType = PublishConfigStore.getBusinessType(publishParams.uploadKey)
        uploadInfo.businessType = businessType

        // Only VIDEO and EDITOR modes start a publish; any other mode returns at once, so no
        // callback method is called.
        val publishFlow  = when (publishParams.publishType) {
            EditorMode.VIDEO -> {
                delegate.startPublishWithVideo(
                    videoPath = uploadInfo.videoPath,
                    coverPath = uploadInfo.coverPath,
                    musesPublishEntity = uploadInfo,
                    duration = duration,
                    taskIdCallback = {
                        taskId->
                        runOnUiThread {
                            onTaskId(taskId)
                        }
                    }
                )

            }

            EditorMode.EDITOR -> {
                delegate.startPublishWithDraft(draftId = draftId, musesPublishEntity = uploadInfo, taskIdCallback = {
                    taskId->
                    runOnUiThread {
                        onTaskId(taskId)
                    }
                })
            }

            else -> return
        }
        // Suspends until the flow completes, handing each result to action in the order it was
        // emitted.
        publishFlow.collect { action(it) }
    }
    fun attach(callback: PublishCallback?) {
        this.callback = callback
        // The publish runs on the IO dispatcher, so every callback call below is posted to the UI
        // thread, directly or through reportProgress.
        MainScope().launch(Dispatchers.IO) {
            runPublish(
                onTaskId = { taskId ->
                    callback?.onTaskId(taskId)
                },
                action = { it ->
                    when (it) {
                        is PublishResult.Progress -> {
                            reportProgress(it.percent)
                        }

                        is PublishResult.Success -> {
                            runOnUiThread {
                                callback?.onSuccess()
                            }
                        }

                        is PublishResult.Failure -> {
                            runOnUiThread {
                                // A missing error message is passed on as an empty string.
                                callback?.onError(
                                    errorCode = it.errorCode,
                                    errorMsg = it.errorMsg ?: ""
                                )
                            }
                        }

                        is PublishResult.TokenReady -> {
                            runOnUiThread {
                                callback?.onCancel()
                            }
                        }
                    }

                }
            )
        }
    }

    /**
     * Converts the duration to Long and returns this so the call can be chained before attach.
     */
    fun setDuration(duration: Int):PublishController {
        this.duration = duration.toLong()
        return this
    }


    interface PublishCallback {
        fun onCancel()
        fun onProgress(progress: Float)
        fun onTaskId(taskId: String)
        fun onError(errorCode: Int, errorMsg: String)
        fun onSuccess()

    }
}
