package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

/**
 * A pull-to-refresh list inside a sticky parent: the list pulls down to refresh only once the
 * parent has scrolled its header away to the sticky offset.
 */
public class NestedPtrRecyclerView extends PullToRefreshVerticalRecyclerView {

    /**
     * The scrolling parent that holds a header above the list.
     */
    public interface StickyParent {
        boolean isScrolledToOffset();

        boolean isFlingBlocked();
    }

    public NestedPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private StickyParent findStickyParent() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof StickyParent) {
                return (StickyParent) parent;
            }
        }
        return null;
    }

    @Override
    public boolean isReadyForPullDown() {
        StickyParent parent = findStickyParent();
        return super.isReadyForPullDown() && (parent == null || parent.isScrolledToOffset());
    }
}
