/*
 * Audio variant of the floating window that inflates its own layout and shows status through one
 * text label instead of separate overlays. The base init inflates the layout from the overridden
 * getLayoutId before this class's init looks up its image views and label, so those ids must exist
 * in that layout. The background, animation and close images load by URL at construction, with a
 * different background in test builds. The base visibility setters are redirected to rewrite the
 * label and, for audio live, resize the background and close button.
 */
package com.iqiyi.melmetor.floatwindow

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R

import app.config6.RuntimeUtils
import device.DisplayUtils
import image3.ImageHelper

class VoiceMeldeBexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MeldeBexView(context, attrs, defStyleAttr) {
    private val backgroundView: SimpleDraweeView
    private val avatarView: SimpleDraweeView
    private val animView: SimpleDraweeView
    private val closeView: SimpleDraweeView
    private val labelView: TextView

    init {
        backgroundView = findViewById(R.id.sd_bg)
        avatarView = findViewById(R.id.sdv_avatar)
        animView = findViewById(R.id.sd_anim)
        closeView = findViewById(R.id.sd_close)
        labelView = findViewById(R.id.tv_label)
        ImageHelper.displayUrl(backgroundView, if (RuntimeUtils.getTestBuild()) "https://img.example/fix/sc/home_yuyin_bg_bxg.png" else "https://img.example/fix/sc/home_yuyin_bg.png")
        ImageHelper.displayUrl(animView, "http://img.example/mobile/fix/live_audio_mini_live.webp")
        ImageHelper.displayUrl(closeView, "http://img.example/mobile/fix/live_audio_close.png")
        // This is a second close control that reports to the same onCloseClickListener as the base
        // close button.
        closeView.setOnClickListener(this::onCloseClicked)
    }

    override fun getLayoutId(): Int {
        return R.layout.app_view_float_audio_play_layout
    }

    override fun setCoverUrl(coverurl: String?) {
        // A null or empty cover leaves the avatar visibility as the layout set it.
        if (TextUtils.isEmpty(coverurl)) {
            return
        }
        avatarView.visibility = VISIBLE
        ImageHelper.displayUrl(avatarView, coverurl)
    }

    override fun setBlurtVisible(show: Boolean) {

    }

    override fun setLoadingVisible(show: Boolean, audioLive: Boolean) {
        // Branch order decides the label: loading takes precedence, then audioLive picks between
        // the two live labels, and only the audio live path applies adjustAudioLayout.
        if (show) {
            labelView.text = "正在加载中..."
            if (audioLive) adjustAudioLayout()
        } else if (audioLive) {
            labelView.text = "语音直播中"
            adjustAudioLayout()
        } else {
            labelView.text = "语音交友直播中"
        }
    }

    override fun setStopShowVisible(show: Boolean, audioLive: Boolean) {
        // The stopped label takes precedence; otherwise audioLive picks between the two live
        // labels, with no layout change here.
        if (show) {
            labelView.text = "已停播"
        } else if (audioLive) {
            labelView.text = "语音直播中"
        } else {
            labelView.text = "语音交友直播中"
        }
    }

    fun adjustAudioLayout() {
        // The casts require both views to sit directly in a RelativeLayout, and reassigning the
        // params makes the new width and margin take effect.
        var layoutParams = backgroundView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = DisplayUtils.dpToPx(context, 120f)
        backgroundView.layoutParams = layoutParams
        layoutParams = closeView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 23f)
        closeView.layoutParams = layoutParams
    }

    private fun onCloseClicked(view: View) {
        onCloseClickListener?.onCloseClick()
    }
}
