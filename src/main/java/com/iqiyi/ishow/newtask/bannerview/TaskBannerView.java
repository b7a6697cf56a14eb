/*
 * Shows a list of banners in a ViewPager that loops without end and moves to the next page on its
 * own. setAdapterData builds size+2 pages, with a copy of the last banner in front and a copy of
 * the first at the end. When a scroll settles on a copy, the page-change listener jumps to the
 * matching real page without animation. setBanners binds the indicator once and starts a Timer
 * that posts a step to the UI thread every 5 seconds. With one banner or none it hides the
 * indicator and cancels the timer. A scroller swapped in by reflection makes each page change take
 * a fixed 300ms.
 */
package com.iqiyi.ishow.newtask.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.card.view.ViewPagerIndicator;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.BannerViewPager;

import banner.CardBannerPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskBannerView extends FrameLayout {

    public List<CardBannerItemView> items;
    public BannerViewPager viewPager = null;
    public FixedSpeedScroller scroller = null;
    public CardBannerPagerAdapter adapter;
    public ViewPagerIndicator indicator;
    public Timer autoScrollTimer;
    public boolean indicatorBound = false;

    public void setMenuType(String type){

    }
    public boolean loopEnabled = true;

    public TaskBannerView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_card1100005_itemview, this, true);
        this.viewPager = this.findViewById(R.id.vp_banner);
        this.indicator = this.findViewById(R.id.vp_indicator);
    }

    /**
     * list must be non-null because setAdapterData reads its size before the null check here;
     * position is not used.
     */
    public void setBanners(final List<TaskVo.BannersBean> list, int position) {
        setAdapterData(list);
        // The flag makes sure the indicator is attached to the pager only once across repeated
        // calls.
        if (!indicatorBound) {
            indicator.setPager(viewPager);
            indicatorBound = true;

        }
        if (indicator != null && list != null && list.size() <= 1) {
            indicator.setVisibility(GONE);
            //去除轮播
            if(autoScrollTimer != null) {
                autoScrollTimer.cancel();
                autoScrollTimer = null;
            }
            return;
        }
        indicator.setVisibility(VISIBLE);
        // An existing timer is kept, so repeated calls never stack extra auto-scroll threads; a
        // new one is made only after onDetachedFromWindow or the single-banner branch has cleared
        // it.
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new TimerTask() {
                public void run() {
                    if (getContext() == null && !isActivated()) {
                        return;
                    }
                    // The TimerTask runs on the Timer's own background thread, so the page change
                    // is posted to the view's UI thread rather than done here.
                    scheduleScroll();
                }
            }, 5000, 5000);
        }

    }


    /**
     * Swaps the ViewPager's private mScroller for a FixedSpeedScroller set to 300ms. If the field
     * lookup or set fails, the stack trace is printed and the default scroller stays.
     */
    public final void initScroller() {
        try {
            Field scrollField = ViewPager.class.getDeclaredField("mScroller");
            scrollField.setAccessible(true);

            Interpolator interpolator = new AccelerateInterpolator();
            scroller = new FixedSpeedScroller(viewPager.getContext(),
                    interpolator);
            scroller.setDuration(300);
            scrollField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapterData(final List<TaskVo.BannersBean> bannerList) {
        if (viewPager.getChildCount() > 0) {
            viewPager.removeAllViews();
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        final int size = bannerList.size();

        //如果只有一个banner，那么禁止滑动
        if(size <=1 ){
            viewPager.setLocked(true);
        }else{
            viewPager.setLocked(false);
        }

        // Example with 3 banners: the pages are [b2, b0, b1, b2, b0], so the real banners sit at
        // 1..3. With 0 banners the loop never runs and the pager stays empty.
        for (int i = 0; size > 0 && i < size + 2; i++) {
            final CardBannerItemView view = new CardBannerItemView(getContext(), 200);
            if(i ==0) {
                view.bindBanner(bannerList, size-1);
            } else if(i == size+1){
                view.bindBanner(bannerList, 0);
            } else {
                view.bindBanner(bannerList, i - 1);
            }
            this.items.add(view);
        }
        adapter = new CardBannerPagerAdapter(this.items);
        // 初始化与填充数据
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(size);
        // Removing before adding keeps the listener registered only once, even though this method
        // runs on every setBanners call.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        //设置初始项目
        if (size > 0) {
            // Starts on page 1, the first real banner, not the copy in front.
            viewPager.setCurrentItem(1);
        }
        initScroller();
    }


    public void scheduleScroll() {
        this.post(this.scrollNextTask);
    }

    public Runnable scrollNextTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public void scrollToNext() {
        int next = viewPager.getCurrentItem() + 1;

        // Past the last page it wraps to 1. Usually the animated step from the last real page
        // lands on the trailing copy, and the listener then moves it to 1.
        if (next >= adapter.getCount()) {
            next = 1;
        }
        viewPager.setCurrentItem(next);
    }



    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滚动到首尾的占位项时立即跳转，实现无限循环滚动
            if (position == items.size() - 1 && positionOffset == 0) {
                // positionOffset 0 means the scroll has settled. With 5 pages, landing on 4 (copy
                // of the first) jumps to 1, and landing on 0 (copy of the last) jumps to 3.
                // Because the jump is not animated, the swap can't be seen.
                viewPager.setCurrentItem(1, false);
            } else if (position == 0 && positionOffset == 0) {
                viewPager.setCurrentItem(items.size() - 2, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so it no longer posts scroll steps for a view that has left the
        // window.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * Both startScroll overloads ignore the duration asked for and use the field instead, so every
     * scroll the pager starts takes the same time. The field starts at 1500ms, and initScroller
     * sets it to 300.
     */
    public static class FixedSpeedScroller extends Scroller {

        public int duration = 1500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
