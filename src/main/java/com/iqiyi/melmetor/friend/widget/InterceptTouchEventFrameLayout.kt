/*
 * FrameLayout that hands its touch-interception decision to an optional listener; with no listener
 * set it never intercepts, so touches reach the children as usual.
 */
package com.iqiyi.melmetor.friend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 可以处理触摸事件拦截的FrameLayout
 */
class InterceptTouchEventFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):FrameLayout(context, attrs, defStyleAttr) {
    private var mOnInterceptTouchEventListener: OnInterceptTouchEventListener? = null

    /** The listener is set by a call of this name (FriendTabFragment); no caller reads it back. */
    fun setMOnInterceptTouchEventListener(listener: OnInterceptTouchEventListener?) {
        mOnInterceptTouchEventListener = listener
    }
    interface OnInterceptTouchEventListener{
        fun onIntercept(ev: MotionEvent?): Boolean
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A true result from the listener takes the gesture away from child views; a null listener
        // falls back to false.
        return mOnInterceptTouchEventListener?.onIntercept(ev) ?: false
    }
}
