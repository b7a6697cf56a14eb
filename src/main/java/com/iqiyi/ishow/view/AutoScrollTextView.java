/*
 * Horizontal marquee built from layout_auto_scroll, whose scroll_text TextView carries the text.
 * setText resets both scrollOffset and the actual scroll position to zero, then startScroll queues
 * run one second later. run advances by computeScrollStep pixels every step milliseconds. The
 * inflated root is kept in hostedView so it can be removed on detach and re-added on attach; all
 * touches are consumed.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.iqiyi.ishow.qxcommon.R;

public class AutoScrollTextView extends HorizontalScrollView implements Runnable {
    public int scrollOffset = 0;// 当前滚动的距离
    public int interval = 5000; // 滚动一次的时间 毫秒
    public int step = 50; // 时间片 毫秒
    public TextView textView;
    /**
     * Root of the inflated layout. It is kept because removeAllViews drops it and
     * onAttachedToWindow needs the same instance back.
     */
    private View hostedView;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied; addView then gives it default parameters.
        View vv = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_auto_scroll, null);
        textView = vv.findViewById(R.id.scroll_text);
        hostedView = vv;
        this.addView(vv);
        setHorizontalScrollBarEnabled(false);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        scrollOffset = 0;
        // Scrolling to 0 here, not just clearing scrollOffset, shows the new text from its start
        // during the one-second delay.
        scrollTo(0, 0);
        startScroll();
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void startScroll() {
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    /**
     * 每次滚动的距离：（TextView宽度-可见宽度） / (interval / step)
     */
    @Override
    public void run() {
        int max = textView.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        // A 300 px overhang with the default interval gives 2500 / 50 = 50 ticks and a step of 300
        // / 50 + 1 = 7 px.
        int step = computeScrollStep(max, getInterval() / this.step);
        scrollOffset += step;
        scrollTo(scrollOffset, 0);
        if (getWidth() + getScrollX() - getPaddingLeft() - getPaddingRight() < textView.getWidth() + 40) {
            postDelayed(this, this.step);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hostedView != null && hostedView.getParent() == null) {
            this.addView(hostedView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the hosted layout is removed; it is added back when attached again.
        this.removeAllViews();
    }

    /**
     * 消费所有触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super blocks both finger scrolling and click handling.
        return true;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        // The default 5000 becomes 2500; values below 2550 make getInterval() / step zero or less
        // in run, giving the 10 px fallback step.
        return interval - 2500;
    }

    public int computeScrollStep(int totalScroll, int playTime) {
        if (playTime > 0)
            return Math.max(1, totalScroll / playTime) + 1;
        return 10;
    }
}
