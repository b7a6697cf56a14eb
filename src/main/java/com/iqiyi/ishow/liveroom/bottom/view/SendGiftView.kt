/*
 * Renders a quick-gift button with a circular ring that fills as a countdown runs. startCountDown
 * grows the button and icon, thickens the ring and starts a GiftCountdownTimer that updates the
 * ring every 100 ms. When the timer finishes it calls onCountDownFinished, which fires
 * onCountDownCallback and then resetProgressState to shrink everything back. Assigning a giftInfo
 * with a different giftId also resets the button, and changing the view to visible sends a
 * pingback.
 */
package com.iqiyi.ishow.liveroom.bottom.view

import analytics.PingbackReporter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import app.widget.DensityUtils
import app.util4.CountDownTimer2
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.PlayConfigEntity
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar
import image3.ImageHelper

class SendGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val inflater = LayoutInflater.from(context)
        // This must run before the iconSDV and timerPB initializers below, since they look up
        // views from this layout.
        inflater.inflate(R.layout.view_live_room_bottom_send_gift, this, true)
    }

    var taskCDT: CountDownTimer2? = null

    val dp_button_big_size = DensityUtils.dp2px(context, 66f)
    val dp_button_small_size = DensityUtils.dp2px(context, 40f)
    val dp_icon_big_size = DensityUtils.dp2px(context, 50f)
    val dp_icon_small_size = DensityUtils.dp2px(context, 36f)
    val anim_duration = 300L

    var onCountDownCallback: (() -> Unit)? = null

    var giftInfo: PlayConfigEntity.GiftInfo? = null
        set(value) {
            value?.let { ImageHelper.displayUrl(iconSDV, it.icon) }

            value?.let {
                // A reset happens only when a previous gift exists and its id differs. A null
                // value neither resets the button nor changes the icon.
                if (field != null && it.giftId != (field as PlayConfigEntity.GiftInfo).giftId) {
                    resetProgressState()
                }
            }

            field = value
        }

    var iconSDV: SimpleDraweeView = findViewById(R.id.sdv_icon)
    var timerPB: TaskCircleProgressbar = findViewById(R.id.pb_timer)

    private class GiftCountdownTimer(
        private val totalMillis: Long,
        private val view: SendGiftView
    ) : CountDownTimer2(totalMillis, 100L) {
        override fun onFinish() {
            view.timerPB.setProgress(100)
            triggerCountDownFinished(view)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Progress is the elapsed share of the total, e.g. totalMillis 10000 with 2500 left
            // gives 100 - 25 = 75.
            val progress = 100f - (millisUntilFinished.toFloat() / totalMillis * 100f)
            view.timerPB.setProgress(progress.toInt())
        }
    }

    fun onCountDownFinished() {
        // The callback runs before the reset, while the button is still at its enlarged size.
        onCountDownCallback?.invoke()
        resetProgressState()
    }

    init {
        timerPB.setOutLineColor(0)
        timerPB.setProgressType(3)
        timerPB.setProgressColor(
            intArrayOf(
                Color.parseColor("#ffed34"),
                Color.parseColor("#ff701b"),
                Color.parseColor("#ffed34")
            )
        )
    }

    fun resetProgressState() {
        // The ring is left full with a 2 dp line. Shrinking starts from the current width rather
        // than from the big size.
        if (taskCDT?.isCountDownning() == true) taskCDT?.cancel()
        timerPB.setProgress(100)
        timerPB.setProgressLineWidth(DensityUtils.dp2px(context, 2f))
        animateSize(this, width, dp_button_small_size, anim_duration)
        animateSize(iconSDV, iconSDV.width, dp_icon_small_size, anim_duration)
    }

    fun startCountDown(time: Long) {
        // The grow animation runs only when no countdown is active. Restarting a running countdown
        // keeps the enlarged size and only replaces the timer with one of the new duration.
        if (taskCDT?.isCountDownning() != true) {
            timerPB.setProgressLineWidth(DensityUtils.dp2px(context, 5f))
            animateSize(this, dp_button_small_size, dp_button_big_size, anim_duration)
            animateSize(iconSDV, dp_icon_small_size, dp_icon_big_size, anim_duration)
        }
        if (taskCDT?.isCountDownning() == true) {
            taskCDT?.cancel()
        }
        taskCDT = GiftCountdownTimer(time, this)
        taskCDT?.start()
    }

    /**
     * from and to are pixel sizes applied to both width and height on every frame, which keeps the
     * view square.
     */
    fun animateSize(view: View, from: Int, to: Int, duration: Long) {
        val animator = ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation -> onSizeAnimationUpdate(view, animation) }
        }
        animator.start()
    }

    private companion object {
        private fun triggerCountDownFinished(sendGiftView: SendGiftView) {
            sendGiftView.onCountDownFinished()
        }

        private fun onSizeAnimationUpdate(view: View, animation: ValueAnimator) {
            // An update is skipped when the animated value or the layout params are missing.
            val newSize = animation.animatedValue?.toString()?.toInt() ?: return
            val params = view.layoutParams ?: return
            params.width = newSize
            params.height = newSize
            view.layoutParams = params
        }
    }

    override fun setVisibility(visibility: Int) {
        // getVisibility still returns the old value here because super is called afterwards. The
        // pingback is therefore sent only on a change to visible, not on repeated VISIBLE calls.
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            val universalParams = HashMap<String, String>()
            universalParams["rpage"] = "quick_gift_icon"
            universalParams["block"] = "quick_gift_icon"
            universalParams["t"] = "22"
            val map = PingbackReporter.addCommonParams(HashMap(universalParams))
            PingbackReporter.sendBlockBatch(listOf(map))
        }
        super.setVisibility(visibility)
    }

    /**
     * This is false when no countdown has ever been started.
     */
    val isCountingDown: Boolean get() = taskCDT?.isCountDownning() == true
}
