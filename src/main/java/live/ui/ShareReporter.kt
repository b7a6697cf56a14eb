/*
 * Turns share events into analytics clicks. The source number picks a block and a seat, the
 * platform key adds a suffix, and the result goes to PingbackReporter. Clicks use the suffixes _01
 * to _05 and results use _11 to _15 for the same platforms.
 */
package live.ui

import analytics.PingbackReporter

object ShareReporter {

    fun reportShareClick(platformName: String?, source: Int) {
        val block: String
        val rSeat: String
        // Only sources 513, 514 and 515 are reported; any other source returns without sending
        // anything.
        when (source) {
            513 -> {
                block = "liveset"
                rSeat = "xc_startshare"
            }
            514 -> {
                block = "xc_endlive"
                rSeat = "xc_endshare"
            }
            515 -> {
                block = "xc_liveroom"
                rSeat = "xc_liveshare"
            }
            else -> return
        }
        // An unknown or null platform sends the bare seat. For example, "Wechat" from source 513
        // sends block "liveset" with "xc_startshare_01".
        val status: String = when (platformName) {
            "Wechat" -> "_01"
            "WechatMoments" -> "_02"
            "qq" -> "_03"
            "QZone" -> "_04"
            "SinaWeibo" -> "_05"
            else -> ""
        }
        PingbackReporter.sendClick(block, rSeat, "$rSeat$status")
    }

    fun reportShareResult(platformName: String?, source: Int) {
        val block: String
        val rSeat: String
        when (source) {
            513 -> {
                block = "liveset"
                rSeat = "xc_startshare"
            }
            514 -> {
                block = "xc_endlive"
                rSeat = "xc_endshare"
            }
            515 -> {
                block = "xc_liveroom"
                rSeat = "xc_liveshare"
            }
            else -> return
        }
        // Same mapping as the click report, but with a 1 in the tens place, so "qq" from source
        // 515 sends "xc_liveshare_13".
        val status: String = when (platformName) {
            "Wechat" -> "_11"
            "WechatMoments" -> "_12"
            "qq" -> "_13"
            "QZone" -> "_14"
            "SinaWeibo" -> "_15"
            else -> ""
        }
        PingbackReporter.sendClick(block, rSeat, "$rSeat$status")
    }
}
