package org.velreren.basecore.widget.ptr.internal;

import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One scroll listener for each kind of content view of a pull-to-refresh layout: the list or
 * recycler view's own scroll, the scroll in first visible item, visible count and total, and the
 * scroll state (0 is idle for both).
 */
public abstract class WrapScrollListener<V> {

    public abstract void onRecyclerViewScroll(RecyclerView view, int dx, int dy);

    public abstract void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public abstract void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public abstract void onScrollStateChanged(V view, int scrollState);
}
