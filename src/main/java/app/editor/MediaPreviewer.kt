/*
 * Adapts an NleProxy edit engine to the Previewer interface. It creates the engine lazily, saves
 * the current draft through it, passes engine playback-state changes to the attached PreviewView,
 * and reads media metadata through static helpers. When the engine reports the playing state,
 * previewerListener starts a ProgressTimer that reads getCurrentPosition on the main looper every
 * 50 ms and pushes it to the view. Any other state stops the timer, and the complete state also
 * pushes one final position. Draft saves wrap the caller's EncodeListener in DraftProgressAdapter
 * so that engine callbacks reach it.
 */
package app.editor

import android.graphics.Movie
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct

import editor.EffectCommand as EditCommand

import app.log3.Logger2

import app.draft2.DraftManager as Draft

import app.imageeffect.ImageExt
import app.imageeffect.MuseMediaInfo
import imageeffect.ScreenBounds

import tv.AppConfigManager as DraftProgressListener
import listener.MediaFileListener
import tv.BubbleController as PreviewerStateListener

import app.media.EditEngineUtil
import app.media.MediaUtil
import app.util7.ThreadUtils2 as ThreadUtils

import app.elvavan.NleProxy

import app.export.EncodeListener
import previewapi.PreviewView
import previewapi.Previewer

class MediaPreviewer : Previewer {
    /**
     * Created on first use by getEngine, and every other member reads it through getEngine.
     */
    private var engine: NleProxy? = null
    var view: PreviewView? = null
    /**
     * Checked by onCommandExecuted: an executed command marks the draft unsaved and triggers a
     * save only while this is true. It is volatile so a write from one thread is visible to the
     * others.
     */
    @Volatile var playing: Boolean = false
    internal var draft: Draft? = null
    var state: Int = 1
    var enabled: Boolean = true
    /**
     * When non-null, this is the position reported to the view once playback completes; when null,
     * the total duration is reported instead.
     */
    var lastProgress: Int? = null
    /**
     * Null until the first startTimer call, and stopTimer does nothing while it is null; after
     * that the same instance is reused.
     */
    var progressTimer: ProgressTimer? = null
    var lastTimestamp: Long = -1

    /**
     * After each executed command while playing, this clears the draft's stage, marks it unsaved
     * and saves it with a callback that ignores every event. The save is attempted even when draft
     * is null, but saveDraft then returns without doing anything.
     */
    override fun onCommandExecuted(commandInfo: EditCommand.CommandInfo) {
        if (this.playing) {
            val draft = this.draft
            if (draft != null) {
                draft.clearStage()
                this.draft!!.setUnsaved(true, false)
            }
            this.saveDraft(NoOpDraftCallback())
        }
    }

    /**
     * Returns null for a null callback, otherwise an adapter that forwards OnStart, OnProgress and
     * OnEnd to the callback's onStart, onProgress and onFinish.
     */
    fun wrapProgressListener(callback: EncodeListener?): DraftProgressListener? {
        var progressListener: DraftProgressListener? = null
        if (callback != null) {
            progressListener = DraftProgressAdapter(callback)
        }

        return progressListener
    }

    /**
     * Saves only when a draft exists and its path is neither null nor empty; getEngine creates the
     * engine if needed.
     */
    override fun saveDraft(callback: EncodeListener?) {
        if (this.draft != null) {
            val path = this.draft!!.getDraftPath()
            if (!TextUtils.isEmpty(path)) {
                this.getEngine()!!
                    .saveDraft(path, this.wrapProgressListener(callback)!!)
            }
        }
    }

