/*
 * Smooth-scrolls a RecyclerView so the target item ends up centered in the list, not just scrolled
 * into view. smoothScrollToPosition swaps the default scroller for CenterSmoothScroller, which
 * only changes how far to move once the target view has been laid out.
 */
package com.iqiyi.melmetor.ui.beauty;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A fresh scroller is built for each call because a smooth scroller is started once per
        // target position.
        RecyclerView.SmoothScroller smoothScroller = new CenterLayoutManager.CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box midpoint minus the view midpoint and ignores snapPreference. For
            // example, box 0..1000 and view 800..900 give 500 - 850 = -350, which moves the view
            // 350px toward the start so its center lands on 500. Integer division rounds each
            // half-length down.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
