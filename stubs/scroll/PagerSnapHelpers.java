package scroll;

import androidx.recyclerview.widget.RecyclerView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Stand-in: the overscroll-decor library's helper (me.everything.android.ui.overscroll.
 * OverScrollDecoratorHelper, served) under the name the code uses: attach gives a RecyclerView
 * the bounce effect, orientation 0 vertical, 1 horizontal.
 */
public final class PagerSnapHelpers {

    public static PagerSnapHelper attach(RecyclerView recyclerView, int orientation) {
        return new PagerSnapHelper(OverScrollDecoratorHelper.setUpOverScroll(recyclerView, orientation));
    }

    private PagerSnapHelpers() {
    }
}
