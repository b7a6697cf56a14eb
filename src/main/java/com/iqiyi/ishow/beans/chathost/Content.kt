package com.iqiyi.ishow.beans.chathost

/**
 *@Package:com.iqiyi.ishow.beans.chathost
 *@Description:角标消息
 **/
data class Content(var content: String)
