package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The vertical pull-to-refresh list laid out as a two-column grid; callers set span sizes through
 * getGridLayoutManager().
 */
public class PullToRefreshGridView extends PullToRefreshVerticalRecyclerView {
    public GridLayoutManager gridLayoutManager;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridLayoutManager = new GridLayoutManager(context, 2);
        getRefreshableView().setLayoutManager(gridLayoutManager);
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }
}
