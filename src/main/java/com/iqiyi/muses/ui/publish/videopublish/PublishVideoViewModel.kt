/*
 * A publish view model that plays the chosen video. preparePlayer loads the project config from
 * pageParam.videoPath and builds the controller only when that load succeeds, passing this model
 * as the export callback. startPlayback then appends the video as one clip and starts from
 * position 0. A state of 1 from the controller sets loadingState to true; progress and errors are
 * ignored.
 */
package com.iqiyi.muses.ui.publish.videopublish

import app.util.com5
import androidx.lifecycle.viewModelScope
import app.editor.EditController
import app.imageeffect.EditorInitParam
import app.imageeffect.MediaClip
import com.iqiyi.muses.ui.publish.base.PublishBaseViewModel
import app.export.ExportProgressCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PublishVideoViewModel: PublishBaseViewModel(), ExportProgressCallback {

    override fun preparePlayer() {
        val config = EditController.loadProjectConfig(pageParam.videoPath)
        if (config != null) {
            canvasSize = config
            player = EditController().also { controller ->
                controller.initEditEngine("NLE_UseIn_Muse", EditorInitParam((false), config), this)
                controller.enableBackgroundMusic(0, false)
            }
        }
    }

    override fun onStateChanged(state: Int) {
        if (state == 1) {
            loadingState.m(true)
        }
    }

    override fun onProgress(progress: Int) {
        
    }

    override fun onError(errorCode: Int, errorInfo: String?) {
        
    }

    suspend fun loadProject(): Any? = suspendCoroutine { continuation ->
        val clip = MediaClip.MediaClipBuilder(pageParam.videoPath).build()
        // The clip length comes from canvasSize, so it matches the config only if preparePlayer
        // has already run.
        clip.origDuration = canvasSize.duration
        player?.appendClip(clip)
        continuation.resume(null)
    }

    override fun startPlayback() {
        com5.c(viewModelScope) {
            loadProject()
            player?.start(0, true, false)
        }
    }
}
