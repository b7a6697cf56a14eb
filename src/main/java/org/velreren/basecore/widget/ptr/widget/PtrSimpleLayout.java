/*
 * Pull-to-refresh container that holds a header, a footer and a scrollable content view, decides
 * when the content may be pulled down to refresh or up to load, and can draw its children through
 * a gray-skin paint. Every constructor calls the overridable factories for the three views, then
 * registers a position callback and a scroll listener. Subclasses supply the content view and
 * answer visibility queries through the abstract methods. The scroll listener starts an automatic
 * load once the last item is fully shown, and the position callback scrolls the list along as the
 * layout moves back after a pull-up load. canPullDown and canPullUp read the shared indicator and
 * the enable flags kept by the base class.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.gray.GraySkinHelper;
import org.velreren.basecore.widget.ptr.gray.IGraySkinView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public abstract class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> implements IGraySkinView{

    /**
     * Last visible position at which an automatic load was started; -1 means none yet, so the
     * first qualifying scroll can trigger one. doScroll skips auto-load while the last visible
     * position still equals this value, so each position fires at most once until
     * resetLastAutoLoadPosition clears it.
     */
    private int mLastAutoLoadPosition = -1;
    /**
     * When true, canPullUp still allows pulling up even while loading is disabled.
     */
    public boolean mEnableScrollAfterDisabled = true;
    private GraySkinHelper mGraySkinHelper = new GraySkinHelper();

    public PtrSimpleLayout(Context context) {
        super(context);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor, so the factory methods it calls execute before any subclass
     * field initializers. The views are set before initPtrCallback and the scroll listener are
     * registered, because both read mContentView and mLoadView when they run.
     */
    private void init(Context context) {
        setRefreshView(initRefreshView(context));
        setLoadView(initLoadView(context));
        setContentView(initContentView(context));

        initPtrCallback();

        addOnScrollListener(new WrapScrollListener<V>() {

            @Override
            public void onRecyclerViewScroll(RecyclerView view, int dx, int dy) {
                // RecyclerView reports only scroll deltas, so the visible range is read from the
                // view before the shared auto-load check.
                doScroll(RecyclerViewUtils.getFirstVisiblePosition(view), RecyclerViewUtils.getVisibleItemCount(view));
            }

            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                doScroll(firstVisibleItem, visibleItemCount);
            }

            @Override
            public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(V view, int scrollState) {
                // Flying load: when scrolling settles with loading enabled and the list can be
                // pulled up, a final velocity at or below the indicator's minimum flying velocity
                // moves the layout one unit past the load offset, with a duration argument of 200,
                // so it crosses the load threshold.
                if (!emptyContentView() && enableLoad && (null != mLoadView)
                        && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                    if (enableFlyingLoad) {
                        if (canPullUp() && mCurrentVelocity <= mPtrIndicator.getMinFlyingVelocityY()) {
                            tryToScrollTo(-mPtrIndicator.getOffsetToLoad() - 1, 200);
                        }
                    }
                }
            }

            private void doScroll(int firstVisibleItem, int visibleItemCount) {
                if (emptyContentView()) {
                    return;
                }
                // Example: with 10 as the first visible item and 6 visible items, the stored
                // position becomes 15, and later scroll events start no load until the last
                // visible position differs from 15. The status must also come before
                // PTR_STATUS_LOADING in enum order, so no load starts while one is running or in a
                // later state.
                if (enableLoad && enableAutoLoad && (mLoadView != null)
                        && (getLastVisiblePosition() != mLastAutoLoadPosition)) {
                    if (seeLastItemCompletely() && mStatus.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                        doAutoLoad();
                        mLastAutoLoadPosition = firstVisibleItem + visibleItemCount - 1;
                    }
                }
            }
        });

    }

    /**
     * Adds or moves a view into this layout at a fixed size and lays it out at (0,0) straight
     * away, without waiting for a layout pass. With fixedAtTop the view is appended as the last
     * child, which is drawn after the others by default; otherwise it is inserted at index 0.
     */
    public void addHugeScreenAdView(View view, int width, int height, boolean fixedAtTop) {
        if (view.getParent() == this) {
            final int index = indexOfChild(view);
            // A view that is already a child is left alone when it is the last child at an index
            // above 0, or when it sits at index 0 and fixedAtTop is false. For example, with 3
            // children, a view at index 2 returns early whatever fixedAtTop is.
            if ((index > 0 && getChildCount() - 1 == index) || (index == 0 && !fixedAtTop)) {
                return;
            }
        }
        ViewGroup.LayoutParams layoutParams;
        int oldTop = 0;
        // The old top is kept so a moved view can be shifted back to its previous vertical place
        // after the fresh layout at 0.
        if (view.getParent() != null) {
            oldTop = view.getTop();
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        if (fixedAtTop) {
            addView(view);
        } else {
            addView(view, 0);
        }
        // The mode is read from a raw size. For a plain pixel height such as 300 the mode bits are
        // zero, which is UNSPECIFIED, so it is turned into EXACTLY and the view measures exactly
        // 300 tall, while the width is only a maximum through AT_MOST.
        int heightMode = MeasureSpec.getMode(layoutParams.height);

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.EXACTLY;
        }
        view.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutParams.height, heightMode));
        view.layout(0, 0, layoutParams.width, layoutParams.height);
        // Only a view appended with fixedAtTop is shifted back to oldTop; a view inserted at index
        // 0 stays at 0.
        if (fixedAtTop && oldTop != 0) {
            view.offsetTopAndBottom(oldTop);
        }
    }

    /**
     * Switches the helper's gray state and invalidates, so drawChild repaints the children with
     * the new setting.
     */
    @Override
    public void apply(boolean isGrayModel) {
        if (isGrayModel) {
            mGraySkinHelper.enableGraySkin(this, false);
        } else {
            mGraySkinHelper.disableGraySkin(this, false);
        }
        invalidate();
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // While gray is on, each child that is not a RecyclerView is drawn into an offscreen layer
        // whose paint is applied when the layer is restored. RecyclerView children are drawn
        // plainly here.
        if (mGraySkinHelper.isEnableGraySkin() && !(child instanceof RecyclerView))  {
            canvas.saveLayer(null, mGraySkinHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            boolean ret = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return ret;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Lets the next scroll at the same last visible position start an automatic load again.
     */
    public void resetLastAutoLoadPosition() {
        mLastAutoLoadPosition = -1;
    }

    /**
     * Only the default header and footer types accept the color; other views are left as they are.
     */
    public void setAnimColor(int animColor) {
        if (mRefreshView instanceof HeaderView) {
            ((HeaderView)mRefreshView).setAnimColor(animColor);
        }

        if (mLoadView instanceof FooterView) {
            ((FooterView)mLoadView).setAnimColor(animColor);
        }
    }

    public void setHeaderAnimColor(int animColor) {
        if (mRefreshView instanceof HeaderView) {
            ((HeaderView)mRefreshView).setAnimColor(animColor);
        }
    }

    public HeaderView initRefreshView(Context context) {
        return new HeaderView(context);
    }

    public FooterView initLoadView(Context context) {
        return new FooterView(context);
    }

    /**
     * Registers a callback that, after a pull-up reaches the load threshold, scrolls the list by
     * the same amounts the layout moves on its way back toward the start position.
     */
    public void initPtrCallback() {
        mPtrUICallbackHolder.addPtrCallback(new SimplePtrUICallback() {

            private boolean mNeedScrollDown = false;
            private int mScrollDownOffset = 0;

            @Override
            public void onBeginRefresh() {
                // Armed only when this refresh began from a pull-up that has just reached the load
                // threshold; the running scroll total restarts at 0.
                if (enableLoad && mPtrIndicator.isPullingUp() && mPtrIndicator.justReadyLoad()) {
                    mNeedScrollDown = true;
                    mScrollDownOffset = 0;
                }
            }


            @Override
            public void onPositionChange(boolean isUnderTouch, PtrStatus status) {
                if (null == mContentView || null == mLoadView) {
                    return;
                }

                // While armed, with the position between -offsetToLoad and 0 and a positive
                // offset, the list is scrolled by that offset and the total is updated.
                if (mNeedScrollDown
                        && (mIndicator.getCurrentPosY() <= 0)
                        && (mIndicator.getCurrentPosY() >= -mIndicator.getOffsetToLoad())
                        && (mIndicator.getOffsetY() > 0) ) {
                    scrollListBy(mIndicator.getOffsetY());
                    mScrollDownOffset += mIndicator.getOffsetY();
                }

                // Disarms once the layout is back from the load position or the list has scrolled
                // at least the footer's height. Example: with a footer 120 tall and steps of 40,
                // it stops after the third step.
                if (mIndicator.justBackFromLoad() || mScrollDownOffset >= mLoadView.getMeasuredHeight()) {
                    mNeedScrollDown = false;
                    mScrollDownOffset = 0;
                }
            }
        });
    }

    @Override
    public boolean canPullDown() {
        // With content scrolling off, the front view is used for the check instead of the header.
        if(!mEnableContentScroll){
            return canPullDownWithNoScroll();
        }
        if (mContentView == null || mRefreshView == null || emptyContentView()) {
            return false;
        }
        // Past the start position a pull is already in progress, so it continues without
        // rechecking the list.
        if (!mPtrIndicator.isInStartPosition()){
            return true;
        }

        // if refresh header view has been showed, can pull down
        boolean hasRefreshHeaderShowed = mRefreshView.getTop() <= mContentView.getTop();
        // At rest, a pull-down needs refresh enabled, the first item fully visible, and the header
        // top at or above the content top.
        return enableRefresh && seeFirstItemCompletely() && hasRefreshHeaderShowed;
    }

    @Override
    public boolean canPullUp() {
        if (mContentView == null || mLoadView == null || emptyContentView()) {
            return false;
        }

        // Disabled loading blocks the pull only when mEnableScrollAfterDisabled is false; by
        // default the footer can still be pulled.
        if (!enableLoad && !mEnableScrollAfterDisabled) return false;

        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        }

        // if last item of list view see completely, can pull up
        return  seeLastItemCompletely();
    }

    /**
     * Same rules as canPullDown, but the content's top is compared with the front view's top.
     */
    private boolean canPullDownWithNoScroll() {
        if (null == mFrontView
                || null == mContentView
                || emptyContentView()) {
            return false;
        }
        if(!mPtrIndicator.isInStartPosition()){
            return true;
        }

        boolean frontViewShowed = mContentView.getTop() <= mFrontView.getTop();
        return (enableRefresh && seeFirstItemCompletely() && frontViewShowed);
    }

    /**
     * True when the content has nothing to show; the pull and auto-load checks return early on it.
     */
    public abstract boolean emptyContentView();

    public abstract V initContentView(Context context);

    public abstract IAdapter getIAdapter();

    public abstract void setIAdapter(IAdapter adapter);

    public abstract void addOnScrollListener(WrapScrollListener<V> onScrollListener);

    public abstract boolean seeFirstItemCompletely();

    public abstract boolean seeLastItemCompletely();

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract void setSelectionFromTop(int position, int offset);

    public abstract void scrollToFirstItem(boolean isTopShow);

    public abstract void smoothScrollToFirstItem(int position);

    public abstract int getListPaddingTop();

    public abstract int getListPaddingBottom();

    public abstract int getListPaddingLeft();

    public abstract int getListPaddingRight();

    public abstract void scrollListBy(int y);

    public abstract void smoothScrollBy(int y);


    @Override
    public void setPullLoadEnable(boolean pullLoadEnable) {
        super.setPullLoadEnable(pullLoadEnable);
        // The footer follows the flag only once both the footer and the content exist.
        if (mLoadView != null && mContentView != null) {
            mLoadView.setEnabled(pullLoadEnable);
        }
    }

    /**
     * Forwarded only when the content is a PinnedSectionRecyclerView; otherwise ignored.
     */
    public void setPageInfo(String pageInfo) {
        if (mContentView instanceof PinnedSectionRecyclerView) {
            ((PinnedSectionRecyclerView)mContentView).setPageInfo(pageInfo);
        }
    }

    public void setEnableScrollAfterDisabled(boolean enableScrollAfterDisabled) {
        mEnableScrollAfterDisabled = enableScrollAfterDisabled;
    }
}
