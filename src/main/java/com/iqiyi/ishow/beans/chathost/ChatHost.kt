package com.iqiyi.ishow.beans.chathost

import com.google.gson.annotations.SerializedName
import com.iqiyi.ishow.beans.LiveRoomInfoItem

/**
 *@Package:com.iqiyi.ishow.beans.chathost
 *@Description:小主播数据
 **/
data class ChatHost(
    /*小主播主键ID*/
    @SerializedName(value = "id")
    var id: String,
    /*等级*/
    @SerializedName(value = "level")
    var level: Int,
    /*状态*/
    @SerializedName(value = "status")
    var status: Int,
    /*操作人*/
    @SerializedName(value = "operator")
    var operator: String,
    /*用户ID*/
    @SerializedName(value = "anchor_id")
    var anchorId: String,
    /*用户在分区里的ID*/
    @SerializedName(value = "fzone_id")
    var fzoneId: String,
    /*文案*/
    @SerializedName(value = "level_name")
    var levelName: String,
    /*等级名称*/
    @SerializedName(value = "level_show_name")
    var levelShowName: String,
    /*等级icon*/
    @SerializedName(value = "level_icon")
    var levelIcon: String,
    /*语音聊价格*/
    @SerializedName(value = "audio_price")
    var audioPrice: Int,
    /*视频聊价格*/
    @SerializedName(value = "video_price")
    var videoPrice: Int,
    /*最高通话单价*/
    @SerializedName(value = "max_call_price")
    var maxCallPrice: Int,
    /*最低通话单价*/
    @SerializedName(value = "min_call_price")
    var minCallPrice: Int,
    /*视频聊、语音聊状态*/
    @SerializedName(value = "call_status")
    var callStatus: Int,
    /*视频聊语音聊开始时间*/
    @SerializedName(value = "call_start_time")
    var callStartTime: String,
    /*视频聊语音聊结束时间*/
    @SerializedName(value = "call_end_time")
    var callEndTime: String,
    /*用户是否黑名单*/
    @SerializedName(value = "is_black")
    var isBlack: String,
    /*添加时间*/
    @SerializedName(value = "add_time")
    var addTime: String,
    /*更新时间*/
    @SerializedName(value = "update_time")
    var updateTime: String,
    @SerializedName(value = "is_audio_switch_open")
    var isAudioOpen: Boolean,
    @SerializedName(value = "is_video_switch_open")
    var isVideoOpen: Boolean,
    @SerializedName(value = "is_call_switch_open")
    var isCallOpen: Boolean,
    /*alert*/
    var action: LiveRoomInfoItem.AlertAction.Action
)
