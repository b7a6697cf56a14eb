/*
 * Base class for the typed entries shown on the mine page. Gson fills type from the "type" key,
 * and the optional action JSON is handed unchanged to ActionMapItem's constructor.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.base.ActionMapItem

open class BaseItem(
    @SerializedName("type")
    val type: Int,
    action: JsonObject? = null
) :ActionMapItem(action) {
    /**
     * These are the values 102 to 109 that type may hold. The subclasses shown pass type straight
     * through, so nothing here checks it against this list.
     */
    companion object{
        const val TYPE_SUB_TEXT: Int = 102
        const val TYPE_BIG_ICON: Int = 103
        const val TYPE_BANNER: Int = 104
        const val TYPE_ANCHOR_LIST: Int = 105
        const val TYPE_TOOLS: Int = 106
        const val TYPE_WAR: Int = 107
        const val TYPE_ITEM_BALANCE: Int = 108
        const val TYPE_BTN_TEXT: Int = 109
    }
}
