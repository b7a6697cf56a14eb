/*
 * Shows one short video full screen, with a cover image that can sit above it. newInstance packs a
 * FullScreenIntent into the fragment arguments, and onViewCreated reads them back. It then builds
 * a FullScreenPlayer around the LivingCoverView and posts the start of playback. Lifecycle calls
 * are forwarded to the player: attach after setup, pause and resume with the fragment, and detach
 * before the view is torn down. The cover is shown again on a play error or when the activity is
 * finishing, and is hidden when playback ends.
 */
package fullscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base2.BaseFragment
import app.widget.DensityUtils
import app.pingback3.PlaybackListener
import app.pingback3.ShortVideoCoverPlayer
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean
import com.iqiyi.ishow.beans.shortvideo.FullScreenIntent
import com.iqiyi.ishow.card.view.LivingCoverView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.shortvideo.view.VideoPlayerExceptionView
import image3.ImageHelper

class FullScreenPlayerFragment : BaseFragment() {

    private var coverUrl: String = ""
    /**
     * Start position handed to playVideo as a Long; it is 0 when the argument is absent.
     */
    private var startTime = 0
    private var coverImage: SimpleDraweeView? = null
    /**
     * Set by readArguments and read by startPlayback, so the arguments must be read before
     * playback is posted.
     */
    private lateinit var data: BaseVideoBean
    /**
     * Assigned in setupPlayer. onPause, onResume and onDestroyView read it, so they rely on
     * onViewCreated having run first, or the lateinit access throws.
     */
    private lateinit var playerProxy: ShortVideoCoverPlayer
    private var livingCover: LivingCoverView? = null
    private var exceptionView: VideoPlayerExceptionView? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fullscreen_player, parent, false)
    }

    override fun onDestroyView() {
        // The player is detached before super tears the view down.
        playerProxy.onDetachView()
        super.onDestroyView()
    }

    /**
     * The player reports the screen's width and height as its video size.
     */
    class FullScreenPlayer(fragment: Fragment, videoCover: LivingCoverView) : ShortVideoCoverPlayer(fragment, videoCover) {
        override fun getVideoSize(): IntArray {
            return intArrayOf(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight())
        }
    }

    override fun onPause() {
        super.onPause()
        // Keep the cover visible while the activity is closing
        if (activity?.isFinishing == true) {
            coverImage?.visibility = View.VISIBLE
        }
        playerProxy.onPause()
    }

    override fun onResume() {
        super.onResume()
        playerProxy.onResume()
    }

    /**
     * Views are looked up in onViewCreated instead, so this hook stays empty.
     */
    override fun findViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverImage = view.findViewById(R.id.iv_video_cover)
        livingCover = view.findViewById(R.id.living_cover)
        exceptionView = view.findViewById(R.id.player_exception_view)
        // Order matters. readArguments sets data and coverUrl before initViews uses them, and
        // initViews assigns playerProxy before onAttachView reads it.
        readArguments()
        initViews()
        view.findViewById<View>(R.id.btn_close)?.setOnClickListener(::onCloseClicked)
        playerProxy.onAttachView()
    }

    private fun readArguments() {
        // A missing video bean aborts with IllegalArgumentException. A missing cover URL falls
        // back to an empty string, and a missing start time falls back to 0.
        data = arguments?.getParcelable("KEY_VIDEO_BEAN") ?: throw IllegalArgumentException("FullScreenPlayerFragment data must not be null!!")
        coverUrl = arguments?.getString("KEY_VIDEO_COVER", "") ?: ""
        startTime = arguments?.getInt("KEY_START_TIME", 0) ?: 0
    }

    private fun initViews() {
        setupPlayer()
        ImageHelper.displayUrl(coverImage, coverUrl)
    }

    private fun setupPlayer() {
        // livingCover!! throws if the layout has no living_cover view. The cover's own control is
        // centred and hidden, and the exception view is hidden, before playback starts.
        val player = FullScreenPlayer(this, livingCover!!).apply {
            playerControl = livingCover?.playerControl?.apply {
                centerInParent()
                visibility = View.GONE
            }
            playerException = exceptionView?.apply {
                hide()
            }
            // The still cover replaces the video on a play error and is removed once playback
            // ends.
            listener = object : PlaybackListener() {
                override fun onPlayError(isError: Boolean) {
                    super.onPlayError(isError)
                    coverImage?.visibility = View.VISIBLE
                }
                override fun onEnd() {
                    super.onEnd()
                    coverImage?.visibility = View.GONE
                }
            }
        }
        playerProxy = player
        livingCover?.setOnClickListener(::togglePlayback)
        // post queues startPlayback behind the current main-thread work, so it runs after
        // onViewCreated has finished, including onAttachView.
        livingCover?.post(::startPlayback)
    }

    private fun onCloseClicked(view: View) {
        activity?.finish()
    }

    private fun togglePlayback(view: View) {
        // Taps do nothing while getExceptionCode returns anything but 0.
        if (playerProxy.getExceptionCode() != 0) return
        if (playerProxy.isPlayerPrepared()) playerProxy.pausePlayback()
        else playerProxy.resumePlayback()
    }

    private fun startPlayback() {
        playerProxy.playVideo(data, startTime.toLong())
    }

    /**
     * No notifications are used, so both register hooks stay empty.
     */
    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {

    }

    companion object {

        /**
         * These keys must match the ones readArguments reads. For example, a startTime of 5000
         * comes back as 5000 and reaches playVideo as 5000L.
         */
        fun newInstance(data: FullScreenIntent): FullScreenPlayerFragment {
            val args = Bundle().apply {
                putParcelable("KEY_VIDEO_BEAN", data.videoBean)
                putString("KEY_VIDEO_COVER", data.coverUrl)
                putInt("KEY_START_TIME", data.startTime)
            }
            return FullScreenPlayerFragment().apply { arguments = args }
        }
    }
}
