/*
 * Estimates how far a ScrollView, ListView or RecyclerView has scrolled from its top, or how much
 * content is left below its visible area. It returns 0 for a null view, an unsupported type, a
 * list with no children or a missing adapter. For the two list types it takes every item to be as
 * tall as the visible edge child, so the estimate is exact only for uniform rows.
 */
package ui.scroll;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollOffsetHelper {

    public int getScrollOffset(View view, boolean isTop) {
        if (view == null) {
            return 0;
        }
        if (view instanceof ScrollView) {
            if (isTop) {
                return view.getScrollY();
            }
            ScrollView scrollView = (ScrollView) view;
            View group = scrollView.getChildAt(0);
            // The ScrollView must have a child. The remainder is the content's bottom minus the
            // visible bottom: content 2000, height 800 and scrollY 500 give 700.
            return group.getBottom() - (scrollView.getHeight() +
                    scrollView.getScrollY());
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (listView.getChildCount() <= 0) {
                return 0;
            }
            int total = 0;
            if (listView.getAdapter() == null) {
                return 0;
            }
            if (isTop) {
                View child = listView.getChildAt(0);
                int top = child.getTop();
                // The first visible position is 4 with rows 100 high and the first child's top at
                // -30, which gives 4 * 100 + 30 = 430.
                total = listView.getFirstVisiblePosition() * child.getHeight() - top;
            } else {
                View child = listView.getChildAt(listView.getChildCount() - 1);
                // 20 items, last visible position 9, rows 100 high, child bottom 950 and list
                // bottom 900 give 10 * 100 + 50 = 1050.
                total = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * child.getHeight() + child.getBottom() - listView.getBottom();
            }
            return total;
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() <= 0) {
                return 0;
            }
            int total = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (recyclerView.getAdapter() == null) {
                return 0;
            }
            if (isTop) {
                View child = recyclerView.getChildAt(0);
                // Decorated bounds are used, so item decorations count toward each row's height
                // and position.
                int top = layoutManager.getDecoratedTop(child);
                total = recyclerView.
                        getChildLayoutPosition(child) * layoutManager.getDecoratedMeasuredHeight(child) - top;
            } else {
                View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                int bottom = layoutManager.getDecoratedBottom(child);
                // Multiplies by the number of items after the last visible one, as the ListView
                // branch does.
                total = (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(child) - 1) * layoutManager.getDecoratedMeasuredHeight(child) + bottom - recyclerView.getBottom();
            }
            return total;
        } else {
            return 0;
        }
    }
}
