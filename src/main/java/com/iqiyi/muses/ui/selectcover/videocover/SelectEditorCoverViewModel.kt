package com.iqiyi.muses.ui.selectcover.videocover

import app.export.ExportProgressCallback
import app.imageeffect.OriginalVideoClip
import com.iqiyi.muses.ui.selectcover.base.SelectCoverBaseViewModel

class SelectEditorCoverViewModel : SelectCoverBaseViewModel() {

    /**
     * Ignores timeLine; every call builds a new clip from an empty path.
     */
    override fun getVideoClip(timeLine: Int): OriginalVideoClip {
        return OriginalVideoClip.Builder("").build()
    }

    override fun setupPlayer() {
    }


    override fun loadSource(callback: ExportProgressCallback) {
    }
}
