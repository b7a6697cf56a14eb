/*
 * Drives cover selection for a player-backed preview. It samples evenly spaced timeline positions
 * into frame items. It fills each item's image from the source itself, from a cached PNG, or from
 * an asynchronous player capture. It also saves a cropped capture of the current player position
 * as the cover. Subclasses supply preparation, loading and the clip at each timeline position, and
 * buildFrames needs player set before it runs. Capture task ids are stored on items so cancelTask
 * can stop pending work, with 0 meaning nothing is pending.
 */
package com.iqiyi.muses.ui.selectcover.base

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.Surface
import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import androidx.lifecycle.LifecycleObserver
import app.editor.EditController
import app.ext.cropBitmap
import app.ext.saveBitmap
import app.imageeffect.FrameData
import app.imageeffect.MediaClip
import app.imageeffect.MuseMediaInfo
import app.info2.AppContextHolder
import app.media.md5
import app.media.util.MediaUtils
import app.prefs.MusesPaths
import callback.CaptureCallback
import app.export.ExportProgressCallback
import com.iqiyi.muses.ui.init.CoverConfig
import frame.FrameItem
import java.io.File
import muses.launcher.MediaType2

/**
 * Every player call goes through the nullable player field, so with no player set these methods do
 * nothing and the getters return 0.
 */
abstract class SelectCoverBaseViewModel : k_2(), LifecycleObserver {
    var player: EditController? = null

    val loadingState = d_2<Boolean>()
    var duration: Int = 0
        private set
    var position: Int = 0
    var outputSize = MuseMediaInfo(1080, 1920)

    /**
     * Filled by buildFrames and returned by getFrames as the same list instance, so callers see
     * later clears and additions.
     */
    @JvmField val frames: MutableList<FrameItem> = mutableListOf()

    abstract fun prepare()
    abstract fun loadSource(callback: ExportProgressCallback)
    abstract fun getVideoClip(timeLine: Int): MediaClip

    fun loadFrameImage(item: FrameItem, action: (Boolean) -> Unit) {
        // Type 1: the source itself is used as the frame image
        if (item.videoType == 1) {
            item.path = item.source
            item.taskId = 0
            action.invoke(true)
        } else {
            // The cache name combines the source's md5 and the timeline position, so a repeat
            // request for the same source and position reuses the PNG instead of capturing again.
            val fileName = "frame_${md5(item.source)}_${item.position}.png"
            val context: Context = AppContextHolder.appContext!!
            val path = MusesPaths.getMusesFrameCacheDir(context).toString() + File.separator + fileName
            if (MediaUtils.isReadableFile(path)) {
                item.path = path
                item.taskId = 0
                action.invoke(true)
                return
            }
            // The returned id stays on the item until the callback saves the frame, and it is 0
            // when there is no player.
            item.taskId = getCaptureImageAt(
                item.position,
                original = true,
                callback = FrameCaptureCallback(path, item, action)
            )
        }
    }

    fun saveCover(selectRectF: RectF, action: (CoverConfig?) -> Unit) {
        val context: Context = AppContextHolder.appContext!!
        val path =
            MusesPaths.getMusesExternalMediaDir(context).toString() + File.separator + "cover_${System.currentTimeMillis()}.png"
        // The capture runs at the current player position, and its result arrives in the callback
        // rather than being returned here.
        getCaptureImageAt(getPlayerPosition(), 0, 0, false, object : CaptureCallback {
            override fun onFrameData(frame: FrameData) {
                frame.bitmap?.let {
                    // selectRectF holds fractions of the bitmap size: with a 1080-wide bitmap, a
                    // left of 0.25 becomes pixel column 270.
                    val rect = Rect(
                        (selectRectF.left * it.width).toInt(),
                        (selectRectF.top * it.height).toInt(),
                        (selectRectF.right * it.width).toInt(),
                        (selectRectF.bottom * it.height).toInt()
                    )
                    val newBitmap = it.cropBitmap(rect)
                    newBitmap.saveBitmap(path)
                }
                // Success is judged by whether the file exists on disk, so a missing bitmap or a
                // failed save reports null. The position in the config is read again at callback
                // time.
                if (MediaUtils.isReadableFile(path)) {
                    action.invoke(CoverConfig(MediaType2.VIDEO, getPlayerPosition(), path))
                } else {
                    action.invoke(null)
                }
            }
        })
    }

