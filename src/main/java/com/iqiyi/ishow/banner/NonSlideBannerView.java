/*
 * The same carousel layout as BannerView, built on NonSlideViewPager so the user cannot page by
 * dragging. Pages change only through AutoScrollTask, which is created on attach, on window focus
 * or by initAutoScroll, and advances one page per scrollDuration. No touch callback is installed,
 * so touches never pause auto-scrolling. The reflected scroller always animates over the duration
 * passed to setAnimationScroll.
 */
package com.iqiyi.ishow.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.banner.IndicatorAttachable;
import app.banner.IndicatorController;

import java.lang.reflect.Field;

public class NonSlideBannerView extends FrameLayout {

    public int pageMargin = 15;
    /**
     * A value of zero or below gives the pager the full width minus itemMargin on each side.
     * Otherwise the pager gets this fraction of the width.
     */
    public float pagePercent = 0f;
    public float itemMargin;
    //缩放参数
    public float pageScale = 0.8f;
    public float pageAlpha = 0.8f;

    //滚动时间间隔
    public long scrollDuration = 4000;
    //动画时间
    public long animDuration = 1200;

    /**
     * autoScroll must be true for any start of the task to take effect. animScroll is read into
     * this field only.
     */
    public boolean animScroll;
    public boolean autoScroll;

    public NonSlideViewPager pager;
    public BannerIndicatorView indicator;
    public IndicatorController indicatorController;

    public AutoScrollTask autoScrollTask;

    public WeakHandler weakHandler = new WeakHandler();

    public long lastTouchTime;

    public boolean indicatorVisible = false;
    public float indicatorBottomMargin;
    public float indicatorItemMargin;
    public float indicatorRadius;
    public int indicatorNormalColor;
    public int indicatorSelectedColor;

    public boolean interceptTouch = false;

