/*
 * A FrameLayout that shows a seat holding two avatar images, pops it in with a scale animation,
 * then fades it out and hides it. setAvatars loads both avatar URLs with one shared set of image
 * options, then picks a random size and calls animateSeat. When the whole animation set ends,
 * animateSeat reports indexView to the listener, hides the view and resets its alpha so the seat
 * can be shown again. Callers should set indexView and listener before that end is reached.
 */
package com.iqiyi.melmetor.tdqy.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R

import image3.ImageHelper
import image3.ImageOptions

import kotlin.random.Random

class TdqySeatView: FrameLayout {

    /**
     * Passed back unchanged to onSeatHidden, so a caller can tell which seat has just hidden.
     */
    var indexView = 0
    var listener : SeatHideListener? = null

    private val maleAvatarView: SimpleDraweeView
    private val femaleAvatarView: SimpleDraweeView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater = android.view.LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_tdqy_match_seat, this, true)

        maleAvatarView = findViewById(R.id.sdv_male)
        femaleAvatarView = findViewById(R.id.sdv_female)
    }

    fun setAvatars(maleAvatar: String, femaleAvatar: String) {
        var imgBuilder = ImageOptions.ImageOptionsBuilder()
        imgBuilder.setPlaceholderResId(R.drawable.icon_user_default_avatar)
        imgBuilder.setDisplayDelay(R.drawable.icon_user_default_avatar)
        var imgOption = imgBuilder.build()
        ImageHelper.displayUrlWithOptions(maleAvatarView, maleAvatar, imgOption)
        ImageHelper.displayUrlWithOptions( femaleAvatarView,femaleAvatar,imgOption)
        // nextInt(3) gives 0, 1 or 2, which animateSeat maps to the scales 0.78, 0.89 and 1.
        var type = Random.nextInt(3)
        animateSeat(type)
    }

    fun animateSeat(type: Int) {
        visibility = View.VISIBLE
        // Any type other than 0 or 1 falls through to full size, so animateSeat accepts any Int.
        var scale = if (type == 0) 0.78f else if (type == 1) 0.89f else 1f

        var animX = ObjectAnimator.ofFloat(this, SCALE_X, 0f, scale)
        animX.duration = 800
        animX.interpolator = OvershootInterpolator()

        val animY = ObjectAnimator.ofFloat(this, SCALE_Y, 0f, scale)
        animY.duration = 800
        animY.interpolator = OvershootInterpolator()

        // Fade out once the seat has been shown for a while
        val animatorAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
        animatorAlpha.duration = 500
        // The fade starts only after the scale-in ends, so the seat hides about 800 + 6700 + 500 =
        // 8000 ms after the start.
        animatorAlpha.startDelay = 6700


        var animator = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    listener?.onSeatHidden(indexView)
                    visibility = View.GONE
                    // The fade leaves alpha at 0, so it is restored here to keep the next scale-in
                    // visible.
                    alpha = 1f
                }
            })
        }

        animator.apply {
            play(animX).with(animY).before(animatorAlpha)
            start()
        }
    }

    interface SeatHideListener {
        fun onSeatHidden(indexView: Int)
    }

    companion object

}
