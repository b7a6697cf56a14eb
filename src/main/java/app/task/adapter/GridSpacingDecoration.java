/*
 * Sets left, top and bottom offsets so that each row of fixed-size items in a grid gets a given
 * first-column margin and even gaps. The constructor splits the width into equal cells and derives
 * the gap between items, and computeOffset walks column by column to find each item's shift inside
 * its cell.
 */
package app.task.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;

/**
 * Recycleview的表格 Item 间距
 * */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int itemSize;//item的大小
    public int cellWidth;
    public int columnSpacing;
    public int rowSpacing;
    public int edgeMargin; //首列偏移

    public int spanCount; //列的数量
    public Context context;

    public GridSpacingDecoration(Context context, int width, int height, int columnSpacing, int spanCount, int rowSpacing) {
        this.spanCount = spanCount;
        this.context = context;

        this.cellWidth = width / spanCount;
        this.itemSize = height;
        this.edgeMargin = columnSpacing;
        this.rowSpacing = rowSpacing;

        // The gap is (width - itemSize*columns - 2*edgeMargin)/(columns-1). With 350, 98, 3
        // columns and a margin of 19, cellWidth is 116 and the gap is (350-294-38)/2 = 9; a single
        // column has no gap.
        this.columnSpacing = spanCount == 1 ? 0 : (width - height * spanCount -  columnSpacing * 2) / (spanCount - 1);
    }

    public final int computeOffset(int position){
        int offsetLeft = edgeMargin;
        while (position-- > 0){
            // Each step takes the previous item's right edge within its cell, adds the gap and
            // subtracts the cell width. With the numbers above, column 0 is 19, column 1 is
            // 9-(116-117) = 10, and column 2 is 9-(116-108) = 1.
            offsetLeft = columnSpacing - (cellWidth - (offsetLeft + itemSize));
        }
        return offsetLeft;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //  1. 获取 item 位置
        int position = parent.getChildAdapterPosition(view);
        //2. 获取数据总量
        int itemCounts = parent.getAdapter().getItemCount();

        if (parent.getChildCount() > 0) {
            if ((position % spanCount) == 0) {
                outRect.left = DensityUtils.dp(context, edgeMargin);
            } else {
                outRect.left = DensityUtils.dp(context, computeOffset(position % spanCount));
            }
        }

        //行间距
        if(rowSpacing != 0){
            // Row math divides by a fixed 3 rather than by spanCount. Positions 0 to 2 get no top
            // gap, and positions at or after (itemCounts/3)*3 get no bottom gap; with 5 items,
            // positions 3 and 4 get a bottom of 0.
            outRect.top = position / 3 == 0  ? 0 : rowSpacing;
            if(itemCounts <= 3){
                outRect.bottom = 0;
            } else {
                outRect.bottom = position - (itemCounts / 3) * 3 >= 0 ? 0 : rowSpacing;
            }
        }
    }
}
