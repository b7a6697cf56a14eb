package com.iqiyi.ishow.player.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.iqiyi.ishow.liveroom.R

class PlayerMute(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attributeSet, defStyleAttr) {

    var muteDrawable = R.drawable.ic_player_mute
    var volumeDrawable = R.drawable.ic_player_volume
    var mute: Boolean = false
        set(value) {
            field = value
            updateIcon(value)
        }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        init()
    }

    fun init() {

    }

    fun updateIcon(muted: Boolean) {
        if (muted) {
            setImageResource(muteDrawable)
        } else if (!muted) {
            setImageResource(volumeDrawable)
        }
    }
}
