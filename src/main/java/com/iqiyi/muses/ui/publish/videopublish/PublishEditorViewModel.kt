/*
 * A publish view model whose prepare and start playback steps do nothing, so it never creates a
 * player itself.
 */
package com.iqiyi.muses.ui.publish.videopublish

import com.iqiyi.muses.ui.publish.base.PublishBaseViewModel

class PublishEditorViewModel : PublishBaseViewModel() {
    override fun preparePlayer() {

    }

    override fun startPlayback() {
        
    }


}
