/*
 * Holds one call's state as a Serializable record whose JSON keys map through Gson SerializedName;
 * status has no annotation, so it is read from a key matching the field name. status takes one of
 * the four companion constants. oppositeIsInitiatingCallPart compares oppositeUid with fromUid
 * through TextUtils.equals and is true when the other user started the call.
 */
package com.iqiyi.melmetor.voip.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CallDetailInfo(
    @SerializedName("call_id") var callId: String,
    @SerializedName("call_type") var callType: Int,
    // 1：待接听 2 呼叫中（准备连接） 3 连接成功 4 呼叫结束
    var status: Int,
    @SerializedName("opposite_show_id") var oppositeShowId: Int = 0,
    @SerializedName("opposite_nickname") var oppositeNickName: String,
    @SerializedName("opposite_user_icon") var oppositeUserIcon: String,
    @SerializedName("opposite_uid") var oppositeUid: String = "",
    @SerializedName("unit_price") var unitPrice: Int,
    @SerializedName("is_payer") var isPayer: Int,
    @SerializedName("from_uid") var fromUid: String = "", // 主动呼叫的用户
    @SerializedName("call_text") var callText: String? = null,
    @SerializedName("start_ts") var startTs: Long? = null,
    @SerializedName("consumed_amount") var consumedAmount: Int? = null,//通话消费数量
    @SerializedName("toast_msg") var toastMsg: String = ""
) :
    Serializable {
    /**
     * Values run 1 to 4 in call order; the floating views act only on STATUS_WAIT_ANSWER and
     * STATUS_CALLING.
     */
    companion object {
        const val STATUS_WAIT_ANSWER = 1
        const val STATUS_PREPARING = 2
        const val STATUS_CALLING = 3
        const val STATUS_STOP = 4
    }

    /**
     * 对方主动呼叫
     */
    fun oppositeIsInitiatingCallPart() = TextUtils.equals(oppositeUid, fromUid)
}
