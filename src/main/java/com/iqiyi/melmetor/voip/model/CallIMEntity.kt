/*
 * Holds one call or chat-invite message as a Gson-mapped data class whose annotated snake_case
 * JSON keys map to camelCase properties, while unannotated fields such as status, source, token
 * and action use their own names. It is Serializable, and a companion factory builds a chat-invite
 * message from nullable user fields.
 */
package com.iqiyi.melmetor.voip.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so the class can be built with no arguments: callType starts at 1,
 * other numbers at 0, strings empty, and source null.
 */
data class CallIMEntity(
    @SerializedName("msg_type") var msgType: Int = 0, @SerializedName("call_id") var callId: String = "", // 某一次呼叫生产的唯一id
    @SerializedName("call_type") var callType: Int = 1,
    var status: Int = 0,
    @SerializedName("opposite_uid") var oppositeUid: String = "", // 用户id
    @SerializedName("opposite_nickname") var oppositeNickName: String = "", // 用户昵称
    @SerializedName("opposite_user_icon") var oppositeUserIcon: String = "", // 用户头像
    @SerializedName("call_text") var callText: String = "", // 提示
    var source: String?=null, // 来源
    @SerializedName("price_tip") var priceTip: String = "",
    @SerializedName("is_payer") var isPayer: Int = 0, // 被叫付费用户标识
    @SerializedName("sub_type") var subType: String = "",  // 用户类型
    @SerializedName("from_uid") var fromUid: String = "", // 主叫id
    @SerializedName("to_uid") var toUid: String = "", // 被叫id
    @SerializedName("toast_msg") var toastMsg: String = "", // 接听toast文案
    @SerializedName("show_id") var showId: Int = 0,
    @SerializedName("channel_id") var channelId:String = "",
    var token:String = "",
    @SerializedName("start_ts") var startTs:Long = 0,
    @SerializedName("dur_sec") var durSec: String = "",
    @SerializedName("notice_title") var noticeTitle: String = "",  //自定义接听页title
    @SerializedName("notice_text") var noticeText: String = "",    //自定义接听页内容
    @SerializedName("button_name") var buttonName: String = "",     //自定义接听页按钮文案
    var action: String = "", //自定义的action
    var title: String = "", //聊天邀请title
    var content: String = "",//聊天邀请文案
    var isOfflineMessage : Boolean = false//是否是离线消息
) : Serializable{
    companion object{
        /**
         * Any null input becomes an empty string, so the non-null String properties never receive
         * null.
         */
        fun newChatAnchorMsg(
            oppositeUid: String?,  //userId
            oppositeNickName: String?,
            oppositeUserIcon: String?,
            content: String?
        ): CallIMEntity {
            // The single positional argument is msgType, set to -1; every field not named here
            // keeps its default, such as callType 1 and status 0.
            return CallIMEntity(-1, content = content ?: "",
                oppositeUid = oppositeUid ?: "",
                oppositeNickName = oppositeNickName?:"",
                oppositeUserIcon = oppositeUserIcon?:""
            )
        }
    }

}
