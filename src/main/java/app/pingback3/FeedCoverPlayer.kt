/*
 * Feed variant of the short-video cover player that plays full screen and keeps the cover mask and
 * control view hidden. Loading changes drive the task panel and timing reports, and player info
 * events report request timing. reportSwitch sends the click pingback for the item being left and
 * then moves the reporter on to the next item.
 */
package app.pingback3

import app.account2.ServiceConfig
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.iqiyi.ishow.attention.view.PlayerControl
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity
import com.iqiyi.ishow.beans.video.VideoPingbackModel
import com.iqiyi.ishow.card.view.LivingCoverView
import com.iqiyi.ishow.liveroom.R
import app.config6.RuntimeUtils
import app.widget.DensityUtils
import app.net2.ApiHolder
import sensor.SensorReporter

class FeedCoverPlayer(fragment: Fragment, videoCover: LivingCoverView, var backFlag: Int)
    : ShortVideoCoverPlayer(fragment, videoCover) {


    override fun initView() {
        super.initView()
        videoCover.coverMask.visibility = View.GONE
        // Assigning the cover's control here fires onControlChanged, which hides the control and
        // centers it.
        playerControl = videoCover.playerControl
    }

    override fun onControlChanged(playerControl: PlayerControl?) {
        super.onControlChanged(playerControl)
        playerControl?.apply {
            visibility = View.GONE
            pauseDrawable = R.drawable.small_video_play_3x
            hideWhilePlaying = true
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }


    override fun getVideoSize(): IntArray {
        return intArrayOf(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight())
    }

    override fun onPlayerError() {
        // The video id falls back from qipuId to videoId to wp_url and then to an empty string;
        // only null values fall through, so a blank qipuId is still used.
        val cid = currentVideo?.qipuId ?: (currentVideo?.videoId ?: (currentVideo?.wp_url ?: ""))
        SensorReporter.ReportTimer.getInstance().reportRequest(ServiceConfig.getInstance().conSource.sourceId,
                ApiHolder.getInstance().authParam.userId,player.url,cid)
    }

    override fun onLoadingChanged(inloading: Boolean) {
        // Debug builds skip both the task panel update and the report.
        if (RuntimeUtils.getDebugBuild() == true) {
            return
        }
        val cid = currentVideo?.qipuId ?: (currentVideo?.videoId ?: (currentVideo?.wp_url ?: ""))
        if (inloading) {
            taskControl?.startPlayback()
            SensorReporter.ReportTimer.getInstance().reportResponse(ServiceConfig.getInstance().conSource.sourceId,
                    ApiHolder.getInstance().authParam.userId, getPlayerId(),cid);
        } else {
            taskControl?.pausePlayback()
        }
    }

    /**
     * 切换上报
     *
     * @param curPos    当前位置
     * @param nextPos   下个位置
     * @param curModel  当前视频信息
     * @param nextModel 下个视频信息
     */
    fun reportSwitch(curPos: Int, nextPos: Int, curModel: ShortVideoEntity?, nextModel: ShortVideoEntity?) {
        // Nothing is sent for negative or equal positions, for missing models, or when the target
        // is already the current video.
        if (pingbackReporter != null && curPos >= 0 && nextPos >= 0 && curModel != null && nextModel != null && curPos != nextPos &&
                nextModel !== currentVideo) {
            // Elapsed time counts only when the item being left is the one actually playing; for
            // example, 2500 ms gives a videoTime of 3 seconds.
            val position = if (currentVideo === curModel) player.position.toInt() else 0
            val videoTime = Math.ceil(position.toFloat() / 1000.0).toInt()
            if (pingbackReporter != null) {
                // The third field is 3 when moving to a higher position and 2 when moving back.
                pingbackReporter!!.sendClickPingback(curModel, VideoPingbackModel(videoTime, position, if (curPos < nextPos)
                    3 else 2, 0))
                if (pingbackReporter is ShortVideoPingback) {
                    (pingbackReporter as ShortVideoPingback).onNextVideo(nextModel)
                }
            }
        }
    }

    fun hidePlayer() {
        pausePlayback()
        // INVISIBLE hides the cover but keeps its layout space.
        videoCover.visibility = View.INVISIBLE
    }

    override fun shouldShowCover(): Boolean {
        // This value is passed to updateLayout whenever the video size changes.
        return false
    }

}
