/*
 * Holds a Gson-mapped recommendation payload (name, anchor items, page info, tabs and a left
 * animation URL) and converts it into an AnchorRecLibInfo. The conversion returns null when the
 * input or its items are missing or empty. Otherwise it marks rotate info as present, copies the
 * name, URL and page info, and maps each item and tab through its own converter into a new list.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class AnchorKiwiRecInfo(
    @SerializedName("rec_name")
    var rec_name:String,
    @SerializedName("items")
    var items:ArrayList<KiwiRecAnchorInfo>,
    @SerializedName("page_info")
    var page_info:RecPageInfo,
    @SerializedName("tab")
    var tab:ArrayList<Tab>,
    @SerializedName("left_animation_url")
    var leftAniUrl:String?
) {

    companion object {
        val DEFAULT_ROTATENAME:String? = null

        fun convertToAnchorRecLibInfo(anchorKiwiRecInfo: AnchorKiwiRecInfo?): AnchorRecLibInfo? {
            // An empty payload yields null rather than an info with zero anchors, so callers must
            // handle null.
            if(anchorKiwiRecInfo==null || anchorKiwiRecInfo.items==null || anchorKiwiRecInfo.items.size <= 0){
                return null
            }

            val anchorRecLibInfo = AnchorRecLibInfo()
            anchorRecLibInfo.setHasRotateInfo(1)
            anchorRecLibInfo.setRotateId(anchorKiwiRecInfo.page_info.page_size)
            // The anchor count is the item count, so 3 items give 3.
            anchorRecLibInfo.setRotateAnchorNum(anchorKiwiRecInfo.items.size)
            anchorRecLibInfo.setRotateName(anchorKiwiRecInfo!!.rec_name)
            anchorRecLibInfo.setLeftAniUrl(anchorKiwiRecInfo!!.leftAniUrl)
            anchorRecLibInfo.setPageInfo(anchorKiwiRecInfo!!.page_info)

            // Converted anchors are appended to this new empty list.
            anchorRecLibInfo.setRotateAnchorList(ArrayList())
            for (kiwiRecAnchorInfo in anchorKiwiRecInfo!!.items!!) {
                anchorRecLibInfo.getRotateAnchorList()?.add(KiwiRecAnchorInfo.convertToRotateAnchorInfo(kiwiRecAnchorInfo))
            }
            // With no tabs, the result is returned without a plugin tab list being set.
            if(anchorKiwiRecInfo.tab == null){
                return anchorRecLibInfo
            }
            anchorRecLibInfo.setRotateAnchorPluginList(ArrayList())
            for (tab in anchorKiwiRecInfo.tab) {
                anchorRecLibInfo.getRotateAnchorPluginList().add(Tab.convertToRotateAnchorPluginTab(tab))
            }
            anchorRecLibInfo.setPageInfo(anchorKiwiRecInfo.page_info)
            return anchorRecLibInfo
        }
    }

}
