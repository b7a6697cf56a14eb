package com.iqiyi.ishow.beans.chathost

import com.google.gson.annotations.SerializedName

/**
 *@Package:com.iqiyi.ishow.beans.chathost
 *@Description:小主播信息
 **/
data class ChatAnchorInfo(
    @SerializedName(value = "chat_anchor")
    val chatHost: ChatHost
)