    public NonSlideBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NonSlideBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run first because initViews copies the page margin and indicator
        // settings it reads.
        readAttributes(context, attrs);
        initViews();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);

        // The cast truncates the dimension, so 15.7 px becomes 15 px.
        pageMargin = (int) a.getDimension(R.styleable.BannerView_bannerPageMargin, DensityUtils.dip2px(context, 15.0f));
        pagePercent = a.getFloat(R.styleable.BannerView_bannerPagePercent, 0f);
        itemMargin = a.getDimension(R.styleable.BannerView_bannerItemMargin, 0f);

        pageScale = a.getFloat(R.styleable.BannerView_bannerPageScale, pageScale);
        pageAlpha = a.getFloat(R.styleable.BannerView_bannerPageAlpha, pageAlpha);

        // The int-cast defaults keep the field values when the attribute is absent.
        scrollDuration = a.getInteger(R.styleable.BannerView_bannerScrollDuration, (int) scrollDuration);
        animDuration = a.getInteger(R.styleable.BannerView_bannerAnimDuration, (int) animDuration);

        animScroll = a.getBoolean(R.styleable.BannerView_bannerAnimScroll, animScroll);
        autoScroll = a.getBoolean(R.styleable.BannerView_bannerAutoScroll, autoScroll);
        boolean clipChildren = a.getBoolean(R.styleable.BannerView_bannerClipChildren, false);

        indicatorVisible = a.getBoolean(R.styleable.BannerView_bannerIndicatorVisible, false);
        indicatorBottomMargin = a.getDimension(R.styleable.BannerView_bannerIndicatorBottomMargin, DensityUtils.dip2px(context, 10.0f));
        indicatorItemMargin = a.getDimension(R.styleable.BannerView_bannerIndicatorItemMargin, DensityUtils.dip2px(context, 8.0f));
        indicatorRadius = a.getDimension(R.styleable.BannerView_bannerIndicatorRadius, DensityUtils.dip2px(context, 3.0f));
        indicatorNormalColor = a.getColor(R.styleable.BannerView_bannerIndicatorColorNormal, Color.parseColor("#66ffffff"));
        indicatorSelectedColor = a.getColor(R.styleable.BannerView_bannerIndicatorColorSelect, Color.WHITE);

        // The attribute defaults to false, which lets children draw beyond this frame's bounds.
        setClipChildren(clipChildren);

        a.recycle();
    }

    public final void initViews() {
        pager = new NonSlideViewPager(getContext());
        indicator = new BannerIndicatorView(getContext());

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        pager.setLayoutParams(lp);
        pager.setPageMargin(pageMargin);
        // Side pages are shrunk and faded. One page on each side stays built offscreen.
        pager.setPageTransformer(false, new ScalePageTransformer());
        pager.setOffscreenPageLimit(1);
        addView(pager, lp);

        // 底部指示器
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = (int) indicatorBottomMargin;
        addView(indicator, lp);
        // The attribute-free indicator's defaults are replaced with this view's values. The float
        // sizes are truncated to whole pixels.
        indicator.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        indicator.cellMargin = (int) indicatorItemMargin;
        indicator.cellRadius = (int) indicatorRadius;
        indicator.normalColor = indicatorNormalColor;
        indicator.selectedColor = indicatorSelectedColor;

        indicatorController = new IndicatorController(indicator);
        indicatorController.setAutoVisible(indicatorVisible);
    }

    /**
     * Repeats the attach-time setup so callers can start auto-scrolling without waiting for attach
     * or focus.
     */
    public void initAutoScroll() {
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public void startAutoScroll() {
        // Ignored while the task is missing or autoScroll is false. Each start also replaces the
        // scroller with one using animDuration.
        if (autoScrollTask != null && autoScroll) {
            autoScrollTask.schedule();
            setAnimationScroll((int) animDuration);
        }
    }

    public void pauseAutoScroll() {
        if (autoScrollTask == null) {
            return;
        }
        autoScrollTask.cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same task instance is reused across detach and reattach.
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchTime = System.currentTimeMillis();
        return super.onInterceptTouchEvent(ev);
    }

    public class ScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // At position -1 with pageScale 0.8, the factor is -0.2 * 1 + 1 = 0.8. The centred
            // page (position 0) stays at 1.
            float scaleFactor = (pageScale - 1f) * Math.abs(position) + 1f;
            float alphaFactor = (pageAlpha - 1f) * Math.abs(position) + 1f;

            // Pivoting on the edge nearer the centre makes side pages shrink toward the current
            // page.
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // abs stops alpha going negative when |position| grows beyond 1 / (1 - pageAlpha).
            page.setAlpha(Math.abs(alphaFactor));
        }
    }

    public class AutoScrollTask implements Runnable {

        /**
         * Calls d with the task, then c with the task and scrollDuration.
         */
        public void schedule() {
            weakHandler.d(this);
            weakHandler.c(this, scrollDuration);
        }

        @Override
        public void run() {
            // With an adapter of one item, or none, the page is left alone, but the task still
            // hands itself to c below.
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                int targetPage = pager.getCurrentItem() + 1;
                pager.setCurrentItem(targetPage);
            }
            weakHandler.c(this, scrollDuration);
        }

        public void cancel() {
            weakHandler.d(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        // Example: with a width of 720, pagePercent 0 and itemMargin 20, the pager is 680 px wide;
        // with pagePercent 0.5 it is 360 px. The width is set before the frame measures its
        // children.
        lp.width = (int) (pagePercent <= 0f ? screenWidth - itemMargin * 2f : screenWidth * pagePercent);
        pager.setLayoutParams(lp);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus gain starts auto-scrolling when autoScroll allows it. Focus loss cancels the task
        // and calls d with null.
        if (hasWindowFocus) {
            if (autoScrollTask == null) {
                autoScrollTask = new AutoScrollTask();
            }
            if (autoScroll) {
                startAutoScroll();
            }
        } else {
            if (autoScrollTask != null) {
                autoScrollTask.cancel();
            }
            if (weakHandler != null) {
                weakHandler.d(null);
            }
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        // Adapters that are not IndicatorAttachable never get the controller, so the indicator
        // shows its configured state.
        if (adapter instanceof IndicatorAttachable) {
            ((IndicatorAttachable) adapter).attachIndicator(indicatorController);
        }
    }

    public void setAnimationScroll(int duration) {
        try {
            // 通过反射替换ViewPager的Scroller，以控制翻页动画时长
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            // If the field lookup or the assignment throws, the trace is printed and the pager
            // keeps its existing scroller.
            scroller.setAccessible(true);
            Scroller mScroller = new Scroller(getContext(), new Interpolator() {

                @Override
                public float getInterpolation(float t) {
                    // (t - 1)^5 + 1 eases out: t = 0.5 already covers 96.875% of the distance.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
                    // Both overloads ignore the duration ViewPager requests, so even a jump of
                    // several pages takes exactly the given duration.
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            scroller.set(pager, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}
