/*
 * Base for the publish view models: it holds the optional editing controller, the page parameter,
 * the canvas size, a loading flag and action items, and leaves preparing and starting playback to
 * subclasses. Subclasses create player in preparePlayer; releasePlayer and captureCover then act
 * on it and do nothing while it is null. captureCover asks the controller for a frame, and
 * CoverSaveCallback writes that frame to a timestamped PNG and reports either the path or an empty
 * string.
 */
package com.iqiyi.muses.ui.publish.base

import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import androidx.lifecycle.LifecycleObserver
import app.editor.EditController
import app.ext.saveBitmap
import app.imageeffect.FrameData
import app.imageeffect.MuseMediaInfo
import app.info2.AppContextHolder
import app.media.util.MediaUtils
import app.prefs.MusesPaths
import app.publish.task.VideoUploadInfo
import actionitem.ActionItem
import com.iqiyi.muses.ui.init.PageParam
import java.io.File
import protocol.ProtocolInfo
import callback.CaptureCallback

abstract class PublishBaseViewModel : k_2(), LifecycleObserver {

    abstract fun preparePlayer()

    abstract fun startPlayback()

    var player: EditController? = null

    val loadingState = d_2<Boolean>()

    val items = mutableListOf<ActionItem>()

    val dialogHelper = ProtocolInfo()
    /**
     * Defaults to 1080x1920; PublishVideoViewModel replaces it with the loaded project config.
     */
    var canvasSize = MuseMediaInfo(1080, 1920)

    fun showAgreement() {
        dialogHelper.name = "《XXXX用户服务协议》"
    }

    var pageParam = PageParam.PublishVideo()

    var reporter = VideoUploadInfo()

    /**
     * The teardown order is stop playback, then clear the engine, then release; each call is
     * skipped while player is null.
     */
    fun releasePlayer() {
        player?.stopPlayback()
        player?.clearEngine(true)
        player?.release()
    }

    fun captureCover(action: (String)->Unit) {
        // The file name carries the current time in milliseconds, so repeated captures write
        // separate files; appContext must be set, or the !! throws.
        val cachePath = MusesPaths.getMusesExternalMediaDir(AppContextHolder.appContext!!).toString() +
                File.separator +"cover_${System.currentTimeMillis()}.png"
        player?.getCaptureImageAt(
            0,
            0,
            0,
            0,
            false,
            CoverSaveCallback(cachePath, action)
        )
    }

    class CoverSaveCallback(private val path: String, private val callback: (String)->Unit): CaptureCallback {
        override fun onFrameData(data: FrameData) {
            data.bitmap?.let { bitmap ->
                bitmap.saveBitmap(
                    path
                )
            }
            // The outcome depends only on whether the file can be read, so a null bitmap and a
            // failed save both give the callback an empty string.
            if (MediaUtils.isReadableFile(path)) {
                callback.invoke(path)
            } else {
                callback.invoke("")
            }
        }
    }

}
