/*
 * Shows the anchor's microphone seat: an avatar, a name cut to six characters, an optional head
 * icon, a mute badge and a speaking indicator. Assigning micInfo binds all of them through
 * bindMicInfo, which drives setMute and headIconUri. setVoicing is called separately and shows
 * nothing while the seat is muted, because it reads the muted flag that setMute records.
 */
package com.iqiyi.ishow.liveroom.audiolink.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.MicSeatView
import image3.ImageHelper
import image3.ImageOptions

class AnchorMicSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var micInfo: LiveRoomInfoItem.MicInfo? = null
        set(value) {
            bindMicInfo(value)
            // The check compares against the showId kept from the previous assignment, so showId
            // must be overwritten only after it. Assigning a seat with the same showId skips the
            // handler call.
            if (showId != value?.showId) handler.e(null)

            showId = value?.showId
            field = value
        }

    var showId: Int? = null

    private var voicing = false

    private var muted = false

    var headIconUri: String? = null
        set(value) {
            if (value.isNullOrEmpty()) headIcon.visibility = View.GONE
            else {
                headIcon.visibility = View.VISIBLE
                // The image is reloaded only when the URI differs from the previous one, so
                // rebinding the same seat does not fetch it again. An empty value just hides the
                // view.
                if (!TextUtils.equals(value, field)) ImageHelper.displayUrl(headIcon, value)
            }

            field = value
        }

    val IMG_MUTE = "https://img.example/fix/ic_yuyinroom_silent.png"

    init {
        val inflater = LayoutInflater.from(context)
        // Inflation must come before the findViewById property initializers below, which run in
        // declaration order. Otherwise those views would be looked up before the layout exists.
        inflater.inflate(R.layout.layout_fm_mic_seat, this, true)
    }

    private val handler = WeakHandler()

    private val voicingIcon = findViewById<SimpleDraweeView>(R.id.sdv_voicing)
    private val avatar = findViewById<SimpleDraweeView>(R.id.sdv_avatar)
    private val headIcon = findViewById<SimpleDraweeView>(R.id.sdv_head_icon)
    private val muteIcon = findViewById<SimpleDraweeView>(R.id.sdv_mute_state)
    private val nameView = findViewById<TextView>(R.id.tv_name)

    fun bindMicInfo(info: LiveRoomInfoItem.MicInfo?) {
        if (!info?.userIcon.isNullOrEmpty())
            ImageHelper.displayUrlWithOptions(
                avatar,
                info?.userIcon,
                ImageOptions.ImageOptionsBuilder().setPlaceholderResId(R.drawable.icon_user_default_avatar)
                    .build()
            )
        else ImageHelper.displayResource(avatar, R.drawable.icon_user_default_avatar)

        var name = info?.nickName

        name?.let {
            // Names over six characters become the first six plus an ellipsis, e.g. "ABCDEFGH"
            // shows as "ABCDEF...".
            if (it.length > 6) {
                name = it.substring(0, 6) + "..."
            }
        }

        nameView.text = name
        setMute(info?.micStatus == 3)
        headIconUri = info?.headIcon
    }

    fun setMute(mute: Boolean) {
        if (mute) {
            // Muting hides the speaking indicator first. Unmuting does not bring it back, so
            // setVoicing must be called again afterwards.
            setVoicing(false)
            muteIcon.visibility = View.VISIBLE
            ImageHelper.displayUrl(muteIcon, IMG_MUTE)
        } else muteIcon.visibility = View.GONE
        muted = mute
    }

    fun setVoicing(voicing: Boolean) {
        with(voicingIcon) {
            if (voicing && !muted) {
                // The tag keeps the loaded URL, compared by reference, so the animated image is
                // fetched only once for this view.
                if (MicSeatView.VOICING_URL !== tag) {
                    ImageHelper.displayUrl(this, MicSeatView.VOICING_URL)
                    tag = MicSeatView.VOICING_URL
                }

                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
        this.voicing = voicing
    }
}
