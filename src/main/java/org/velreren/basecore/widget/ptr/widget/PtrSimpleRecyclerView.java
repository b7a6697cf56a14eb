/*
 * A pull-to-refresh layout whose scrolling content is a RecyclerView, created in initContentView
 * as a PinnedSectionRecyclerView. Adapter, layout manager, decorations, animators and scroll
 * listeners are forwarded to that inner view, and calls made before it exists are dropped.
 * Position and selection work is handed to RecyclerViewUtils, while the overridden edge queries
 * (empty, first item fully shown, last item fully shown) check for the adapter and layout manager
 * first, so an unconfigured list reports as empty or not at an edge.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.internal.IAdapter;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.basecore.widget.ptr.util.ScrollConvertUtils;

public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {

    public PtrSimpleRecyclerView(final Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSimpleRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public PtrSimpleRecyclerView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Like the other forwarding setters, this only has an effect once mContentView exists, and
     * otherwise it is ignored without error.
     */
    public void addItemDecoration(final RecyclerView.ItemDecoration decoration) {
        if (mContentView != null) {
            mContentView.addItemDecoration(decoration);
        }
    }

    @Override
    public void addOnScrollListener(WrapScrollListener<RecyclerView> listener) {
        // Converts the generic wrapper into a RecyclerView.OnScrollListener and sends it through
        // the overload below, so it gets the same null guard.
        addOnScrollListener(ScrollConvertUtils.convertWrapToRecyclerScroll(listener));
    }

    public void addOnScrollListener(final RecyclerView.OnScrollListener listener) {
        if (mContentView != null) {
            mContentView.addOnScrollListener(listener);
        }
    }

    @Override
    public boolean emptyContentView() {
        // A list with no layout manager or no adapter counts as empty, not only one with zero
        // items, and the short-circuit order keeps getItemCount from being reached on a null
        // adapter.
        return null == mContentView || null == mContentView.getLayoutManager() ||
                null == mContentView.getAdapter() || mContentView.getAdapter().getItemCount() == 0;
    }

    @Override
    public IAdapter getIAdapter() {
        // Expects mContentView to exist. A null adapter or one that does not implement IAdapter
        // yields null, because instanceof is false for both.
        RecyclerView.Adapter adapter = mContentView.getAdapter();
        if (adapter instanceof IAdapter) {
            return (IAdapter) adapter;
        }
        return null;
    }

    @Override
    public void initPtr(final Context context) {
        super.initPtr(context);
        // Nested scrolling is switched on after the base setup runs.
        setEnableNestedScroll(true);
    }

    @Override
    public RecyclerView initContentView(final Context context) {
        // The list never shows overscroll glow and takes over the layout's own background
        // drawable, if it has one.
        PinnedSectionRecyclerView recyclerView = new PinnedSectionRecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(generateDefaultLayoutParams());
        Drawable bg = getBackground();
        if (bg != null) {
            recyclerView.setBackgroundDrawable(bg);
        }
        return recyclerView;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils.getFirstVisiblePosition(mContentView);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils.getLastVisiblePosition(mContentView);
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

    public void removeOnScrollListener(final RecyclerView.OnScrollListener listener) {
        if (mContentView != null) {
            mContentView.removeOnScrollListener(listener);
        }
    }

    @Override
    public void scrollListBy(final int distance) {
        mContentView.scrollBy(0, distance);
    }

    @Override
    public void scrollToFirstItem(final boolean animated) {
        if (animated) {
            // The animated path uses 4 as the critical position. For example, with item 20 first
            // visible, the list jumps to item 4 and then smooth-scrolls the rest of the way to 0.
            smoothScrollToFirstItem(4);
        } else {
            RecyclerViewUtils.setSelection(mContentView, 0);
            mContentView.onWindowFocusChanged(false);
        }
    }

    @Override
    public boolean seeFirstItemCompletely() {
        // True only when item 0 is completely visible. A missing layout manager gives false.
        return null != mContentView && null != mContentView.getLayoutManager() &&
                RecyclerViewUtils.getFirstCompletelyVisiblePosition(mContentView) == 0;
    }

    @Override
    public boolean seeLastItemCompletely() {
        // The last completely visible position must equal the last adapter index. For example,
        // with 10 items it must be 9.
        return null != mContentView && null != mContentView.getLayoutManager() &&
                null != mContentView.getAdapter() && RecyclerViewUtils.getLastCompletelyVisiblePosition
                (mContentView) == mContentView.getAdapter().getItemCount() - 1;
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        if (mContentView != null) {
            mContentView.setAdapter(adapter);
        }
    }

    public void setItemAnimator(final RecyclerView.ItemAnimator animator) {
        if (mContentView != null) {
            mContentView.setItemAnimator(animator);
        }
    }

    public void setLayoutManager(final RecyclerView.LayoutManager layout) {
        if (mContentView != null) {
            mContentView.setLayoutManager(layout);
        }
    }

    @Override
    public void setSelectionFromTop(final int selection, final int top) {
        RecyclerViewUtils.setSelectionFromTop(mContentView, selection, top);
    }

    @Override
    public void smoothScrollBy(final int smoothDuration) {
        // The argument goes to RecyclerView.smoothScrollBy as the vertical distance in pixels.
        mContentView.smoothScrollBy(0, smoothDuration);
    }

    @Override
    public void smoothScrollToFirstItem(final int criticalPosition) {
        // jump close to the top first so the smooth scroll stays short
        if (getFirstVisiblePosition() > criticalPosition) {
            RecyclerViewUtils.setSelection(mContentView, criticalPosition);
        }
        mContentView.smoothScrollToPosition(0);
    }

    @Override
    public void setIAdapter(IAdapter adapter) {
        // A non-null IAdapter that is not a RecyclerView.Adapter is ignored and leaves the current
        // adapter in place. Null clears the adapter.
        if (adapter instanceof RecyclerView.Adapter) {
            setAdapter((RecyclerView.Adapter) adapter);
        } else if (adapter == null) {
            setAdapter(null);
        }
    }
}
