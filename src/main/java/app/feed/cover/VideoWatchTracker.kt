/*
 * Sends video watch events: a show event when playback starts and a duration event when it ends,
 * paired through shared fields. The show call records the start time and fetches a ve value for
 * the video's qipuId. The later call reuses that value and start time to compute watched
 * milliseconds. Each call drops repeats within 100 ms of its own last send.
 */
package app.feed.cover

import app.network2.AnalyticsReporter
import app.pingback3.VideoPrinoRix
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean
import com.iqiyi.ishow.beans.video.VideoPingbackModel
import tracking.EventTracker
import java.util.HashMap

class VideoWatchTracker : VideoPrinoRix {
    private var lastStartTime = -1L
    private var lastStopTime = -1L
    private var ve = ""
    override fun sendShowPingback(
        videoBean: BaseVideoBean?,
        pingbackModel: VideoPingbackModel?,
    ) {
        // A second start within 100 ms of the last recorded one is dropped, and this check runs
        // before the null checks.
        if (System.currentTimeMillis() - lastStartTime < 100) {
            return
        }

        if (videoBean == null || videoBean.qipuId.isNullOrEmpty()) return

        // Start time and ve change only after the bean passes the checks.
        lastStartTime = System.currentTimeMillis()
        ve = AnalyticsReporter.getVe(videoBean.qipuId)

        val map = HashMap<String, String>()
        map["plyerm"] = "vod"
        map["ve"] = ve
        map["r"] = videoBean.qipuId
        map["tag_end"] = "2"

        EventTracker.track(map)
    }

    override fun sendClickPingback(
        videoBean: BaseVideoBean?,
        pingbackModel: VideoPingbackModel?,
    ) {
        // No duration report is sent until a start has been recorded, because lastStartTime begins
        // at -1.
        if(lastStartTime < 0){
            return
        }
        if (System.currentTimeMillis() - lastStopTime < 100) {
            return
        }

        if (videoBean == null || videoBean.qipuId.isNullOrEmpty()) return

        lastStopTime = System.currentTimeMillis()
        val map = HashMap<String, String>()
        map["plyerm"] = "vod"
        // The gap since the last start, e.g. a start at 10000 and a stop at 13500 give "3500". pt
        // becomes the text "null" when pingbackModel is null.
        map["tm"] = (lastStopTime - lastStartTime).toString()
        map["pt"] = "${pingbackModel?.passSecBabel}"
        map["tag_end"] = "2"
        map["ve"] = ve
        map["r"] = videoBean.qipuId

        EventTracker.trackDuration(map)
    }

}
