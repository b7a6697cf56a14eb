/*
 * Stretches the first child taller as the user drags down at the top of the list, then animates it
 * back on release. Finger movement is scaled by damping and capped at 4/3 of baseHeight, which is
 * captured once on the first touch-down. On ACTION_UP or ACTION_CANCEL, animateRestore starts the
 * Scroller, and computeScroll writes the Scroller's current Y into the stretched view's layout
 * height on each frame until the restore ends.
 */
package com.iqiyi.ishow.personalzone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ZoomRecyclerView extends RecyclerView {
    /**
     * The Y coordinate of the previous touch event, used to compute each move delta.
     */
    public float lastY = 0;
    /** 是否拉伸了 **/
    public boolean isStretching = false;
    /** 拉伸系数 **/
    public float damping = 0.6f;
    /**
     * Animates the height, not a scroll position: its Y value is used as the stretched view's
     * layout height.
     */
    public Scroller scroller;
    public int touchSlop;
    /** 原始高度 **/
    public int baseHeight = -1;
    public boolean isScrolling = false;

    public View stretchView;

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
       initView();
    }

    /**
     * 初始化相关变量
     */
    public final void initView() {
        this.scroller = new Scroller(getContext());
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 设置拉伸系数,默认为0.6f
     *
     * @param coefficient 拉伸系数
     */
    public void setCoefficient(Float coefficient) {
        // Unboxing a null coefficient here throws NullPointerException.
        this.damping = coefficient;
    }

    public void captureBaseHeight() {
        // Only the first call records a height, so later resizes of the child do not change the
        // rest height.
        if (baseHeight < 0) {
            this.baseHeight = getChildAt(0).getHeight();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            isScrolling = true;
            ViewGroup.LayoutParams localLayoutParams = getChildAt(0).getLayoutParams();
            // Child 0's layout params get the Scroller's height but are applied to stretchView;
            // stretchView is set on the first qualifying move, before any restore can start.
            localLayoutParams.height = this.scroller.getCurrY();
            stretchView.setLayoutParams(localLayoutParams);
            androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (isScrolling) {
                isScrolling = false;
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildAt(0) == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                captureBaseHeight();
                lastY = ev.getY();
                // A touch during a restore stops it and keeps the view in stretching mode, so the
                // drag continues from the current height.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isStretching = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Stretching is considered only while the layout manager's first visible position is 0.
                if(((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    if(stretchView == null) {
                        stretchView = getChildAt(0);
                    }

                    if(stretchView == null)
                        return false;

                    ViewGroup.LayoutParams localLayoutParams = stretchView.getLayoutParams();

                    // 向下滑动，view会被拉出来
                    if (ev.getY() > lastY && getChildAt(0).getTop() == 0) {
                        // Growth is the finger delta times damping: a 50 px drag with damping 0.6
                        // adds 30 px.
                        int height = localLayoutParams.height + (int) ((ev.getY() - lastY) * damping);
                        // 不超过原高度时保持原高度；超过baseHeight的4/3时,高度不再增加
                        if (height <= baseHeight) {
                            height = baseHeight;
                            isStretching = false;
                        } else {
                            // With baseHeight 300, the height is capped at 300 + 100 = 400.
                            if (height > baseHeight + baseHeight / 3)
                                height = baseHeight + baseHeight / 3;
                            isStretching = true;
                        }
                        localLayoutParams.height = height;
                        stretchView.setLayoutParams(localLayoutParams);
                        requestLayout();
                    }

                    // 向上滑动，view高度逐步还原，最低为原高度
                    if (ev.getY() < lastY && isStretching) {
                        // Dragging back up shrinks the view by the damped delta but never below
                        // baseHeight, and stretching ends once it is back at that height.
                        int height = localLayoutParams.height - (int) ((lastY - ev.getY()) * damping);
                        if (height <= baseHeight) {
                            height = baseHeight;
                            isStretching = false;
                        }
                        localLayoutParams.height = height;
                        stretchView.setLayoutParams(localLayoutParams);
                        requestLayout();
                    }
                }
                lastY = ev.getY();
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isStretching) {
                    isStretching = false;
                    androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
                    lastY = 0;
                    animateRestore();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void animateRestore() {
        ViewGroup.LayoutParams localLayoutParams = getChildAt(0).getLayoutParams();
        // Animates from the current height to baseHeight over 300 ms; from 400 with a base of 300
        // the delta is -100.
        this.scroller.startScroll(0, localLayoutParams.height, 0,
                baseHeight - localLayoutParams.height, 300);
    }

}
