/*
 * Reports clicks on the center home page: sendPingback passes its block and rseat to
 * Analytics.sendClick under the fixed PAGE_NAME.
 */
package app.centerhome

import app.analytics.Analytics

object CenterHomeReporter : Analytics() {


    const val PAGE_NAME: String = "xc_center_home"

    /**
     * Info名字
     */
    const val INFO_NAME: String = "centerhome_info"

    /**
     * Info名字
     */
    override fun getInfoName(): String {
        return INFO_NAME
    }

    fun sendPingback(block: String, rseat: String) {
        Analytics.sendClick(PAGE_NAME, block, rseat)
    }
}
