/*
 * Gives every grid cell a 1dp gap on its left and a 10dp gap below. Both values are converted to
 * pixels once in the constructor.
 */
package app.gift2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;
import com.iqiyi.ishow.view.DimenUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing = 0;

    public int horizontalSpacing = 0;

    public GridSpacingDecoration(Context context) {
        this.verticalSpacing = DensityUtils.dp2px(context, 10.0F);
        this.horizontalSpacing = DimenUtils.dp2px(context, 1.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        parent.getChildLayoutPosition(view);

        // The default offsets are zero, so the top and right sides stay flush.
        outRect.left = horizontalSpacing;
        outRect.bottom = verticalSpacing;
    }
}
