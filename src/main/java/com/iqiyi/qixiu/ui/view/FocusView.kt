package com.iqiyi.qixiu.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The tap-to-focus mark of the anchor's camera: a square frame centred where the finger lifted,
 * hidden again after a delay.
 */
class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val hideRunnable = Runnable { visibility = GONE }

    init {
        visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (SIZE_DP * resources.displayMetrics.density).toInt()
        setMeasuredDimension(size, size)
    }

    /** Shows the frame centred on (x, y) of the parent. */
    fun showAt(x: Float, y: Float) {
        removeCallbacks(hideRunnable)
        val size = SIZE_DP * resources.displayMetrics.density
        translationX = x - size / 2 - left
        translationY = y - size / 2 - top
        visibility = VISIBLE
        invalidate()
    }

    /** Hides the frame after the given number of milliseconds. */
    fun hideAfter(delayMs: Long) {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, delayMs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        canvas.drawRect(inset, inset, width - inset, height - inset, paint)
    }

    companion object {
        const val SIZE_DP = 70
    }
}
