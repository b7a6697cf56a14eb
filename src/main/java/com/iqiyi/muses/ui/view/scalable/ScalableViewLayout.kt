/*
 * Hosts exactly one ScalableView child and turns touches on this container into its zoom and pan
 * calls. When a pinch ends, the scale is pushed back into [scaleMin, scaleMax], or the pan is
 * settled if the scale is already in range. A double tap moves between the limits, and a
 * one-finger drag pans. The child is looked up in a task posted after construction; scalableView
 * is lateinit, so the listeners need that task to have run.
 */
package com.iqiyi.muses.ui.view.scalable

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ext.dpToPxInt
import com.iqiyi.muses.ui.R
import scalable.ScalableView

class ScalableViewLayout : ConstraintLayout {

    lateinit var scalableView: ScalableView
    private val boundPadding = 4.dpToPxInt()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attachScalableView()
    }

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scalableView.setScale2(detector.scaleFactor)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // For example, a scale of 2.4 with scaleMax 2 is animated to 2. A scale already in
            // range keeps its value, and only the translation is settled.
            if (scalableView.scale > scalableView.scaleMax) {
                scalableView.zoomTo(scalableView.scaleMax)
            } else if (scalableView.scale < scalableView.scaleMin) {
                scalableView.zoomTo(scalableView.scaleMin)
            } else {
                scalableView.settle()
            }
        }
    }
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scalableView.scale < scalableView.scaleMax) {
                scalableView.zoomTo(scalableView.scaleMax)
            }
            // The scale is read again after the first check, so a view already at scaleMax is sent
            // to scaleMin.
            if (scalableView.scale == scalableView.scaleMax) {
                scalableView.zoomTo(scalableView.scaleMin)
            }
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) : Boolean {
            // Only one pointer is allowed, so a two-finger pinch does not also pan.
            if (e1.pointerCount==1&&e2.pointerCount==1){
                scalableView.translateBy(distanceX, distanceY)
                return true
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, scaleListener)
    private val gestureDetector = GestureDetector(context, gestureListener)

    fun addBoundView() {
        // The frame is 4dp larger than the target box on each side and centred in the parent. It
        // reads targetWidth after reset has updated it.
        val lp = ConstraintLayout.LayoutParams(scalableView.targetWidth + boundPadding * 2, scalableView.targetHeight + boundPadding * 2)
        lp.topToTop = ConstraintSet.PARENT_ID
        lp.startToStart = ConstraintSet.PARENT_ID
        lp.endToEnd = ConstraintSet.PARENT_ID
        lp.bottomToBottom = ConstraintSet.PARENT_ID
        val bgView = ImageView(context)
        bgView.setBackgroundResource(R.drawable.scalable_view_bound_back)
        addView(bgView, lp)
    }

    fun getSelectedRectF(): RectF {
        return scalableView.getSelectedRectF()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Because of the short-circuit, scaleDetector only sees an event when gestureDetector
        // returns false for it.
        return gestureDetector.onTouchEvent(event) || scaleDetector.onTouchEvent(event)
    }

    fun attachScalableView() {
        // The work is posted so it runs after inflation has added the child. It throws unless
        // there is exactly one child and that child implements ScalableView.
        post {
            if (childCount <= 0 || childCount > 1) {
                throw RuntimeException("必须有且仅有一个子view")
            }
            if (getChildAt(0) !is ScalableView) {
                throw RuntimeException("子view必须实现ScalableView接口")
            }
            scalableView = (getChildAt(0) as ScalableView)
            scalableView.reset()
            addBoundView()
        }
    }
}
