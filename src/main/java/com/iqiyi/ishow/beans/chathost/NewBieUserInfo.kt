/*
 * Holds one user's profile as decoded by Gson, with each annotated property filled from the
 * snake_case JSON key named in its SerializedName annotation.
 */
package com.iqiyi.ishow.beans.chathost

import com.google.gson.annotations.SerializedName

/**
 * sex and signature carry no annotation, so their values come from keys spelled exactly like the
 * property names; sex is an integer and every other field is a non-null String.
 */
data class NewBieUserInfo(@SerializedName("user_id")
                              var userId: String,
                              @SerializedName("nick_name")
                              var nickName: String,
                              @SerializedName("user_icon")
                              var userIcon: String,
                              @SerializedName("show_id")
                              var showId: String,
                              @SerializedName("charm_level")
                              var charmLevel: String,
                              @SerializedName("charm_icon")
                              var charmIcon: String,
                              var sex: Int,
                              var signature: String)
