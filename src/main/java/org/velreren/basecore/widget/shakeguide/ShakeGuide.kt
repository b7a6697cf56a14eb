/*
 * Declares a shake guide attached to an ad container, configured through parameters and driven by
 * start, pause, resume, dismiss and destroy, which reports twist, shake and click events through
 * ShakeGuideCallback.
 */
package org.velreren.basecore.widget.shakeguide

import android.view.ViewGroup

import com.airbnb.lottie.LottieComposition

interface ShakeGuide {

    fun setParameters(parameters: MutableMap<String, *>?)

    fun getParameters(): Map<String, Any>?

    fun setAdContainer(rootView: ViewGroup)

    fun updateTime(showed: Int)

    fun start()

    fun resume()

    fun pause()

    fun dismiss()

    fun destroy()

    fun isShowed(): Boolean

    fun setShakeCallback(callback: ShakeGuideCallback)

    fun getLottieComposition(lottieId: String): LottieComposition?

    interface ShakeGuideCallback {
        fun onTwist()

        fun onShake()

        fun onClick()
    }
}
