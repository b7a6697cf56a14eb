/*
 * Supplies no-op preparation and source loading; every timeline position gets a clip built from an
 * empty path.
 */
package com.iqiyi.muses.ui.selectcover.videocover

import app.export.ExportProgressCallback
import app.imageeffect.MediaClip
import com.iqiyi.muses.ui.selectcover.base.SelectCoverBaseViewModel

class SelectEditorCoverViewModel : SelectCoverBaseViewModel() {

    override fun getVideoClip(timeLine: Int): MediaClip {
        return MediaClip.MediaClipBuilder("").build()
    }

    override fun prepare() {
    }


    override fun loadSource(callback: ExportProgressCallback) {
    }
}
