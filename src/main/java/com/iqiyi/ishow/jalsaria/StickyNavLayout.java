/*
 * Vertical LinearLayout that stacks a top view, an indicator and a view pager, and scrolls its own
 * content between 0 and maxScrollY to collapse or expand the top view. onFinishInflate finds the
 * three children by id. onMeasure makes the pager fill the container height minus the indicator,
 * and onSizeChanged sets maxScrollY to the top view's height. When setEnableOn(true) has been
 * called, onNestedPreScroll takes vertical scroll from a nested scrolling child to move this
 * layout first. Every scroll passes through the clamping scrollTo, and computeScroll advances the
 * OverScroller when it is running.
 */
package com.iqiyi.ishow.jalsaria;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.iqiyi.ishow.liveroom.R;

import androidx.core.view.ViewCompat;

public class StickyNavLayout extends LinearLayout{
    public View topView;
    public View viewPager;
    public View indicatorView;
    public int maxScrollY;                //滑动的最大值
    public OverScroller scroller;             //弹性滑动对象
    public int maxFlingVelocity;          //最大的滑动速率
    public int minFlingVelocity;          //最小滑动的速率
    public int scrollMode=3;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while an OverScroller animation runs, and invalidate
        // schedules the next computeScroll until it ends.
        if(scroller.computeScrollOffset()){
            //如果动画没有结束，计算当前位置，进行scrollTo
            scrollTo(0,scroller.getCurrY());
            invalidate();
        }
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //注意MeasureSpec.UNSPECIFIED，它允许子view任意去决定大小
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //viewpager的高度为容器高度减去指示器的高度
        viewPager.getLayoutParams().height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
        //最终高度为三个控件的和
        setMeasuredDimension(getMeasuredWidth(),topView.getMeasuredHeight() + indicatorView.getMeasuredHeight() + viewPager.getMeasuredHeight());
    }

    public int touchSlop;             //滑动的最小距离
    public boolean nestedScrollEnabled;

    //上滑时先收起顶部视图，下滑且子view已到顶时再展开顶部视图，由父view消耗滑动距离
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Log.e("StickyNavLayout", "onNestedPreScroll " + target);
        if (!nestedScrollEnabled) {
            return;
        }
        // Finger moving up (dy > 0) collapses until maxScrollY is reached. Finger moving down
        // expands only once the target cannot scroll further up. The whole dy is reported as
        // consumed even when scrollTo clamps it. Example: scrollY 180, max 200, dy 50 moves to 200
        // but consumes 50.
        boolean hideTop = dy > 0 && getScrollY() < maxScrollY;
        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hideTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
            Log.e("StickyNavLayout", "onNestedPreScroll  \u7236view\u6d88\u8017");
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Until this runs maxScrollY is 0, so scrollTo pins every position to 0.
        maxScrollY = topView.getMeasuredHeight();

    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to the range [0, maxScrollY]. Example: with max 200, a request for -30 becomes 0
        // and a request for 250 becomes 200.
        if(y < 0){
            y = 0;
        }
        if(y > maxScrollY){
            y = maxScrollY;
        }
        // An unchanged position skips super.scrollTo, so no scroll change is dispatched for it.
        if(y != getScrollY()){
            super.scrollTo(x, y);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        Log.e("StickyNavLayout", "getNestedScrollAxes");
        // Reports no nested scroll axes, even though onStartNestedScroll accepts every nested
        // scroll.
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false leaves every fling to the child view.
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.e("StickyNavLayout", "onNestedScroll " + target);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        Log.e("StickyNavLayout", "onNestedScrollAccepted");
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        Log.e("StickyNavLayout", "onStartNestedScroll");
        // Accepts every nested scroll start for any axes. Whether anything is consumed is decided
        // later by nestedScrollEnabled.
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Log.e("StickyNavLayout", "onStopNestedScroll " + target);
    }

    /**
     * Gates onNestedPreScroll. The flag starts false, so nested scrolling moves nothing until this
     * is called with true.
     */
    public void setEnableOn(boolean nestedScrollEnabled) {
        this.nestedScrollEnabled = nestedScrollEnabled;
    }

}