    /**
     * The playing state starts the position timer and every other state stops it. Only the
     * complete state also makes the timer report a final position.
     */
    val previewerListener: PreviewerStateListener = object : PreviewerStateListener {
        override fun OnStateChanged(previewerState: EditEngine_Enum.PreviewerState) {
            if (previewerState == EditEngine_Enum.PreviewerState.PreviewerState_Playing) {
                this@MediaPreviewer.startTimer()
            } else {
                this@MediaPreviewer.stopTimer(previewerState == EditEngine_Enum.PreviewerState.PreviewerState_Complete)
            }

            // The state code is converted and delivered in a posted task. The view is checked
            // again there because it may have been cleared before the task runs.
            ThreadUtils.post(
                object : Runnable {
                    override fun run() {
                        if (this@MediaPreviewer.view != null) {
                            val stateCode: Int = EditEngineUtil.toPlayerStateCode(previewerState)
                            Logger2.print(TAG, "Previewer: OnStateChanged called, state=$stateCode")
                            this@MediaPreviewer.view!!.onPlayStateChanged(stateCode)
                        }
                    }
                }
            )
        }

        // Changes in waiting are only logged and reach neither the view nor the timer.
        override fun OnWaiting(waiting: Boolean) {
            Logger2.log(TAG, "Previewer: OnWaiting called, waiting=$waiting")
        }
    }

    val mediaListener: MediaFileListener = object : MediaFileListener {
        override fun onResult(type: Int, filePath: String?) {
        }
    }

    override fun onCommandReceived(commandInfo: EditCommand.CommandInfo) {
    }

    fun stopTimer(isComplete: Boolean) {
        if (this.progressTimer != null) {
            this.progressTimer!!.stop(isComplete)
        }
    }

    /**
     * Reuses one timer instance, so repeated playing states restart the same runnable; start posts
     * it to the main looper at once.
     */
    fun startTimer() {
        if (this.progressTimer == null) {
            this.progressTimer = ProgressTimer()
        }

        this.progressTimer!!.start()
    }

    /**
     * Double-checked creation: the first null check avoids taking the lock once the engine exists,
     * and the second check inside the lock stops two threads from each building an NleProxy.
     */
    fun getEngine(): NleProxy? {
        if (this.engine == null) {
            synchronized(this) {
                if (this.engine == null) {
                    this.engine = NleProxy()
                }
            }
        }

        return this.engine
    }

    /**
     * Both this and getTotalDuration go straight to the engine, creating it if needed.
     */
    override fun getCurrentPosition(): Int {
        return this.getEngine()!!.getCurrentPosition()
    }

    override fun getTotalDuration(): Int {
        return this.getEngine()!!.getDuration()
    }

    companion object {
        private val TAG: String = MediaPreviewer::class.java.simpleName

        @JvmStatic
        fun getHwEncodeLimits(): ScreenBounds {
            val codecInfo: EditEngine_Struct.CodecInfo = NleProxy.getCodecInfo()
            return ScreenBounds(
                codecInfo.MinHWEncodeWidth,
                codecInfo.MaxHWEncodeWidth,
                codecInfo.MinHWEncodeHeight,
                codecInfo.MaxHWEncodeHeight
            )
        }

        @JvmStatic
        fun getMediaInfo(videoPath: String?): MuseMediaInfo? {
            var mediaInfo: MuseMediaInfo? = null
            if (videoPath != null) {
                val globalInfo: EditEngine_Struct.MediaInfo? = NleProxy.getGlobalMediaInfo(videoPath)
                if (globalInfo != null) {
                    val info: MuseMediaInfo = MuseMediaInfo(globalInfo.Video_Info.Width, globalInfo.Video_Info.Height)
                    info.audioChannel = globalInfo.Audio_Info.Channels
                    info.bitrate = globalInfo.Video_Info.Bitrate
                    info.frameRate = globalInfo.Video_Info.FrameRate.toInt()
                    info.duration = globalInfo.Video_Info.Duration.toInt()
                    info.bitDepth = globalInfo.Video_Info.BitDepth
                    info.codecId = globalInfo.Video_Info.CodecID
                    val scaleMode: Int
                    // Maps the engine scale mode to 0 for full fill, 1 for keep ratio and 2 for
                    // keep ratio clipped; any other mode becomes -1.
                    when (globalInfo.Video_Info.ScaleMode) {
                        EditEngine_Enum.PictureScaleMode.FullFilled -> scaleMode = 0
                        EditEngine_Enum.PictureScaleMode.KeepRatio -> scaleMode = 1
                        EditEngine_Enum.PictureScaleMode.KeepRatioClipped -> scaleMode = 2
                        else -> scaleMode = -1
                    }

                    info.scaleMode = scaleMode
                    val videoSupportFlag: Int = globalInfo.Video_Info.Supported
                    if (videoSupportFlag == 1) {
                        info.supported = true
                        info.videoSupported = true
                    }

                    // Audio-only media takes its duration, bitrate and codec from the audio track
                    if (globalInfo.Audio_Info.Supported == 1) {
                        info.audioSupported = true
                        // The override needs the video flag to be exactly 0, so a value other than
                        // 0 or 1 leaves the video duration, bitrate and codec in place.
                        if (videoSupportFlag == 0) {
                            info.supported = true
                            info.duration = globalInfo.Audio_Info.Duration.toInt()
                            info.bitrate = globalInfo.Audio_Info.Bitrate
                            info.codecId = globalInfo.Audio_Info.CodecID
                        }
                    }

                    mediaInfo = info
                }
            }

            return mediaInfo
        }

        @JvmStatic
        fun getMediaInfoWithOption(filePath: String, ext: ImageExt): MuseMediaInfo? {
            if (ext is ImageExt.EmptyExt) {
                return getMediaInfo(filePath)
            } else {
                val type: Int = (ext as ImageExt.TypedExt).imageExtType
                if (type != 0) {
                    if (type != 1) {
                        return MediaUtil.readZipMediaInfo(filePath)
                    } else {
                        // Any exception while decoding or reading the Movie is caught and reported
                        // as null.
                        try {
                            val gifMovie: Movie = Movie.decodeFile(filePath)
                            val width: Int = gifMovie.width()
                            val height: Int = gifMovie.height()
                            val info: MuseMediaInfo = MuseMediaInfo(width, height)
                            info.duration = gifMovie.duration()
                            return info
                        } catch (e: Exception) {
                            return null
                        }
                    }
                } else {
                    val videoSize: MuseMediaInfo.VideoSize = MediaUtil.getMediaSize(0, filePath)
                    return MuseMediaInfo(videoSize)
                }
            }
        }
    }

