/*
 * Holds a call's id, show id, channel id and token as read by Gson from snake_case JSON keys;
 * every field is nullable.
 */
package com.iqiyi.melmetor.voip.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CallProcessInfo(
        @SerializedName("call_id")
        var callId: String? = null,
        @SerializedName("show_id")
        var showId: Int? = null,
        @SerializedName("channel_id")
        var channelId: String? = null,
        @SerializedName("token")
        var token: String? = null): Serializable
