/*
 * ListView-backed pull-to-refresh layout that builds a PinnedSectionListView as its content and
 * answers the parent's visibility and scrolling queries from the list's own positions and child
 * bounds. The list holds one OnScrollListener, which forwards each event first to the deprecated
 * single listener and then to every registered listener in the order added. This is how the
 * parent's auto-load listener receives its events. Header and footer views are only added while no
 * adapter is attached, and adapters reach the list through setAdapter or setIAdapter.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.ScrollConvertUtils;

public class PtrSimpleListView extends PtrSimpleLayout<ListView> {
    private AbsListView.OnScrollListener mForwardScrollListener;
    private List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    /**
     * The superclass constructor calls addOnScrollListener before this class's field initializers
     * run, so the list can still be null at that point.
     */
    private void ensureScrollListeners() {
        if (null == mScrollListeners) {
            mScrollListeners = new ArrayList<AbsListView.OnScrollListener>();
        }
    }

    public PtrSimpleListView(Context context) {
        super(context);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PtrSimpleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addFooterView(View v) {
        if (null == v || null == mContentView) {
            return;
        }

        // Nothing is added once an adapter is attached.
        if (mContentView.getAdapter() != null) {
            return;
        }

        // skip views that are already in the list
        try {
            // A view already in the list is skipped; a NullPointerException from the position
            // lookup is ignored, and the view is then added.
            if (mContentView.getPositionForView(v) != -1) {
                return;
            }
        }catch (NullPointerException e) {}
        mContentView.addFooterView(v);
    }

    public void addHeaderView(View v) {
        if (null == v || null == mContentView) {
            return;
        }

        // Same rules as addFooterView: no adapter yet, and no view that is already present.
        if (mContentView.getAdapter() != null) {
            return;
        }

        // skip views that are already in the list
        try {
            if (mContentView.getPositionForView(v) != -1) {
                return;
            }
        }catch (NullPointerException e) {}
        mContentView.addHeaderView(v);
    }

    /**
     * Listeners run in the order added; an instance added twice runs twice.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        ensureScrollListeners();
        mScrollListeners.add(onScrollListener);
    }

    @Override
    public void addOnScrollListener(WrapScrollListener<ListView> onScrollListener) {
        ensureScrollListeners();
        // The wrapper is converted into a plain AbsListView listener bound to the content view, so
        // it joins the same fan-out list.
        mScrollListeners.add(ScrollConvertUtils.convertWrapToAbsScroll(onScrollListener, getContentView()));
    }

    public ListAdapter getAdapter() {
        return (null != mContentView) ? mContentView.getAdapter() : null;
    }

    @Override
    public boolean emptyContentView() {
        // True without a list, without an adapter, or while the list has no laid-out child.
        return (mContentView == null || mContentView.getAdapter() == null || mContentView.getChildCount() == 0
                || mContentView.getChildAt(0) == null);
    }

    @Override
    public ListView initContentView(Context context) {
        // Dividers, the scrollbar, the selector highlight, the scrolling cache, fading edges and
        // overscroll are all turned off. The layout's own background, if any, is also set on the
        // list.
        ListView contentView = new PinnedSectionListView(context);
        contentView.setDivider(null);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setLayoutParams(generateDefaultLayoutParams());
        contentView.setSelector(new ColorDrawable());
        contentView.setScrollingCacheEnabled(false);
        contentView.setFadingEdgeLength(0);
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Drawable bg = getBackground();
        if (null != bg) {
            contentView.setBackgroundDrawable(bg);
        }

        // This is the only listener the ListView itself holds. Every other listener is reached
        // through it, so a listener set directly on the list would replace it and cut them all
        // off.
        contentView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != mForwardScrollListener) {
                    mForwardScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                if (null != mScrollListeners) {
                    for (AbsListView.OnScrollListener listener : mScrollListeners) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != mForwardScrollListener) {
                    mForwardScrollListener.onScrollStateChanged(view, scrollState);
                }

                if (null != mScrollListeners) {
                    for (AbsListView.OnScrollListener listener : mScrollListeners) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });

        return contentView;
    }

    @Override
    public IAdapter getIAdapter() {
        // Null when no adapter is set or when the adapter does not implement IAdapter.
        ListAdapter adapter = mContentView.getAdapter();
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }

        return null;
    }

    @Override
    public boolean seeFirstItemCompletely() {
        boolean seeFirstCompletely = false;
        final View firstView = mContentView.getChildAt(0);
        if (null != firstView) {
            // Fully visible means adapter position 0 is first on screen and its top is not above
            // the list's top edge.
            seeFirstCompletely = (mContentView.getFirstVisiblePosition() == 0 && firstView.getTop() >= 0);
        }

        return seeFirstCompletely;
    }

    @Override
    public boolean seeLastItemCompletely() {
        // Example: 20 rows give lastItemIndex 19, and the result is true only when row 19 is the
        // last visible position and the last child's bottom lies within the list height. The
        // adapter is read directly, so callers check emptyContentView first.
        int lastItemIndex = mContentView.getAdapter().getCount() - 1;
        View lastView = mContentView.getChildAt(mContentView.getChildCount() - 1);

        boolean seeLastCompletely = false;
        if (lastView != null) {
            seeLastCompletely = (lastView.getBottom() <= mContentView.getHeight());
        }

        return (mContentView.getLastVisiblePosition() == lastItemIndex) && seeLastCompletely;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mContentView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return mContentView.getLastVisiblePosition();
    }

    /**
     * Removes one entry that matches by equals; the null guard lets this run before the list
     * exists.
     */
    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        ensureScrollListeners();
        mScrollListeners.remove(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        if (null != mContentView) {
            mContentView.setAdapter(adapter);
        }
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // Null clears the adapter; a non-null IAdapter that is not a ListAdapter is ignored.
        if (adapter instanceof ListAdapter) {
            setAdapter((ListAdapter) adapter);
        } else if(null == adapter) {
            //remove adapter
            setAdapter(null);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (null != mContentView) {
            mContentView.setOnItemClickListener(listener);
        }
    }

    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Kept apart from the listener list and called before it; setting null removes it.
        mForwardScrollListener = onScrollListener;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        mContentView.setSelectionFromTop(position, y);
    }

    @Override
    public void scrollToFirstItem(boolean isTopShow) {
        // With isTopShow, the list first jumps to position 4 if it is further down and then
        // animates to the top, so the animation covers only a few rows. Otherwise it jumps
        // straight to position 0.
        if (isTopShow) {
            smoothScrollToFirstItem(4);
        } else {
            mContentView.setSelection(0);
            mContentView.onWindowFocusChanged(false);
        }
    }

    @Override
    public void smoothScrollToFirstItem(int position) {
        // Jumping to position first shortens the smooth scroll that follows.
        if (getFirstVisiblePosition() > position) {
            mContentView.setSelection(position);
        }
        mContentView.smoothScrollToPosition(0);
    }

    @Override
    public int getListPaddingTop() {
        return mContentView.getListPaddingTop();
    }

    @Override
    public int getListPaddingBottom() {
        return mContentView.getListPaddingBottom();
    }

    @Override
    public int getListPaddingRight() {
        return mContentView.getListPaddingRight();
    }

    @Override
    public int getListPaddingLeft() {
        return mContentView.getListPaddingLeft();
    }


    @Override
    public void scrollListBy(int y) {
        // ListViewCompat provides scrollListBy on older platform levels too.
        ListViewCompat.scrollListBy(mContentView, y);
    }

    @Override
    public void smoothScrollBy(int y) {
        // The duration is the platform's short animation time.
        mContentView.smoothScrollBy(y, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }


}
