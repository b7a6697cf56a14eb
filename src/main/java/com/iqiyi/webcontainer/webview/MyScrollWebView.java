/*
 * A WebView that, when pulled past the top of its content, moves itself down by a third or so of
 * the finger travel and shows an optional head text view above the page. On release it animates
 * back to its place and calls a push callback. onTouchEvent resets the gesture state on each down
 * and drives the offset while the head is shown. overScrollBy feeds scroll deltas into the same
 * offset logic and pins the content at the top while the head shows. The flags headShown, version,
 * touchFinished and redirectPending are shared between these two paths. With fitSideScroll set,
 * the view asks its parent not to intercept horizontal moves, and it releases the parent again at
 * a horizontal edge.
 */
package com.iqiyi.webcontainer.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log3.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ViewPager;

public class MyScrollWebView extends WebView {

    public interface ScrollCallback{
        void callback();
    }

    //滑动速度因子
    public final double scrollFactor = 3.5;

    public boolean scrollEnable = true; //是否允许滑动
    public boolean headShown = false; //是否展示头部
    public boolean touchFinished = false;//touch事件是否已完成；
    /**
     * version is the accumulated vertical drag since the head appeared (negative means pulled
     * down); headTextHeight caches the measured text height.
     */
    public int lastTouchY,version=0,headTextHeight =0;
    public TextView headView;//头部View
    public boolean syncHeadText = true,redirectPending = false;

    public ScrollCallback pushCallback;
    public ValueAnimator translationAnimator;
    public boolean mayBeRedirect = false;
    public boolean fitSideScroll = false;// 适配两侧还有viewpager

