/*
 * Sets per-item offsets for share lists: with spanCount 0 it spaces a single row, otherwise a grid
 * of spanCount columns, and every item gets bottomSpace below it. The constructor chooses the
 * mode. The three-argument constructor, which the no-argument one calls with 20 dp and no bottom
 * space, sets spanCount and reads includeEdge from ShareUtils.isTablet. The two-argument
 * constructor sets fixedCount and leaves spanCount, bottomSpace and includeEdge at their defaults.
 */
package share.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import device.DisplayUtils;
import share3.ShareUtils;

import org.velreren.context.QyContext;

/**
 * Spacing between share items for linear and grid layouts.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int horizontalSpace = DisplayUtils.dpToPx(20.0F);
    public int bottomSpace = 0;
    public int spanCount = 0;
    public int fixedCount = 0;
    public boolean includeEdge = false;

    public SpaceItemDecoration() {
        this(DisplayUtils.dpToPx(20.0F), 0, 0);
    }

    public SpaceItemDecoration(int horizontalSpace, int bottomSpace, int spanCount) {
        this.horizontalSpace = horizontalSpace;
        this.bottomSpace = bottomSpace;
        this.spanCount = spanCount;
        includeEdge = ShareUtils.isTablet(QyContext.getAppContext());
    }

    public SpaceItemDecoration(int horizontalSpace, int fixedCount) {
        this.horizontalSpace = horizontalSpace;
        this.fixedCount = fixedCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spanCount == 0) {
            getLinearOffsets(outRect, view, parent, state);
        } else {
            getGridOffsets(outRect, view, parent, state);
        }
    }

    public final void getLinearOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With fixedCount n, only position n-1 loses its right gap; for example, fixedCount 4
        // leaves position 3 flush, and any later position keeps the gap.
        if (fixedCount != 0) {
            if (parent.getChildAdapterPosition(view) == fixedCount - 1) {
                outRect.set(0, 0, 0, bottomSpace);
            } else {
                outRect.set(0, 0, horizontalSpace, bottomSpace);
            }
        } else {
            // Only the first item gets a left gap, so with 20 dp it sits 20 dp from the start and
            // every item has 20 dp after it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(horizontalSpace, 0, horizontalSpace, bottomSpace);
            } else {
                outRect.set(0, 0, horizontalSpace, bottomSpace);
            }
        }
    }

    public final void getGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first column gets gaps on both sides. On phones the last column gets none, while on
        // tablets it keeps a right gap. For example, with spanCount 4 on a phone, positions 0 and
        // 4 get both gaps, positions 3 and 7 get none, and the others get a right gap only.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.set(horizontalSpace, 0, horizontalSpace, bottomSpace);
        } else {
            if (parent.getChildAdapterPosition(view) % spanCount == (spanCount - 1) && !includeEdge) {
                outRect.set(0, 0, 0, bottomSpace);
            } else {
                outRect.set(0, 0, horizontalSpace, bottomSpace);
            }
        }
    }
}
