/*
 * Builds an edit engine around the single video at videoPath and appends that video to it as one
 * clip. loadSource must run first, because it sets outputSize and player; prepare then appends a
 * clip whose origDuration is taken from outputSize, and after that sets loadingState to true.
 */
package com.iqiyi.muses.ui.selectcover.videocover

import androidx.lifecycle.viewModelScope
import app.export.ExportProgressCallback
import app.editor.EditController
import app.imageeffect.EditorInitParam
import app.imageeffect.MediaClip
import com.iqiyi.muses.ui.selectcover.base.SelectCoverBaseViewModel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SelectVideoCoverViewModel : SelectCoverBaseViewModel() {
    var videoPath = ""

    override fun getVideoClip(timeLine: Int): MediaClip {
        // Uses the clip already in the player at indexes 0, 0, or builds a new clip from videoPath
        // when player is null or holds no such clip.
        player?.getClip(0, 0)?.originalVideoClip?.let {
            return it
        }
        return MediaClip.MediaClipBuilder(videoPath).build()
    }

    override fun loadSource(callback: ExportProgressCallback) {
        val videoInfo = EditController.loadProjectConfig(videoPath)
        // If the config can't be loaded, player and outputSize are left as they were, and
        // prepareClip adds nothing when player is null.
        if (videoInfo != null) {
            val editController = EditController()
            this.outputSize = videoInfo
            val editorInitParam = EditorInitParam(false, videoInfo)
            editController.initEditEngine("NLE_UseIn_Muse", editorInitParam, callback)
            editController.enableBackgroundMusic(0, false)
            this.player = editController
        }
    }

    override fun prepare() {
        viewModelScope.launch {
            prepareClip()
            loadingState.m(true)
        }
    }

    suspend fun prepareClip() = suspendCoroutine<Any?> { continuation ->
        MediaClip.MediaClipBuilder(videoPath).build().also {
            it.origDuration = outputSize.duration
            player?.appendClip(it)
        }
        continuation.resume(null)
    }
}
