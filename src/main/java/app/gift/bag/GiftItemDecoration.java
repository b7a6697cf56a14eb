/*
 * Sets the gaps around each gift cell: every cell gets top and left spacing, and positions 6 and 7
 * of each run of eight also get right spacing.
 */
package app.gift.bag;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;

import app.widget.DensityUtils;

public class GiftItemDecoration extends RecyclerView.ItemDecoration {
    public int itemWidth = 0;
    public int itemSpacing = 0;

    public GiftItemDecoration(Context context, int spanCount) {
        // Width of one cell when five share the screen with four gaps; for example, screen 1080 px
        // and gap 20 px give (1080 - 80) / 5 = 200 px.
        itemWidth = (DensityUtils.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.item_gift_space) * 4) / 5;
        itemSpacing = DensityUtils.dpToPx(context, 9.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildLayoutPosition(view);
        // For example, position 14 gives column 6, so that cell also gets a right gap; no cell
        // gets a bottom gap.
        int column = index % 8;
        if (column == 6 || column == 7) {
            outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
        } else
            outRect.set(itemSpacing, itemSpacing, 0, 0);
    }


}
