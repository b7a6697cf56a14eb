/*
 * Video variant of the select-cover screen. It holds a SelectVideoCoverViewModel, sizes the
 * videoPlayer surface to that view model's output video size when the view is built, and resets
 * the player when the fragment is destroyed.
 */
package app.selectcover

import android.os.Bundle
import android.view.View
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectcover.videocover.SelectVideoCoverViewModel
import com.iqiyi.muses.ui.view.scalable.ScalableSurfaceView
import selectcover.SelectCoverFragment

class VideoCoverFragment : SelectCoverFragment() {

    private val viewModel = SelectVideoCoverViewModel()

    override fun getViewModel(): SelectVideoCoverViewModel = viewModel

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<ScalableSurfaceView>(R.id.videoPlayer)
            .setAspectSize(viewModel.outputSize.videoSize.width, viewModel.outputSize.videoSize.height)
    }

    /**
     * The player is reset in onDestroy, not onDestroyView, so it outlives view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.resetPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only stores the path on the view model; nothing here starts playback.
     */
    fun loadVideo(path: String) {
        viewModel.videoPath = path
    }
}
