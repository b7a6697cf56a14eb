package app.pingback3

import android.text.TextUtils
import app.account2.ServiceConfig
import app.net2.ApiHolder
import app.network2.AnalyticsReporter
import sensor.SensorReporter
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean
import com.iqiyi.ishow.beans.video.VideoPingbackModel

interface VideoPrinoRix {
    /** The play-start report; an implementer writes this or onPlayStart, each hands on to the other. */
    fun sendShowPingback(videoBean: BaseVideoBean?, pingbackModel: VideoPingbackModel?) {
        onPlayStart(videoBean, pingbackModel)
    }

    /** The play-end report; an implementer writes this or onPlayEnd. */
    fun sendClickPingback(videoBean: BaseVideoBean?, pingbackModel: VideoPingbackModel?) {
        onPlayEnd(videoBean, pingbackModel)
    }

    fun onPlayStart(videoBean: BaseVideoBean?, pingbackModel: VideoPingbackModel?) {
        sendShowPingback(videoBean, pingbackModel)
    }

    fun onPlayEnd(videoBean: BaseVideoBean?, pingbackModel: VideoPingbackModel?) {
        sendClickPingback(videoBean, pingbackModel)
    }

    companion object {
        /**
         * Starts a new play session for the sensor reports: its id is a signature of the playing
         * url and the list's selected key.
         */
        @JvmStatic
        fun updateVeCode(playerUrl: String?, selectedKey: String?) {
            SensorReporter.ReportTimer.getInstance()
                .setSessionId(AnalyticsReporter.createSignature("${playerUrl ?: ""}_${selectedKey ?: ""}"))
        }

        fun reportPlayerVersion(playerVersion: String?, mHitCacheStatus: String?) {
            val rt = SensorReporter.ReportTimer.getInstance()
            rt.markResumeTime()
            rt.reportBuffer(
                ServiceConfig.getInstance().conSource.appId,
                ApiHolder.getInstance().authParam.context,
                playerVersion,
                if (!TextUtils.equals("1", mHitCacheStatus)) "-1" else mHitCacheStatus
            )
        }
    }
}
