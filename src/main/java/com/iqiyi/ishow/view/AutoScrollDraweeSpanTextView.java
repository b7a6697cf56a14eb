/*
 * Horizontal marquee that hosts one SimpleDraweeSpanTextView built in code and scrolls it right to
 * left after each setText. setText stores the text, zeroes scrollOffset and, through startScroll,
 * queues this view as a Runnable one second later. run then moves the scroll position by a
 * computed step and reposts itself every step milliseconds. The text view is removed on detach and
 * added back on attach, and touches only become clicks, never manual scrolling.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.facebook.drawee.span.SimpleDraweeSpanTextView;

import com.facebook.drawee.span.DraweeSpanStringBuilder;

public class AutoScrollDraweeSpanTextView extends HorizontalScrollView implements Runnable {

    /**
     * Accumulated horizontal scroll in pixels; run adds to it and passes it to scrollTo.
     */
    public int scrollOffset = 0;
    /**
     * Nominal duration in milliseconds; run reads it only through getInterval, which subtracts
     * 2500.
     */
    public int interval = 5000; // 毫秒
    /**
     * Tick length in milliseconds. It is both the repost delay in run and the divisor that turns
     * the interval into a tick count.
     */
    public int step = 50; // 毫秒

    public SimpleDraweeSpanTextView spanTextView;

    public AutoScrollDraweeSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public AutoScrollDraweeSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        spanTextView = new SimpleDraweeSpanTextView(context);
        // Width WRAP_CONTENT lets the text grow wider than this view, which gives run something to
        // scroll; height fills the parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(spanTextView, lp);
        spanTextView.setGravity(Gravity.CENTER_VERTICAL);
        setHorizontalScrollBarEnabled(false);
    }

    public TextView getTextView() {
        return spanTextView;
    }

    public void setText(CharSequence text) {
        // A DraweeSpanStringBuilder goes through setDraweeSpanStringBuilder so the drawee text
        // view handles its image spans; any other text is set plainly.
        if (text instanceof DraweeSpanStringBuilder) {
            spanTextView.setDraweeSpanStringBuilder((DraweeSpanStringBuilder) text);
        } else {
            spanTextView.setText(text);
        }
        // The real scroll position is not reset here. With scrollOffset at zero, the next tick
        // jumps back to offset one step.
        scrollOffset = 0;
        startScroll();
    }

    /**
     * 计算每次滚动的步长
     */
    public int computeScrollStep(int totalScroll, int playTime) {
        // Integer division rounds down, and the floor of 1 plus 1 makes every step at least 2 px,
        // even for a zero or negative overhang (e.g. -50 / 50 gives max(1, -1) + 1 = 2). A
        // non-positive playTime falls back to 10 px.
        if (playTime > 0)
            return Math.max(1, totalScroll / playTime) + 1;
        return 10;
    }

    /**
     * 发送延迟Runnable，开始滚动
     */
    public void startScroll() {
        // Removing pending callbacks first keeps only one scroll loop running when setText is
        // called repeatedly.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    /**
     * 每次滚动的距离：（TextView宽度-可见宽度） / (interval / step)
     */
    @Override
    public void run() {
        // max is how far the text overhangs the padded visible area. For example, 900 px of text
        // in a 520 px view with 10 px padding on each side gives 900 - 500 = 400.
        int max = spanTextView.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        // With the defaults, getInterval() is 2500 and 2500 / 50 = 50 ticks, so
        // computeScrollStep(400, 50) returns max(1, 8) + 1 = 9 px per tick.
        int step = computeScrollStep(max, getInterval() / this.step);
        // scrollOffset only grows until setText resets it.
        scrollOffset += step;
        scrollTo(scrollOffset, 0);
        // Keeps ticking while the padded visible right edge is left of the text's right end plus
        // 40 px.
        if (getWidth() + getScrollX() - getPaddingLeft() - getPaddingRight() < spanTextView.getWidth() + 40) {
            postDelayed(this, this.step);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the text view that onDetachedFromWindow removed, so the same instance and its
        // text survive a detach and reattach.
        if (spanTextView.getParent() == null) {
            addView(spanTextView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeAllViews();
    }

    /**
     * 可点击时消费触摸事件，抬起时触发点击；否则不消费
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Touches are consumed only when the view is both clickable and enabled; otherwise false
        // lets the parent handle them. Because super is never called, the user cannot drag the
        // text.
        final boolean clickable = isClickable() && isEnabled();
        if (clickable) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }


    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        // The default 5000 becomes 2500. Any interval below 2550 makes getInterval() / step zero
        // or less in run (e.g. 2549 gives 49 / 50 = 0), so computeScrollStep uses its 10 px
        // fallback.
        return interval - 2500;
    }

    public void setTextSize(float size) {
        spanTextView.setTextSize(size);
    }

    public void setTextColor(int color) {
        spanTextView.setTextColor(color);
    }
}
