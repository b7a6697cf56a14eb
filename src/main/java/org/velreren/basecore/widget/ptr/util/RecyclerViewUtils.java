package org.velreren.basecore.widget.ptr.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Visible positions and selection of a RecyclerView whatever its layout manager: linear and grid
 * managers answer directly, a staggered grid by the smallest (first) or largest (last) span, any
 * other by its children. -1 stands for no position.
 */
public class RecyclerViewUtils {

    public static int getFirstVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return min(((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null));
        }
        return view.getChildCount() == 0 ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(view.getChildAt(0));
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return min(((StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions(null));
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getTop() >= 0 && child.getBottom() <= view.getHeight()) {
                return view.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return max(((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null));
        }
        int count = view.getChildCount();
        return count == 0 ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(view.getChildAt(count - 1));
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return max(((StaggeredGridLayoutManager) lm).findLastCompletelyVisibleItemPositions(null));
        }
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            View child = view.getChildAt(i);
            if (child.getTop() >= 0 && child.getBottom() <= view.getHeight()) {
                return view.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getVisibleItemCount(RecyclerView view) {
        int first = getFirstVisiblePosition(view);
        int last = getLastVisiblePosition(view);
        return first < 0 || last < 0 ? 0 : last - first + 1;
    }

    public static void setSelection(RecyclerView view, int position) {
        setSelectionFromTop(view, position, 0);
    }

    /** Scrolls so that the item at position stands top pixels below the list's top. */
    public static void setSelectionFromTop(RecyclerView view, int position, int top) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, top);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, top);
        } else {
            view.scrollToPosition(position);
        }
    }

    private static int min(int[] positions) {
        int result = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p >= 0 && (result < 0 || p < result)) {
                result = p;
            }
        }
        return result;
    }

    private static int max(int[] positions) {
        int result = RecyclerView.NO_POSITION;
        for (int p : positions) {
            if (p > result) {
                result = p;
            }
        }
        return result;
    }
}
