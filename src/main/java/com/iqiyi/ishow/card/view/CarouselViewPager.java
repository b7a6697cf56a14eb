package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to its next page by itself, every auto-scroll interval, once
 * startAutoScroll is called; after the last page it goes back to the first. A touch holds the turning
 * until the finger is lifted. setScrollDuration sets how long one page turn takes.
 */
public class CarouselViewPager extends ViewPager {

    public long autoScrollInterval = 3000L;
    public boolean autoScroll;

    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!autoScroll || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = (getCurrentItem() + 1) % adapter.getCount();
            setCurrentItem(next, true);
            postDelayed(this, autoScrollInterval);
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every page turn, the settle after a drag too, takes this many milliseconds.
     */
    public void setScrollDuration(final int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroll speed.
        }
    }

    public void setAutoScrollInterval(long interval) {
        autoScrollInterval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(scrollTask);
        } else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, autoScrollInterval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Pages of a carousel: each is a holder that onCreateHolder makes and onBindHolder fills for
     * its position.
     */
    public abstract static class CarouselAdapter extends PagerAdapter {

        public abstract CarouselHolder onCreateHolder(Context context);

        public abstract void onBindHolder(CarouselHolder holder, int position);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CarouselHolder holder = onCreateHolder(container.getContext());
            onBindHolder(holder, position);
            container.addView(holder.view);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((CarouselHolder) object).view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof CarouselHolder && ((CarouselHolder) object).view == view;
        }
    }

    /**
     * The view of one page.
     */
    public abstract static class CarouselHolder {
        public final View view;

        public CarouselHolder(View view) {
            this.view = view;
        }
    }
}
