/*
 * Lays out RecyclerView items as a grid; each constructor only passes its arguments to
 * GridLayoutManager.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager with the same constructors and no predictive item animations.
 */
public class GridPageLayoutManager extends GridLayoutManager {

    public GridPageLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public GridPageLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip its pre-layout pass, so change animations have
        // no pre-layout positions to work from.
        return false;
    }
}
