/*
 * Gson-mapped tab name and page id, with a helper that copies both into an AnchorRecLibInfo.Tab.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class Tab(
    @SerializedName("name")
    var name: String,
    @SerializedName("page_id")
    var pageId: String
) {
    companion object {
        /**
         * Returns null for null input; otherwise builds a new AnchorRecLibInfo.Tab holding the
         * same name and pageId.
         */
        fun convertToRotateAnchorPluginTab(tab: Tab?): AnchorRecLibInfo.Tab? {
            if (tab == null) return null
            val tabModel = AnchorRecLibInfo.Tab()
            tabModel.name = tab.name
            tabModel.pageId = tab.pageId
            return tabModel
        }

    }
}
