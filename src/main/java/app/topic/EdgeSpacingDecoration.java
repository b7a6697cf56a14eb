/*
 * Adds a fixed right gap after every item in a list, and a 16dp left gap before the first item
 * only.
 */
package app.topic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public EdgeSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // spacing is applied as raw pixels, while the first item's left offset is converted from
        // dp.
        outRect.right = spacing;
        if (parent.getChildPosition(view) == 0) {
            outRect.left = DensityUtils.dp2px(view.getContext(), 16f);
        }
    }
}
