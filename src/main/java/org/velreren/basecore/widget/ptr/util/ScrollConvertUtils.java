package org.velreren.basecore.widget.ptr.util;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

/**
 * Turns a WrapScrollListener into the listener that a ListView or a RecyclerView takes.
 */
public class ScrollConvertUtils {

    public static AbsListView.OnScrollListener convertWrapToAbsScroll(final WrapScrollListener<ListView> listener, final ListView listView) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(listView, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                listener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }

    public static RecyclerView.OnScrollListener convertWrapToRecyclerScroll(final WrapScrollListener<RecyclerView> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onRecyclerViewScroll(recyclerView, dx, dy);
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                listener.onScroll(recyclerView, RecyclerViewUtils.getFirstVisiblePosition(recyclerView),
                        RecyclerViewUtils.getVisibleItemCount(recyclerView), adapter == null ? 0 : adapter.getItemCount());
            }
        };
    }
}
