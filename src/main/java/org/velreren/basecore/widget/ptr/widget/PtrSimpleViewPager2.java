/*
 * A pull-to-refresh layout whose content is a ViewPager2 rather than a scrolling list. A
 * page-change callback registered in initContentView keeps two flags: at the first page with no
 * drag offset, and on the last page. seeFirstItemCompletely and seeLastItemCompletely combine
 * these flags with the current item, and canPullDown and canPullUp add the indicator state and the
 * refresh and load switches. Operations that scroll by distance or select by offset do nothing
 * here, and both visible-position queries return the current page.
 */
package org.velreren.basecore.widget.ptr.widget;

import router.FloatUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class PtrSimpleViewPager2 extends PtrSimpleLayout<ViewPager2> {
    /**
     * Both flags are written only by onPageScrolled, so they stay false until the pager reports
     * its first scroll.
     */
    public boolean mViewPagerCanPullDown;
    public boolean mViewPagerCanPullUp;

    public PtrSimpleViewPager2(Context context) {
        this(context, null);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PtrSimpleViewPager2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ViewPager2 initContentView(Context context) {
        ViewPager2 viewPager2 = new ViewPager2(context);
        viewPager2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager2.setLayoutParams(generateDefaultLayoutParams());
        Drawable bg = getBackground();
        if (bg != null) {
            viewPager2.setBackgroundDrawable(bg);
        }

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pull-down is allowed only on page 0 with a zero offset. For example, position 0
                // with offset 0.3 mid-swipe gives false.
                mViewPagerCanPullDown = position == 0 && FloatUtils.floatEquals(positionOffset, 0);
                // The last page index, or -1 when there is no adapter. Because the callback's
                // position is never negative, -1 keeps the pull-up flag false.
                final int currentPos = null == mContentView || mContentView.getAdapter() == null ?
                        -1 : mContentView.getAdapter().getItemCount() - 1;
                mViewPagerCanPullUp = position == currentPos;
            }
        });
        return viewPager2;
    }

    @Override
    public void initPtr(Context context) {
        super.initPtr(context);
        setEnableNestedScroll(true);
    }

    /**
     * Wrapped scroll listeners are ignored for the pager.
     */
    @Override
    public void addOnScrollListener(WrapScrollListener<ViewPager2> listener) {
        //do nothing
    }

    @Override
    public int getFirstVisiblePosition() {
        // Only one page is treated as visible, so the first and last visible positions are both
        // the current item.
        return mContentView.getCurrentItem();
    }

    @Override
    public int getLastVisiblePosition() {
        return mContentView.getCurrentItem();
    }

    @Override
    public int getListPaddingBottom() {
        return mContentView.getPaddingBottom();
    }

    @Override
    public int getListPaddingLeft() {
        return mContentView.getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return mContentView.getPaddingRight();
    }

    @Override
    public int getListPaddingTop() {
        return mContentView.getPaddingTop();
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        if (adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }

    @Override
    public void scrollListBy(int distance) {
        // do nothing
    }

    @Override
    public void scrollToFirstItem(boolean animation) {
        // do nothing
    }

    @Override
    public boolean seeFirstItemCompletely() {
        // Both the current item and the callback flag must agree, so a pager on page 0 that has
        // not settled at zero offset cannot pull down.
        return null != mContentView && mContentView.getCurrentItem() == 0 && mViewPagerCanPullDown;
    }

    @Override
    public boolean seeLastItemCompletely() {
        return null != mContentView && null != mContentView.getAdapter() &&
                mContentView.getCurrentItem() == mContentView.getAdapter().getItemCount() - 1 && mViewPagerCanPullUp;
    }

    @Override
    public void setSelectionFromTop(int selection, int top) {
        // do nothing
    }

    @Override
    public void smoothScrollBy(int duration) {
        // do nothing
    }

    @Override
    public void smoothScrollToFirstItem(int duration) {
        // do nothing
    }

    @Override
    public boolean emptyContentView() {
        return null == mContentView || mContentView.getAdapter() == null ||
                mContentView.getAdapter().getItemCount() == 0;
    }

    @Override
    public IAdapter getIAdapter() {
        RecyclerView.Adapter adapter = mContentView.getAdapter();
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }
        return null;
    }

    @Override
    public boolean canPullDown() {
        // Once the indicator has left its start position the pull continues. Otherwise refresh
        // must be enabled, the first page must be settled, and the refresh view's top must be at
        // or above the pager's top.
        if (null != mContentView && null != mRefreshView && !emptyContentView()) {
            if (!mPtrIndicator.isInStartPosition()) {
                return true;
            }
            boolean refreshAbove = mRefreshView.getTop() <= mContentView.getTop();
            boolean mIsHandleScrollTouch = enableRefresh;
            return mIsHandleScrollTouch && seeFirstItemCompletely() && refreshAbove;
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        // Loading may be disabled while mEnableScrollAfterDisabled still allows the gesture. An
        // in-progress pull continues, and otherwise the last page must be showing.
        if (null != mContentView && null != mLoadView && !emptyContentView() &&
                (enableLoad || mEnableScrollAfterDisabled)) {
            if (!mPtrIndicator.isInStartPosition()) {
                return true;
            }
            return seeLastItemCompletely();
        } else {
            return false;
        }
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    /**
     * ViewPager2 manages its own layout, so a layout manager passed here is discarded.
     */
    public void setLayoutManager(final RecyclerView.LayoutManager layout) {
        // do nothing
    }
}