    fun buildFrames() {
        duration = player?.getDuration() ?: 0
        if (duration > 0) {
            frames.clear()

            // calcFrameCount never returns less than 8, so the divisor below is at least 7.
            val frameCount = calcFrameCount(duration)

            // Example: a duration of 10000 gives 10 frames and an interval of 1111, placing frames
            // at 0, 1111, and so on up to 9999.
            val interval = duration / (frameCount - 1)
            var timelinePos = 0
            repeat(frameCount) {
                val clip = getVideoClip(timelinePos)
                frames.add(
                    FrameItem(
                        it,
                        timelinePos,
                        clip.filePath,
                        "",
                        clip.mediaType
                    )
                )
                // Keep the last frame
                timelinePos += interval
                // Capping at duration - 1 keeps every sampled position inside the media even if
                // the accumulated interval overshoots the end.
                timelinePos = timelinePos.coerceAtMost(duration - 1)
            }
        }
    }

    fun resetPlayer() {
        player?.stopPlayback()
        player?.clearEngine(true)
        player?.release()
    }

    fun getFrames() = frames

    fun seekTo(position: Int) {
        player?.seekToPosition(position)
    }

    fun seekToPercent(percent: Float) {
        if (duration > 0) {
            player?.seekToPosition((duration * percent).toInt())
        }
    }

    fun cancelTask(taskId: Int) {
        if (taskId > 0) {
            player?.cancelCaptureImage(taskId)
        }
    }

    fun clearSurface() {
        player?.setPreviewWindow(null)
    }

    fun setSurface(surface: Surface) {
        player?.setPreviewWindow(surface)
    }

    fun playFrom(position: Int, pause: Boolean, loop: Boolean) {
        player?.start(position, pause, loop)
    }

    fun pausePlayer() {
        player?.start(getPlayerPosition(), true, false)
    }

    fun stopPlayer() {
        player?.clearEngine()
    }

    fun getCaptureImageAt(
        pos: Int,
        width: Int = 200,
        height: Int = 200,
        original: Boolean = false,
        callback: CaptureCallback
    ): Int {
        val player = player
        return player?.getCaptureImageAt(pos, 0, width, height, original, callback) ?: 0
    }

    fun getPlayerPosition(): Int {
        return player?.currentPosition ?: 0
    }

    /**
     * Short media gets a fixed 8 frames. Longer media gets about one frame per step, and the step
     * grows by band: 240000 ms falls in the 2000 ms band and yields 120 frames.
     */
    fun calcFrameCount(duration: Int): Int {
        return when {
            duration < 8_000 -> 8
            duration < 180_000 -> duration / 1_000
            duration < 300_000 -> duration / 2_000
            duration < 600_000 -> duration / 3_000
            duration < 1_200_000 -> duration / 6_000
            duration < 1_800_000 -> duration / 9_000
            duration < 2_400_000 -> duration / 12_000
            duration < 3_000_000 -> duration / 15_000
            else -> duration / 18_000
        }
    }

    private class FrameCaptureCallback(
        private val path: String,
        private val item: FrameItem,
        private val action: (Boolean) -> Unit
    ) : CaptureCallback {
        override fun onFrameData(frame: FrameData) {
            // The item's path and task id change only when a bitmap arrives. The action still
            // reports whether the file is readable, so a null bitmap yields false unless the file
            // already exists.
            frame.bitmap?.let {
                it.saveBitmap(path)
                item.path = path
                item.taskId = 0
            }
            action.invoke(MediaUtils.isReadableFile(path))
        }
    }
}
