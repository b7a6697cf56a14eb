/*
 * A FrameLayout the user can drag around inside its parent once enableDrag has set mIsDraging, and
 * which snaps to the nearer side edge on release. onInterceptTouchEvent records the down point in
 * lastX and lastY and hands enableDrag to mHandler. Once dragging is on, it claims move events
 * from the children, and onTouchEvent moves the view within the parent bounds. Both methods share
 * lastX, lastY and mIsDraging, and every up event resets the drag.
 */
package com.iqiyi.ishow.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.badoo.mobile.WeakHandler

open class DragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val mHandler = WeakHandler()
    /**
     * Set to true only by enableDrag, and cleared on each down and each up event.
     */
    private var mIsDraging = false

    /**
     * Both thresholds are raw pixels and are not scaled for screen density.
     */
    private val mTouchSlop = 10
    private val mMoveThreashold = 10

    var lastX = 0
    var lastY = 0

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return mIsDraging

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()
                mIsDraging = false
                //长按事件
                mHandler.c(Runnable { enableDrag() }, 500L)
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(ev.x - lastX) > mTouchSlop || Math.abs(ev.y - lastY) > mTouchSlop) {
                    //取消长按
                    mHandler.e(null)
                }

                // Returning true makes this view take the gesture from its children, so later
                // moves go to onTouchEvent.
                if (mIsDraging && (Math.abs(ev.x - lastX) > mTouchSlop || Math.abs(ev.y - lastY) > mTouchSlop)) {
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                //取消长按
                mHandler.e(null)
                mIsDraging = false
            }
        }
        return mIsDraging
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Until drag mode is on, touches behave as in a plain FrameLayout.
        if (!mIsDraging) return super.onTouchEvent(event)

        event ?: return true

        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                if (mIsDraging) {
                    // event.x is relative to this view, and each layout call moves the view, so
                    // the offset is how far the finger has slid from the grabbed point; moving by
                    // it keeps that point under the finger.
                    val offsetX = (event.x - lastX).toInt()
                    val offsetY = (event.y - lastY).toInt()

                    if (Math.abs(offsetX) > mMoveThreashold || Math.abs(offsetY) > mMoveThreashold) {
                        var l = left + offsetX
                        var t = top + offsetY
                        var r = l + width
                        var b = t + height

                        val parent = parent as View
                        var w = parent.width
                        var h = parent.height

                        // Clamping keeps the view inside the parent. With left 50 and offsetX -80,
                        // l would be -30, so l is pinned to 0 and r to width.
                        if (l <= 0) {
                            l = 0
                            r = width
                        }

                        if (r > w) {
                            r = w
                            l = w - width
                        }

                        if (t <= 0) {
                            t = 0
                            b = height
                        }

                        if (b > h) {
                            b = h
                            t = h - height
                        }

                        layout(l, t, r, b)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mIsDraging) {
                    val parent = parent as View
                    val parentWidth = parent.width
                    // Compares the view's center with the parent's center. With a parent 1080
                    // wide, a view 200 wide and x 300, 300 + 100 = 400 < 540, so the view goes to
                    // the left edge.
                    if (x + width / 2 < parentWidth / 2) {
                        layout(0, y.toInt(), width, y.toInt() + height)
                    } else {
                        layout(parentWidth - width, y.toInt(), parentWidth, y.toInt() + height)
                    }
                }
                //取消长按
                mHandler.e(null)
                mIsDraging = false
            }
        }
        return true
    }

    private fun enableDrag() {
        mIsDraging = true
    }
}
