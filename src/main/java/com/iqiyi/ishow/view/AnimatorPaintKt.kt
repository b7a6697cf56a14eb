/*
 * Two inline extensions: one forwards only the animator's end callback to a lambda, leaving the
 * other callbacks empty; the other sets a shadow of the given radius, shifted 2 px down, with a
 * fixed color.
 */
package com.iqiyi.ishow.view

import android.animation.Animator
import android.graphics.Paint

inline fun Animator.addAnimationEndListener(crossinline onEnd: (Animator?) -> Unit) {
    this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) = onEnd(animation)

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationStart(animation: Animator) = Unit

    })
}

inline fun Paint.setShadowDepth(depth: Float) {
    setShadowLayer(depth, 0f, 2f, 0x6f000000)
}
