/*
 * Top-level mine-page response holding the user's info under "user_info" and the ordered MineItem
 * entries under "items".
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.MelmetorUser

data class MineBean(
        @SerializedName("user_info") var userInfo: MelmetorUser? = null,
        @SerializedName("items") val items: ArrayList<MineItem> = ArrayList()

)
