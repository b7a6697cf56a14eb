/*
 * Single-line TextView that scrolls its text horizontally with its own linear Scroller, or falls
 * back to the system marquee on device models where marqueeSupported is false. startMarquee turns
 * the current scrollOffset into a distance and a duration that is proportional to it, then starts
 * the Scroller. computeScroll notices when a run has finished: in looping mode it restarts from
 * the right edge, and in once mode it resets to the start. The stopped flag gates every start, and
 * scrollOffset carries the position between stopScroll and the next startMarquee.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class PKMarqueeTextView extends TextView {
    /* 滚动一个周期的时长*/
    public int rndDuration = 9000;
    /* 标记当前的滚动位置*/
    public int scrollOffset = 0;
    /* 用于滚动文字的Scroller*/
    public Scroller scroller;
    /* 标记第一次滚动*/
    public boolean firstScroll = true;

    /**
     * setScrollMode accepts any int; any value other than SCROLLMODE_ONCE takes the looping branch
     * in computeScroll.
     */
    private static final int SCROLLMODE_CLICK = 100;  //循环滚动
    private static final int SCROLLMODE_ONCE = 101;  //开始滚动一次
    public int scrollMode = SCROLLMODE_CLICK;
    /**
     * 第一次滚动前的延迟毫秒
     */
    public int scrollFirstDelay = 2000;
    /* 静止标记*/
    public boolean stopped = true;
    /*是否使用Scroller滚动，为false时使用系统跑马灯*/
    public boolean marqueeSupported = true;

    public PKMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee(context, attrs, defStyleAttr);
    }

    public final void initMarquee(Context context, AttributeSet attrs, int defStyleAttr) {
        // Falls back to the system marquee on the vivo brand below API 26, or on model HLTE212T.
        marqueeSupported = (!"vivo".equals(Build.BRAND.toLowerCase()) || Build.VERSION.SDK_INT >= 26)
                && !"HLTE212T".equals(Build.MODEL);
        setSingleLine();
        /*使用Scroller滚动时不截断文字，否则使用系统跑马灯*/
        setEllipsize(marqueeSupported ? null : TextUtils.TruncateAt.MARQUEE);
    }

    public int getRndDuration() {
        return rndDuration;
    }

    /**
     * 设置滚动速度
     */
    public void setRndDuration(int duration) {
        this.rndDuration = duration;
    }

    /**
     * 开始滚动后停止滚动。
     */
    public void stopScroll() {
        // Does nothing if scrolling never started or is already stopped. It saves currX before
        // aborting, so startMarquee resumes from that position.
        if (null == scroller) return;
        if (stopped) return;
        stopped = true;
        scrollOffset = scroller.getCurrX();//被终止的位置，再次开始滚动时要用到
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        // super.computeScroll lets TextView advance the Scroller that was passed to setScroller. A
        // finished Scroller while stopped is false means a run has just ended.
        super.computeScroll();
        if (null == scroller) {
            return;
        }
        if (scroller.isFinished() && (!stopped)) {
            if (scrollMode == SCROLLMODE_ONCE) {
                resetScroller();  //复位到起点
            } else {  //循环滚动
                // stopped must be true here, because startMarquee returns at once otherwise.
                stopped = true;
                // A looping run covers textWidth + width pixels: with text 600 and width 300, the
                // distance is 900 and the duration is 9000*900/600 = 13500 ms.
                int w = -1 * getWidth(); //初始位置的横坐标为控件宽度的负值
                scrollOffset = w;//记住当前位置
                firstScroll = false;
                startMarquee(); //继续滚动
            }
        }
    }

    /**
     * Width in pixels of the current text's bounds as measured by this view's paint.
     */
    public final int getTextWidth() {
        TextPaint paint = this.getPaint();
        Rect rect = new Rect();
        String str = this.getText().toString();
        paint.getTextBounds(str, 0, str.length(), rect);
        int w = rect.width();
        return w;
    }

    /**
     * 复位并从头开始滚动文字。
     */
    public void resetMarquee() {
        // setSelected(true) lets the system marquee run in fallback mode. Otherwise the offset is
        // reset and firstScroll is set, so the restart waits scrollFirstDelay.
        setSelected(true);
        if (!marqueeSupported)
            return;
        scrollOffset = 0;//从头开始滚动文字
        stopped = true;
        firstScroll = true;
        startMarquee();
    }

    /**
     * A zero-length, zero-duration scroll to x 0. stopped is set first so that computeScroll does
     * not start another run.
     */
    public void resetScroller() {
        if (null == scroller) {
            return;
        }
        stopped = true;
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    /**
     * 支持循环方式滚动文字
     */
    public void startMarquee() {
        // Calls made while a run is active are ignored.
        if (!stopped) return;
        setHorizontallyScrolling(true);
        if (null == scroller) {
            // Created once, on first use. The linear interpolator keeps the speed constant, and
            // setScroller hands the Scroller to TextView.
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        final int textWidth = getTextWidth();
        final int distance = textWidth - scrollOffset;
        // duration = rndDuration * distance / textWidth: starting from 0 with text 600 gives 9000
        // ms, and resuming at 200 gives 400 px in 6000 ms, the same speed.
        final int duration = Double.valueOf(rndDuration * distance * 1.0 / textWidth).intValue();

        // During the delay stopped stays true until the runnable runs. The runnable reads
        // scrollOffset when it runs, but distance and duration are fixed now.
        if (firstScroll) {
            /*滚动开始适当延时*/
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroller.startScroll(scrollOffset, 0, distance, 0, duration);
                    invalidate();
                    stopped = false;
                }
            }, scrollFirstDelay);
        } else {
            scroller.startScroll(scrollOffset, 0, distance, 0, duration); //从当前被停止位置继续滚动
            invalidate();
            stopped = false;
        }
    }

    /**
     * 获得首次滚动前的等待毫秒数，默认值2秒
     */
    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    /**
     * 设置首次滚动前的等待毫秒数，默认值2秒
     */
    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(int mode) {
        this.scrollMode = mode;
    }

}
