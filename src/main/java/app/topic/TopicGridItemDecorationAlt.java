/*
 * Applies the same three-column spacing of 114dp cells as TopicGridItemDecoration. Here the column
 * count starts at position 0, and every item, including the first ones, gets a bottom offset.
 */
package app.topic;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;

public class TopicGridItemDecorationAlt extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        int itemWidth = DensityUtils.dp2px(view.getContext(), 114f);
        int horizontalSpacingPx = (int) ((DensityUtils.getScreenWidth() - itemWidth * 3) / 4f);
        // 每三份是一列，也就是一行存在3列
        int colSpacingPx = (int) (DensityUtils.getScreenWidth() / 3f);
        // 计算好水平间距后，再计算每个格子中间允许的最大尺寸剩余尺寸
        int perSide = (int) (DensityUtils.getScreenWidth() / 3f - itemWidth) / 2;
        // 水平间距剩余的空间均分后的每个格子的边距
        int dsSide = horizontalSpacingPx - perSide;
        int rightSpacing = colSpacingPx - dsSide - itemWidth;
        int leftSpacing = dsSide;
        // Positions 0, 3, 6 take the left column, 2, 5, 8 the right and 1, 4, 7 the middle. With a
        // 1080px screen and 342px cells that gives left/right offsets of 14/4, 4/14 and 9/9, and a
        // bottom offset of 14.
        if (pos % 3 == 0) {
            outRect.left = rightSpacing;
            outRect.right = leftSpacing;
        } else if ((pos - 2) % 3 == 0) {
            outRect.right = rightSpacing;
            // 右三的左边距为 dsSide
            outRect.left = leftSpacing;
        } else {
            // 中间列的左右间距为 (列间距 - 格子宽度) / 2
            outRect.left = perSide;
            outRect.right = perSide;
        }
        outRect.bottom = rightSpacing;
    }
}
