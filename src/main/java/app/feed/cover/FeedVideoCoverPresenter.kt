/*
 * Plays a video preview inside a feed cover view, built on the shared short-video cover player.
 * The init block wires in a selection callback and a VideoWatchTracker for watch reports, and sets
 * a default 150×200 dp size. The mute flag lives in the companion object, so every presenter
 * shares it. Attaching, binding the mute button and toggling all read or write that one flag.
 */
package app.feed.cover

import android.view.View
import androidx.fragment.app.Fragment
import app.account2.ValueHolder
import app.widget.DensityUtils
import app.pingback3.ShortVideoCoverPlayer
import com.iqiyi.ishow.card.view.LivingCoverView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.player.view.PlayerMute
import shortvideo.ItemSelectCallback

class FeedVideoCoverPresenter(fragment: Fragment, videoCover: LivingCoverView) :
    ShortVideoCoverPlayer(fragment, videoCover) {

    /**
     * Size in pixels returned by getVideoSize; init and setCoverSize fill it from dp values
     * through DensityUtils.dpToPx.
     */
    private var coverSize: IntArray

    init {
        statsListener = FeedVideoCallback(fragment)
        pingbackReporter = VideoWatchTracker()
        playMode = 1
        coverSize = intArrayOf(DensityUtils.dpToPx(fragment.context, 150f), DensityUtils.dpToPx(fragment.context, 200f))
    }

    override fun attachPlayer(): Boolean {
        val attached = super.attachPlayer()
        // When super.attachPlayer returns false, the shared isMuted flag is pushed to the player;
        // the result itself is returned unchanged.
        if(!attached) {
            player.setMute(this, isMuted)
        }
        return attached
    }
    override fun initView() {
        super.initView()
        videoCover.overlayView.visibility = View.GONE
        videoCover.maskView.setBackgroundResource(R.drawable.bg_feedlist_video_mask)
    }

    override fun onMuteChanged(playerMute: PlayerMute?) {
        super.onMuteChanged(playerMute)
        // A null button is tolerated. Otherwise the button shows the shared flag, and each click
        // goes through toggleMute, so every presenter sees the change.
        if (playerMute != null) {
            playerMute.mute = isMuted
            playerMute.setOnClickListener { view -> toggleMute(playerMute, this, view) }
        }
    }

    fun stopIfPlaying() {
        // Reports play end with code 4 only when there is a current video and it is playing; this
        // method does not touch the player beyond that report.
        if (currentVideo != null) {
            if (isPlaying()) {
                reportPlayEnd(4)
            }
        }
    }

    override fun getVideoSize(): IntArray {
        return coverSize
    }

    /**
     * Takes dp and stores pixels, which affects only later getVideoSize calls.
     */
    fun setCoverSize(width: Float, height: Float) {
        coverSize = intArrayOf(DensityUtils.dpToPx(fragment.context, width), DensityUtils.dpToPx(fragment.context, height))
    }


    class FeedVideoCallback(val fragment: Fragment) : ItemSelectCallback {
        override fun getSelectedKey(): String? {
            return null
        }

        override fun indexOf(item: Any?): Int {
            return 0
        }

        override fun onItemSelected(pos: Int) {
            // ValueHolder holds a one-shot entry. It is shown with 20 and the fragment's context,
            // then cleared, so later selections do nothing until a new value is set.
            if (ValueHolder.getInstance().value == null) {
                return
            }
            ValueHolder.getInstance().value.showEntry(20, fragment.context)
            ValueHolder.getInstance().setValue(null)
        }
    }

    companion object {

        /**
         * Starts true, so videos begin muted, and the value is shared by all presenters.
         */
        var isMuted: Boolean = true

        fun toggleMute(mute: PlayerMute, presenter: FeedVideoCoverPresenter, view: View?) {
            mute.mute = !mute.mute
            isMuted = mute.mute
            // The button state is flipped first, so the flag and the player both get the new
            // value.
            presenter.player.setMute(presenter, mute.mute)
        }

    }

}
