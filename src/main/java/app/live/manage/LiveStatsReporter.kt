/*
 * Sends fixed analytics pingbacks for the live-settings and end-of-live screens through
 * PingbackReporter, one method per event, with no state kept between calls. Most methods pass
 * three fixed strings to sendClick; the others build a parameter map and hand it to a page-show,
 * click-event or block-batch sender.
 */
package app.live.manage

import analytics.PingbackReporter

object LiveStatsReporter {
    fun reportCysptcRrkb(){
        PingbackReporter.sendClick("liveset", "liveset_cysptc", "liveset_cysptc_rrkb")
    }

    fun reportCysptcLjsz(){
        PingbackReporter.sendClick("liveset", "liveset_cysptc", "liveset_cysptc_ljsz")
    }

    fun reportFuncFm(){
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_fm")
    }

    fun reportLiveSet(){
        val map = mutableMapOf<String, String>()
        map["rpage"] = "liveset"
        PingbackReporter.sendPageShowWithParams(map)
    }

    fun reportFuncStart(){
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_start")
    }

    fun reportEndDataSetTime(){
        PingbackReporter.sendClick("xc_endlive", "xc_enddata", "xc_enddata_settime")
    }

    fun reportFuncMy(){
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_my")
    }

    /**
     * Unlike the other map-based methods, this one adds the common params itself and wraps its
     * single map in a one-entry list for sendBlockBatch; the "t" value is sent exactly as written.
     */
    fun reportCysptcTimer(){
        val map = mutableMapOf<String, String>()
        map["t"] = "22"
        map["rpage"] = "liveset"
        map["block"] = "liveset_cysptc"
        PingbackReporter.addCommonParams(map)
        PingbackReporter.sendBlockBatch(arrayListOf(map))
    }

    /**
     * Sends two page-show events one after the other, for xc_endlive and then liveover, each from
     * its own fresh map.
     */
    fun reportEndLive(){
        val map = mutableMapOf<String, String>()
        map["rpage"] = "xc_endlive"
        PingbackReporter.sendPageShowWithParams(map)
        val overMap = mutableMapOf<String, String>()
        overMap["rpage"] = "liveover"
        PingbackReporter.sendPageShowWithParams(overMap)
    }

    fun reportPicSelectEdit(){
        val map = mutableMapOf<String, String>()
        map["rpage"] = "liveset"
        map["rseat"] = "xc_picselect_edit"
        map["block"] = "xc_picselect"
        PingbackReporter.sendClickEvent(map)
    }

    /**
     * ext is copied into the map unchanged, so an empty string is sent as an empty ext value.
     */
    fun reportEndLiveInvite(ext:String){
        val map = mutableMapOf<String, String>()
        map["rpage"] = "xc_endlive"
        map["rseat"] = "xc_endlive_invite"
        map["block"] = "xc_endlive"
        map["ext"] = ext
        PingbackReporter.sendClickEvent(map)
    }
}
