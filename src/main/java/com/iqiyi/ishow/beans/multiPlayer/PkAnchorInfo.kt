/*
 * Holds one anchor entry that Gson fills from JSON, used in the anchor lists for PK invites. It
 * carries identity and display fields, a flag for whether PK is allowed, and an optional toast
 * message.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor. nickname has no
 * SerializedName, so Gson reads it from the JSON key "nickname". enablePk starts as 1 when the key
 * is absent.
 */
data class PkAnchorInfo(@SerializedName("user_id")
                        var userId: String = "",
                        @SerializedName("user_icon")
                        var userIcon: String = "",
                        @SerializedName("room_id")
                        var roomId: String = "",
                        var nickname: String = "",
                        @SerializedName("anchor_level_icon")
                        var anchorLevelIcon: String = "",
                        @SerializedName("enable_pk")
                        var enablePk: Int = 1, // 是否可以pk
                        @SerializedName("toast_msg")
                        var toastMsg: String? = null)
