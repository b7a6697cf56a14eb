/*
 * Full-width popup, anchored at the top of the window, that shows category names in a four-column
 * grid built on CategoryAdapter, with grayscale applied to its content. Both the close button and
 * the mask view dismiss it. Callers attach a CategoryListener through setItemListener and open the
 * popup with showAt, which also moves the highlighted item. GridSpacingDecoration spaces the grid
 * cells.
 */
package app.liveroom.category;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.grayscale.GrayModeHelper;

public class CategoryPopup extends PopupWindow {

    public ImageView closeButton;
    public View     maskView;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;

    public CategoryPopup(Context context, List<String> items)
    {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.popup_home_category, null);
        GrayModeHelper.applyGrayscaleToView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(rootView);
        this.setFocusable(true);
        this.setTouchable(true);
        // Touches outside the popup do not dismiss it, so closing goes through the close button or
        // the mask view.
        this.setOutsideTouchable(false);

        //关闭按钮
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CategoryPopup.this.isShowing()) {
                    CategoryPopup.this.dismiss();
                }
            }
        });
        //遮罩
        maskView = rootView.findViewById(R.id.mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CategoryPopup.this.isShowing()) {
                    CategoryPopup.this.dismiss();
                }
            }
        });

        //列表
        recyclerView = rootView.findViewById(R.id.recycleview);
        adapter = new CategoryAdapter(items);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        // Four columns, with 45px above every row after the first and 10px between neighbouring
        // cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, 45, 10));
    }

    public void setItemListener(CategoryAdapter.CategoryListener l) {
        if (adapter != null) {
            adapter.setListener(l);
        }
    }

    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelected2(index);
        }
    }

    public void showAt(View parent, int selectedIndex) {
        // Calling showAt while the popup is already shown does nothing, and the selection does not
        // change either.
        if (isShowing()) {
            return;
        }
        showAtLocation(parent, Gravity.TOP, 0, 0);
        // The selection is applied after showing and triggers a redraw only if the index differs
        // from the current one.
        setSelectedIndex(selectedIndex);
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int topSpacing;
        public int horizontalSpacing;

        public GridSpacingDecoration(int spanCount, int topSpacing, int horizontalSpacing) {
            this.spanCount = spanCount;
            this.topSpacing = topSpacing;
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Splits horizontalSpacing so that every gap between neighbours equals it and the
            // outer edges get none. With 4 columns and 10px, columns 0 to 3 get left offsets 0, 2,
            // 5, 7 and right offsets 8, 5, 3, 0, so each adjacent pair sums to 10.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;

            // Only the first row gets no top offset.
            if (position >= spanCount) {
                outRect.top = topSpacing;
            }
        }
    }
}
