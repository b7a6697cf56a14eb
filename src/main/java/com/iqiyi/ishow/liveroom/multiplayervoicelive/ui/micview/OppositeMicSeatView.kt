/*
 * A mic seat variant that picks a presenter layout for posId 0 and a regular one for other seats,
 * and adds a name label beneath the seat.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.liveroom.R

class OppositeMicSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsMicSeatView(context, attrs, defStyleAttr) {
    /**
     * This runs after the base init has inflated the layout, so tv_name can be found; it stays
     * null if the layout lacks that id.
     */
    private var nameTV : TextView? = findViewById(R.id.tv_name)

    /**
     * Called from the base init, after posId has been read.
     */
    override fun getLayoutId(): Int {
        return if (posId == 0) {
            R.layout.layout_voice_opposite_live_seat_presenter
        } else {
            R.layout.layout_voice_opposite_live_seat
        }
    }

    override fun bindMicInfo(value: LiveRoomInfoItem.MicInfo?) {
        super.bindMicInfo(value)
        if (value?.status == 1 || value?.status == 3) {
            // Empty seats show the placeholder text only at posId 0. Names longer than 6
            // characters are cut to 6 followed by "...", so an 8-character name shows its first 6.
            nameTV?.text = if (posId == 0) "虚位以待" else ""
        } else {
            nameTV?.text = value?.nickName?.let {
                if (it.length > 6) "${it.substring(0, 6)}..." else it
            }
        }
    }
}
