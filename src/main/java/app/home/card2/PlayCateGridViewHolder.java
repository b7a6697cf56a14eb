/*
 * Lays out a group's play categories as a five-column vertical grid on a white background.
 * setupRecycler installs the grid manager, the adapter and the spacing, and onBind hands the
 * category list and the card listener to the adapter before a full refresh. Unlike the horizontal
 * rows, this holder has no scroll listener and reports no exposure.
 */
package app.home.card2;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.widget.DensityUtils;
import app.gallery2.PlayCateAdapter;
import app.home.card2.callback.CardClickListener;

public class PlayCateGridViewHolder extends BaseCardHolder<HomeGroupItem> {

    public RecyclerView recyclerView;
    public PlayCateAdapter adapter;

    public PlayCateGridViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_anchorlist);
        recyclerView = itemView.findViewById(R.ViewIds.recycler_view);
        setupRecycler();
        itemView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Remove-then-add keeps a repeated call from stacking the decoration, and the adapter is
     * created only once.
     */
    public final void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5, GridLayoutManager.VERTICAL, false));
        if (adapter == null) {
            adapter = new PlayCateAdapter();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        List<HomeGroupItem.PlayCateItem> list = data.getPlayCateItems();
        // With no category list the method returns early, so the grid keeps showing the categories
        // from the last bind.
        if (list == null) {
            return;
        }
        adapter.setListener(cardListener);
        adapter.setData(list, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only vertical spacing is set: every cell gets half of 10dp on top, and its bottom is half of
     * 10dp except in the last row, which gets the full 10dp. Rows come from index / 5. With 12
     * items the last index 11 is in row 2, so items 10 and 11 get the full bottom while item 9, in
     * row 1, gets the half. Left and right stay 0, so the columns span the full width.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            if (index >= 0 && index < adapter.getItemCount()) {
                int normal = DensityUtils.dpToPx(view.getContext(), 10.0F);
                outRect.left = 0;
                outRect.top = normal / 2;
                outRect.right = 0;
                outRect.bottom = (index / 5 == (adapter.getItemCount() - 1) / 5 ? normal : normal / 2);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    };

    @Override
    public void setCardListener(CardClickListener listener) {
        super.setCardListener(listener);
    }
}
