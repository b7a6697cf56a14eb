/*
 * Carries the parameters for opening a voice or video call screen as one Serializable value. The
 * companion factories each fill only the fields their entry path needs and set callState, which
 * isWithFloat later reads. For example, callWithFloat sets callId and oppositeShowId but leaves
 * userId as "".
 */
package com.iqiyi.melmetor.voip.model

/**
 * callType has no default, so every construction, including the copy made by the data class, must
 * pass it explicitly.
 */
data class CallIntent(
    /* 对方的userId */
    var userId: String = "",
    var callType:Int,
    var callId: String = "",
    var callState: Int = 0,
    var source: String? = null,

    var showId: Int = 0,
    var oppositeShowId: Int = 0,
    var channelId: String? = null,
    var token: String? = null,

    var oppositeUserIcon: String = "",
    var oppositeNickName: String = "",
    var localCameraEnable:Boolean? = null,
    var remoteCamraEnable:Boolean? = null
) : java.io.Serializable {

    companion object {
        const val KEY_PARAM = "key_param"

        // 悬浮相关
        const val CALL_STATE_DAILING = 0
        /**
         * Only callWithFloat sets this value, and it is the only state isWithFloat tests.
         */
        const val CALL_STATE_FLOATING = 1
        /**
         * Both callFromNotification and call use this state, so callState alone cannot tell those
         * two paths apart.
         */
        const val CALL_STATE_OTHER = 2

        /**
         *  主动拨号
         *  @param source 标记拨号行为的来源
         */
        @JvmStatic
        fun callDailing(toUid: String, callType:Int, source: String? = null) = CallIntent(
            userId = toUid,
            callType = callType,
            callState = CALL_STATE_DAILING,
            source = source
        )

        /**
         *  用于悬浮恢复视频通话页面
         *  @param callId 通话ID
         *  @param oppositeShowId 对方的showId
         */
        fun callWithFloat(
            callId: String,
            callType:Int,
            oppositeShowId: Int,
            localCameraEnable:Boolean? = null,
            remoteCamraEnable:Boolean? = null
        ) = CallIntent(
            callType = callType,
            callId = callId,
            callState = CALL_STATE_FLOATING,
            oppositeShowId = oppositeShowId,
            localCameraEnable = localCameraEnable,
            remoteCamraEnable = remoteCamraEnable
        )

        /**
         *  从通知栏点击
         *  @param callId 通话ID
         */
        fun callFromNotification(
            callId: String, callType:Int,
            showId: Int = 0,
            channelId: String? = null,
            token: String? = null
        ) = CallIntent(
            callType = callType,
            callId = callId,
            callState = CALL_STATE_OTHER,
            showId = showId,
            channelId = channelId,
            token = token
        )

        /**
         * Matches the constructor defaults, with callType 0; because 0 is not 2, isVideoCall
         * returns false for this value.
         */
        fun default() =
            CallIntent(
                userId = "",
                callType = 0,
                callId = "",
                callState = CALL_STATE_DAILING
            )

        /**
         *
         * 从推送拨号(接听)
         * @param callId 通话ID
         * @param callType 通话视频音频
         */
        @JvmStatic
        fun call(callId: String, callType: Int) =
            CallIntent(
                callType = callType,
                callId = callId,
                callState = CALL_STATE_OTHER
            )

    }

    // callType 2 is a video call
    fun isVideoCall() = callType == 2

    /**
     * True only when callState is 1, the value set by callWithFloat.
     */
    fun isWithFloat() = callState == CALL_STATE_FLOATING
}
