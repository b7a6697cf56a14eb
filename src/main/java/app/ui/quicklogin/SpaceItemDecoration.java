/*
 * Adds spacing pixels to the right of each item except the last one in the adapter.
 */
package app.ui.quicklogin;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util7.StringUtils2;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpaceItemDecoration(int pSpacing) {
        StringUtils2.dpToPx(25.0F);
        spacing = pSpacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The last item gets no gap. With no adapter, itemCount is 0 and only a view whose
        // position is -1 skips the gap.
        if (position == itemCount - 1) {
            return;
        }
        outRect.right = spacing;
    }
}
