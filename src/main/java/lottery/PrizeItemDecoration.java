package lottery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PrizeItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public PrizeItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // four items per row: the first row has no top offset, items before the last full row get a bottom offset
        outRect.top = position / 4 == 0 ? 0 : spacing / 2;
        // With 10 items the cut is 8: positions 0 to 7 get a bottom offset and 8 and 9 none. With
        // 8 items, all of them get one.
        outRect.bottom = position - count / 4 * 4 < 0 ? spacing / 2 : 0;
    }
}