    /**
     * Used by onCommandExecuted so that automatic saves report nothing.
     */
    class NoOpDraftCallback : EncodeListener {
        override fun onProgress(progress: Int) {
        }

        override fun onStart() {
        }

        override fun onFinish(success: Boolean) {
        }
    }

    /**
     * Maps the engine-side callback names onto EncodeListener, with OnEnd becoming onFinish.
     */
    class DraftProgressAdapter(private val listener: EncodeListener) : DraftProgressListener {
        override fun OnStart() {
            this.listener.onStart()
        }

        override fun OnEnd(success: Boolean) {
            this.listener.onFinish(success)
        }

        override fun OnProgress(progress: Int) {
            this.listener.onProgress(progress)
        }
    }

    // Reports the playback position to the view every 50 ms until stopped
    inner class ProgressTimer : Runnable {
        /**
         * Bound to the main looper, so run, and the position read it triggers, execute on the main
         * thread.
         */
        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * False while the timer is active: start sets it to false and stop sets it to true, and
         * run only reports and reschedules while it is false.
         */
        @Volatile var running: Boolean = true

        /**
         * Reports the position and then reposts itself 50 ms later. The loop ends once stop is
         * called or the view is cleared, and only a later start resumes it.
         */
        override fun run() {
            if (this@MediaPreviewer.view != null && !this.running) {
                val currPosition: Int = this@MediaPreviewer.getCurrentPosition()
                this@MediaPreviewer.view!!.onPositionChanged(currPosition)
            }

            if (this@MediaPreviewer.view != null && !this.running) {
                this.handler.postDelayed(this, 50)
            }
        }

        fun start() {
            this.running = false
            this.handler.post(this)
        }

        /**
         * Removing callbacks drops any pending tick. When isComplete is true, one final position
         * is posted: lastProgress, or the total duration if lastProgress is null.
         */
        fun stop(isComplete: Boolean) {
            this.running = true
            this.handler.removeCallbacks(this)
            if (isComplete) {
                ThreadUtils.post(object : Runnable {
                    override fun run() {
                        val position: Int = if (this@MediaPreviewer.lastProgress == null) this@MediaPreviewer.getTotalDuration() else this@MediaPreviewer.lastProgress!!
                        if (this@MediaPreviewer.view != null) {
                            this@MediaPreviewer.view!!.onPositionChanged(position)
                        }
                    }
                })
            }
        }
    }
}
