/*
 * Wraps one mine-page entry in which each item kind has its own JSON key and nullable field. Only
 * the fields whose keys are present in the JSON are set; the rest stay null.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class MineItem {
    /**
     * The setter is private, so Gson fills this field by reflection, while other code can read it
     * but not replace it.
     */
    @SerializedName("balance_text_item")
    var balanceTextItem: BalanceTextItem? = null
        private set

    @SerializedName("icon_text_item")
    var iconTitleItem: IconTitleItem? = null

    @SerializedName("banner_item")
    var bannersItem: BannersItem? = null

    @SerializedName("anchor_list_item")
    var anchorListItem: AnchorListItem? = null

    @SerializedName("tool_item")
    var toolKitItem: ToolKitItem? = null

    @SerializedName("war_item")
    var userWarItem: UserWarItem? = null

    @SerializedName("btn_text_item")
    var btnTextItem : BtnTextItem ? = null

    @SerializedName("sub_text_item")
    var subTextItem : SubTextItem ? = null


    /**
     * This is read from the "type" key by its field name. The no-arg constructor runs this
     * initializer first, so it stays -1 when the key is absent.
     */
    val type: Int = -1
}
