/*
 * Gson model flagging whether a channel is one-to-one, read from is_1on1.
 */
package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * A missing is_1on1 key leaves the flag false.
 */
data class ChannelInfo(

    @SerializedName("is_1on1")
    var isOneToOne: Boolean = false,
)
