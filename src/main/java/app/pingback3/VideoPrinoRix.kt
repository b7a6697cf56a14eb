package app.pingback3

import android.text.TextUtils
import app.account2.ServiceConfig
import app.net2.ApiHolder
import sensor.SensorReporter
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean
import com.iqiyi.ishow.beans.video.VideoPingbackModel

internal interface VideoPrinoRix {
    fun sendShowPingback(videoBean: BaseVideoBean, pingbackModel: VideoPingbackModel?)
    fun sendClickPingback(videoBean: BaseVideoBean, pingbackModel: VideoPingbackModel?)

    companion object {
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
