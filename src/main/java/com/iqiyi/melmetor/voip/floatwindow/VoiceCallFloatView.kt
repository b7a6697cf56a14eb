/*
 * Shows a voice call in a floating window on CallFloatView: only the other party's avatar and a
 * status line, which reads a waiting label until the call connects and then the text delivered to
 * onTimeUpdated. setupViews styles the window itself with a white rounded background and 20dp
 * elevation. The timer starts either on the calling status or on IM message type 1000009, which
 * first copies startTS from the message.
 */
package com.iqiyi.melmetor.voip.floatwindow

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.voip.model.CallDetailInfo
import com.iqiyi.melmetor.voip.model.CallIMEntity
import app.widget.DensityUtils
import image3.ImageHelper

/**
 * 通话悬浮窗
 */
class VoiceCallFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CallFloatView(context, attrs, defStyleAttr) {

    private var descView: TextView? = null
    private var avatarView: SimpleDraweeView? = null


    override fun getLayoutRes() = R.layout.float_layout_voice_call

    override fun setupViews() {
        setBackgroundResource(R.drawable.bg_ffffff_corner_25dp)
        elevation = DensityUtils.dp2px(context, 20f).toFloat()
        avatarView = findViewById(R.id.sdv_avatar)
        descView = findViewById(R.id.tv_desc)
    }

    override fun onTimeUpdated(time: String) {
        super.onTimeUpdated(time)
        descView?.text = time
    }

    override fun applyCallDetail(info: CallDetailInfo) {
        super.applyCallDetail(info)
        when (info.status) {
            CallDetailInfo.STATUS_WAIT_ANSWER -> {
                descView?.text = "等待接听"
            }
            CallDetailInfo.STATUS_CALLING -> {
                startTimer()
            }
        }
        // Unlike the video window, the other party's icon is loaded for every status, including
        // while waiting.
        ImageHelper.displayUrl(avatarView, info.oppositeUserIcon)
    }

    override fun applyIMEntity(msg: CallIMEntity) {
        super.applyIMEntity(msg)
        when (msg.msgType) {
            // startTS is assigned before startTimer so the timer counts from the message's
            // timestamp.
            1000009 -> {
                startTS = msg.startTs
                startTimer()
            }
        }
    }
}