    public MyScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public MyScrollWebView(Context context, AttributeSet attrSet){
        super(context, attrSet);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public void setHeadView(TextView tv){
        this.headView = tv;
    }

    public void setScrollEnable(boolean enable){ this.scrollEnable = enable;}

    public void setPushCallback(ScrollCallback scrollCallback){
        this.pushCallback = scrollCallback;
    }

    public void setFitSideScrollEnable(boolean fitSideScrollEnable) {
        this.fitSideScroll = fitSideScrollEnable;
    }

    // 获取头部文本的高度，只计算一次
    private int getHeadTextHeight(){
        // The result is cached once it is positive, so later changes to the head view's text size
        // are not picked up. Callers must check that headView is non-null first.
        if(headTextHeight<=0){
            Paint text = new Paint();
            text.setTextSize(headView.getTextSize());
            text.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt metrics = text.getFontMetricsInt();
            // Example: descent 5, ascent -15 and top padding 4 give 5 + 15 + 2*4 = 28 pixels.
            headTextHeight = metrics.descent-metrics.ascent+2*headView.getPaddingTop();
        }
        return headTextHeight;
    }

    public void setMayBeRedirect(boolean mayBeRedirectFlag){
        this.mayBeRedirect = mayBeRedirectFlag;
    }

    /**
     * 返回直接父容器；父容器不是 Viewpager、AbsListView、ScrollView、HorizontalScrollView 时继续向上遍历
     * */
    public final ViewParent getScrollParent(View baseView){
        // The value returned is always baseView's direct parent, or null when the view is
        // detached; callers use it to toggle requestDisallowInterceptTouchEvent.
        ViewParent viewParent = baseView.getParent();
        if(viewParent==null)return null;
        if(!(viewParent instanceof ViewPager ||
                viewParent instanceof AbsListView || viewParent instanceof ScrollView ||
                viewParent instanceof HorizontalScrollView) && viewParent instanceof View){
            getScrollParent((View)viewParent);
        }
        return viewParent;
    }

    public final void animateHeadOffset(int from,int to) {
        if(translationAnimator==null){
            translationAnimator = new ValueAnimator();
        }

        // Each update writes the animated integer straight into this view's translationY, moving
        // the whole WebView back toward its place.
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mvalue = (Integer) animation.getAnimatedValue();
                setTranslationY(mvalue);
            }
        });
        translationAnimator.setIntValues(from,to);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new DecelerateInterpolator());
        translationAnimator.start();
    }

    public final void showHeadView(){
        if(headView!=null){
            headView.setVisibility(View.VISIBLE);
        }
    }
    public final void hideHeadView(){
        if(headView!=null){
            headView.setVisibility(View.GONE);
        }
    }

    public final void onHeadScroll(int dy){
        //判断展示
        if(getScrollY()+dy<getTop()){
            if(headShown==false){
                showHeadView();
                Logger2.log("ScrollWebView","show head view");
            }
            headShown = true;
        }else if(version>0){
            if(headShown == true){
                hideHeadView();
                Logger2.log("ScrollWebView","hide head view");
            }
            headShown = false;
        }

        if(headShown){
            version += dy;

            if(version<=0){
                // Adding 0.5 and then casting, for example with version -35: -35 / 3.5 = -10, plus
                // 0.5 = -9.5, cast to -9, so the offset is 9 pixels.
                int off = Math.abs((int)(version/scrollFactor+0.5));
                setTranslationY(off);
                //头部文字位置修正
                if(syncHeadText && headView!=null && off >= getHeadTextHeight()){
                    headView.setTranslationY((off-getHeadTextHeight())/2.0f);
                }
            }

        }else{
            setTranslationY(0);
            if(syncHeadText && headView!=null){
                headView.setTranslationY(0);
            }
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {


        // A horizontal clamp means the content hit a side edge, so the parent, for example a
        // pager, may take the gesture again.
        if (clampedX) {
            ViewParent scrollParent = getScrollParent(this);
            if (scrollParent != null) {
                scrollParent.requestDisallowInterceptTouchEvent(false);
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This reset runs on every event, even when scrolling is disabled.
        setMayBeRedirect(false);// 重置标记
        if (!scrollEnable) {return super.onTouchEvent(event);}
        //状态重置
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // A new gesture starts with the head hidden and no accumulated drag, so state from the
            // last pull cannot leak in.
            headShown = false;
            version = 0;
            touchFinished = false;
            lastTouchY = (int)event.getY();
        }

        if(touchFinished==false && event.getAction()==MotionEvent.ACTION_MOVE){
            //已经展示头部view了，继续事件控制
            if(headShown){
                int dy = this.lastTouchY-(int)event.getY();
                this.lastTouchY = (int)event.getY();
                onHeadScroll(dy);
                // While the head stays shown the event is consumed, so the WebView does not also
                // scroll its content. If this move hid the head, redirectPending makes the next
                // overScrollBy cancel the content scroll.
                if(headShown){
                    return true;
                }else{
                    this.redirectPending = true;
                }
            }else if(fitSideScroll && version==0){
                // 继续走 super.onTouchEvent
                ViewParent scrollParent = getScrollParent(this);
                if(scrollParent!=null){
                    // Only before any vertical head movement (version 0) does the parent get
                    // blocked, so horizontal swipes reach the page instead of a side pager.
                    scrollParent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(event);
            }
        }

        //抬起或取消时还原位置
        if(event.getAction()==MotionEvent.ACTION_UP
                || event.getAction()==MotionEvent.ACTION_CANCEL){
            if(headShown){
                // Same rounding as in onHeadScroll; the view animates from that offset back to 0
                // over 200 ms.
                int off = Math.abs((int)(version/scrollFactor+0.5));
                animateHeadOffset(off, 0);
                //头部逻辑处理
                if(syncHeadText){
                    if(headView!=null){
                        headView.setTranslationY(0);
                    }
                }
                if(this.pushCallback!=null){
                    pushCallback.callback();
                }
            }
            // Marks the gesture done so overScrollBy stops driving the head until the next down
            // event.
            touchFinished = true;
        }

        lastTouchY = (int)event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {


        // Head handling is skipped when scrolling is disabled, or when fitSideScroll is on and the
        // content is already scrolled horizontally.
        if(scrollEnable && !(fitSideScroll && scrollX>0) ){
            if(!touchFinished){
                onHeadScroll(deltaY);
                if(headShown){
                    // Setting deltaY to -scrollY makes the new position scrollY + deltaY equal 0.
                    // For example, scrollY 12 gives deltaY -12, so the content stays pinned at the
                    // top while the view itself moves.
                    deltaY = -1*scrollY;// 抵消当前滚动位置
                }
            }
            if(redirectPending){
                deltaY = -1*scrollY;redirectPending = false;// 抵消当前滚动位置
            }
        }else{
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            // Errors from the platform here are printed instead of thrown, so the constructors
            // still finish.
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
