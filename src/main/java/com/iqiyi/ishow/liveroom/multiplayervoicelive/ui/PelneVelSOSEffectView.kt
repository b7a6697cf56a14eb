/*
 * Shows SOS popups one at a time over an animated background, filled from each item's WeaponPopup.
 * show marks the view as playing, makes it visible and loads weaponPopup.bgUrl into bgImage. When
 * that animation starts, the texts, the side tag and the avatar are set, and messageWhat plus one
 * loop's duration go to handler.h. The handler callback, on messageWhat, calls hide, which also
 * clears every text, and then shows the oldest item in queue, if any.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.iqiyi.ishow.beans.multiPlayer.WeaponPopup
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions
import app.imageresize.NoOpAnimationListener
import app.imageresize.ResizingControllerListener

class PelneVelSOSEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val bgImage: SimpleDraweeView
    private val titleView: TextView
    private val infoView: TextView
    private val avatarView: SimpleDraweeView
    private val tagView: TextView
    private val nameView: TextView
    private val tipsView: TextView

    /**
     * Pending popups, taken oldest first with removeAt(0).
     */
    private val queue = mutableListOf<SosEffectConfig>()

    private val messageWhat = 1

    var isPlaying = false

    private val handler = WeakHandler {
        // When the view is not visible the message is ignored and the queue is left untouched.
        if (visibility != View.VISIBLE) return@WeakHandler false
        if (it.what == messageWhat) {
            hide()
            queue.takeIf { it.isNotEmpty() }?.let { list ->
                list.removeAt(0)
            }?.let { animConfig ->
                show(animConfig)
            }
        }
        return@WeakHandler false
    }

    fun hide() {
        isPlaying = false
        visibility = View.GONE
        // Texts are cleared so the next popup shows no stale text before its own animation starts
        // and fills them in.
        titleView.text = ""
        infoView.text = ""
        nameView.text = ""
        tagView.text = ""
        tipsView.text = ""
    }

    fun show(config: SosEffectConfig) {
        // isPlaying is set and the view shown before the background loads, so only the background
        // is visible until its animation starts.
        isPlaying = true
        visibility = View.VISIBLE
        ImageHelper.displayUrlWithOptions(
            bgImage,
            config.weaponPopup.bgUrl,
            ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(false).setListener(
                    ResizingControllerListener(object : NoOpAnimationListener() {
                        override fun onAnimationStart(animatedDrawable: AnimatedDrawable2) {
                            super.onAnimationStart(animatedDrawable)
                            if (animatedDrawable == null) return
                            // Text and avatar are filled only when the background animation
                            // starts, so they appear together with it.
                            titleView.text = config.weaponPopup.popupDesc0
                            infoView.text = config.weaponPopup.popupDesc1
                            tipsView.text = config.weaponPopup.popupDesc2
                            nameView.text = config.weaponPopup.nickname

                            // Only the exact group "red_battle_group" gets the first label, and
                            // the matching background below; any other value, null included, gets
                            // the second label and background.
                            tagView.text = if (TextUtils.equals(
                                    "red_battle_group",
                                    config.weaponPopup.group
                                )
                            )
                                "红方"
                            else
                                "蓝方"
                            if (TextUtils.equals("red_battle_group", config.weaponPopup.group)) {
                                tagView.setBackgroundResource(R.drawable.bg_ff79d8_corner_10dp)
                            } else {
                                tagView.setBackgroundResource(R.drawable.bg_27b4ff_corner_10dp)
                            }

                            ImageHelper.displayUrl(avatarView, config.weaponPopup.icon)
                            // Passes messageWhat and one loop length in milliseconds to handler.h;
                            // the handler's messageWhat branch then hides this popup and moves to
                            // the next.
                            handler.h(messageWhat, animatedDrawable.loopDurationMs.toLong())
                        }
                    })
                ).build()
        )

    }

    init {
        // attachToRoot is true, so the inflated views are children of this view and findViewById
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_sos_effect, this, true)
        bgImage = findViewById(R.id.sdv_bg)
        titleView = findViewById(R.id.tv_title)
        infoView = findViewById(R.id.tv_info)
        avatarView = findViewById(R.id.sdv_avatar)
        tagView = findViewById(R.id.tv_tag)
        nameView = findViewById(R.id.tv_name)
        tipsView = findViewById(R.id.tv_tips)
    }


    /**
     * Wraps one WeaponPopup; as a data class, its equality and hashCode come from that popup.
     */
    data class SosEffectConfig(val weaponPopup: WeaponPopup) {
        override fun toString(): String = "AnimConfig(weaponPopup=$weaponPopup)"
    }
}
