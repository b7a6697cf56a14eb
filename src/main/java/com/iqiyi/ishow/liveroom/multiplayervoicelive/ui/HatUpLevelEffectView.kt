/*
 * Plays hat level-up effects one at a time in the order they arrive. addEffect starts an item at
 * once when idle, or appends it to queue while isPlaying is set. show resolves an animated webp
 * for the item's effect and level and loads it into hatAnimView. When that animation starts, the
 * avatar and level text are revealed with short animations, and messageWhat plus one loop's
 * duration go to handler.h. The handler callback, on messageWhat, hides the view and shows the
 * oldest queued item.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.iqiyi.ishow.liveroom.R
import app.lanvino.LanviNoLoader
import image3.ImageHelper
import image3.ImageOptions
import app.imageresize.NoOpAnimationListener
import app.imageresize.ResizingControllerListener

class HatUpLevelEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val hatAnimView: SimpleDraweeView
    private val avatarView: SimpleDraweeView
    private val levelView: TextView

    /**
     * Pending items in arrival order; removeAt(0) takes the oldest, and addEffect adds here only
     * while isPlaying is true.
     */
    private val queue = mutableListOf<HatLevelItem>()

    private val messageWhat = 1

    /**
     * Set by show once a path resolves and cleared by hide; addEffect reads it to choose between
     * playing now and queueing.
     */
    var isPlaying = false

    private val handler = WeakHandler {
        // A view that is not visible ignores the message, so nothing is hidden or taken from queue
        // in that case.
        if (visibility != View.VISIBLE) return@WeakHandler false
        if (it.what == messageWhat) {
            hide()
            // The finished effect is hidden first, then the next queued item plays if there is
            // one; with an empty queue the view simply stays gone.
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
    }

    fun show(config: HatLevelItem) {
        val url = LanviNoLoader.resolveResourcePath(
            config.effectId,
            "hat_level_${config.level}.webp"
        )
        // An empty path skips this item without touching isPlaying and moves on to the next
        // queued item, if any.
        if (TextUtils.isEmpty(url)) {
            queue.takeIf { it.isNotEmpty() }?.removeAt(0)?.let { show(it) }
            return
        }
        // Both flags are set before the image loads, so an addEffect arriving during the load goes
        // to queue instead of replacing this item.
        isPlaying = true
        visibility = View.VISIBLE
        ImageHelper.displayUrlWithOptions(
            hatAnimView,
            url,
            ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(false).setListener(ResizingControllerListener(object : NoOpAnimationListener() {
                        // Avatar and text are filled only when the hat animation actually starts,
                        // so they appear together with it.
                        override fun onAnimationStart(animatedDrawable: AnimatedDrawable2) {
                            super.onAnimationStart(animatedDrawable)
                            if (animatedDrawable == null) return
                            avatarView.visibility = View.VISIBLE
                            ImageHelper.displayUrl(avatarView, config.userIcon)
                            // originLevel wins unless it is empty; for example, originLevel "" and
                            // level "5" gives "LEVEL 5".
                            levelView.text = "LEVEL ${config.originLevel.ifEmpty { config.level }}"

                            // Grows the avatar from zero to full size around its centre in 280 ms;
                            // fillAfter keeps the final frame once the animation ends.
                            val scaleAnimation = ScaleAnimation(
                                0f, 1.0f, 0f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f
                            ).apply {
                                duration = 280
                                fillAfter = true
                            }
                            avatarView.startAnimation(scaleAnimation)

                            val alphaAnimation = AlphaAnimation(0f, 1f).apply {
                                duration = 160
                                // The level text fades in from 40 ms to 200 ms, so it appears
                                // while the avatar is still growing.
                                startOffset = 40
                                fillAfter = true
                            }
                            levelView.startAnimation(alphaAnimation)


                            // Passes messageWhat and the length of one loop in milliseconds to
                            // handler.h; the handler's messageWhat branch is what hides this item
                            // and starts the next.
                            handler.h(messageWhat, animatedDrawable.loopDurationMs.toLong())
                        }
                    })
                ).build()
        )
    }

    fun addEffect(effectId: String, level: String, userIcon: String?, originLevel: String) {
        val effectItem = HatLevelItem(
            effectId = effectId,
            level = level,
            userIcon = userIcon,
            originLevel = originLevel
        )
        // Items are queued only while one is playing; otherwise the new item starts at once and
        // the queue is left as it is.
        if (isPlaying) {
            queue.add(effectItem)
        } else {
            show(effectItem)
        }
    }

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_hat_up_level_effect, this, true)
        hatAnimView = findViewById(R.id.sdv_hat_level_anim)
        avatarView = findViewById(R.id.sdv_avatar_in_hat)
        levelView = findViewById(R.id.tv_level)
    }


    /**
     * Holds one effect; level and originLevel are strings, so the level label shows them exactly
     * as given.
     */
    data class HatLevelItem(
        val effectId: String,
        val level: String,
        val userIcon: String?,
        val originLevel: String
    ) {
        override fun toString(): String =
            "AnimConfig(effectId=$effectId, level=$level, userIcon=$userIcon, originLevel=$originLevel)"
    }
}
