/*
 * Base screen for choosing a video cover frame, with every step delegated to a subclass's view
 * model. Startup observes the loading state, loads the source with this fragment as its progress
 * callback, prepares the player, and wires the surface and frame strip. Each loading-state
 * emission plays from the start. When the play state reaches 1, the frame strip is filled and any
 * stored position is applied. Dragging the strip stops playback, seeks by percent and pauses at
 * the end. saveCover passes the selected crop rectangle to the view model.
 */
package selectcover

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import app.ui.BaseFragment
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.init.CoverConfig
import com.iqiyi.muses.ui.selectcover.base.SelectCoverBaseViewModel
import com.iqiyi.muses.ui.selectcover.frames.VideoFramesView
import com.iqiyi.muses.ui.view.scalable.ScalableSurfaceView
import com.iqiyi.muses.ui.view.scalable.ScalableViewLayout
import frame.FrameCallback
import frame.FrameItem
import app.export.ExportProgressCallback

abstract class SelectCoverFragment : BaseFragment(), ExportProgressCallback,
    SurfaceHolder.Callback {
    private val layoutRes: Int = R.layout.select_cover_video_fragment
    /**
     * Every step reaches the model through this accessor instead of a stored field.
     */
    abstract fun getViewModel(): SelectCoverBaseViewModel
    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        observeViewModel()
        getViewModel().loadSource(this)
        getViewModel().prepare()
        initListeners()
    }

    override fun onPlayStateChanged(state: Int) {
        // With a stored position of 3000 and a duration of 12000, the player seeks to 3000 and the
        // strip scrolls to 0.25. A position of 0 leaves both at the start.
        if (state == 1) {
            getViewModel().buildFrames()
            val frameView = requireView().findViewById<VideoFramesView>(R.id.frameView)
            frameView.setDataList(getViewModel().frames)
            if (getViewModel().position > 0) {
                getViewModel().seekTo(getViewModel().position)
                frameView.scrollToPercent(getViewModel().position.toFloat() / getViewModel().duration.toFloat())
            }
        }
    }

    /**
     * The player is stopped while the user drags the frame strip, follows the drag by percent, and
     * is left paused when the drag ends.
     */
    private val seekListener = object : VideoFramesView.SeekListener {
        override fun onSeekProgress(percent: Float) {
            getViewModel().seekToPercent(percent)
        }

        override fun onSeekStart() {
            getViewModel().stopPlayer()
        }

        override fun onSeekEnd() {
            getViewModel().pausePlayer()
        }
    }

    fun initListeners() {
        val surfaceView =
            requireView().findViewById<ScalableSurfaceView>(R.id.videoPlayer)
        surfaceView.holder.addCallback(this)
        val frameView = requireView().findViewById<VideoFramesView>(R.id.frameView)
        frameView.onSeekListener = seekListener
        frameView.setFrameAction(object : FrameCallback {
            // A recycled frame view cancels its pending image task, so stale loads are not
            // finished for views that are gone.
            override fun onRecycled(taskId: Int) {
                getViewModel().cancelTask(taskId)
            }

            override fun onEmptyPath(item: FrameItem) {
                // The view is looked up again when the load finishes. After the fragment's view is
                // destroyed, `view` is null and a late result is dropped. Only a successful load
                // refreshes that one frame.
                getViewModel().loadFrameImage(item) {
                    if (it) {
                        this@SelectCoverFragment.view?.findViewById<VideoFramesView>(R.id.frameView)
                            ?.notifyFrameChanged(item.index)
                    }
                }
            }
        })
    }

    /**
     * Export progress and errors are received but not acted on here.
     */
    override fun onProgress(progress: Int) {

    }

    override fun onError(errorCode: Int, errorMsg: String?) {

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * The player renders only while a surface exists. It is attached on creation and cleared on
     * destruction.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        getViewModel().setSurface(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        getViewModel().clearSurface()
    }

    fun saveCover(action: (CoverConfig?) -> Unit) {
        // The action receives the resulting CoverConfig, which may be null.
        getViewModel().saveCover(
            requireView().findViewById<ScalableViewLayout>(R.id.coverView).getSelectedRectF(),
            action
        )
    }

    fun observeViewModel() {
        // Any emission, whatever its value, restarts playback from position 0.
        getViewModel().loadingState.observe(viewLifecycleOwner) {
            getViewModel().playFrom(0, true, false)
        }
    }

    fun seekToPosition(pos: Int) {
        // This only stores the position. It is applied the next time the play state reaches 1, and
        // only if it is greater than 0.
        getViewModel().position = pos
    }
}
