/*
 * Shows a group's cards as a horizontally scrolling row in the home feed and reports which cards
 * are on screen. The constructor inflates the row and calls setupRecycler, which installs a
 * horizontal layout manager, the adapter, spacing and a scroll listener. onBind then pushes the
 * group's cards into the adapter. When a scroll comes to rest, notifyAnchorChanged hands this
 * row's position to the item listener, and getItems answers with either every card of the bound
 * group or only the visible ones.
 */
package app.home.card2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.widget.DensityUtils;
import app.gallery2.CardListAdapter;
import app.home.card2.callback.CardClickListener;
import app.home.card2.common.ItemSource;
import app.home.card2.common.StatParams;

public class AnchorListViewHolder extends BaseCardHolder<HomeGroupItem> implements ItemSource {

    public RecyclerView recyclerView;
    public CardListAdapter adapter;

    public AnchorListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_anchorlist);
        recyclerView = itemView.findViewById(R.ViewIds.recycler_view);
        setupRecycler();
    }

    /**
     * Walks adapter positions from the first to the last visible one, both inclusive, and keeps
     * the items of children held by SmallCardHolder; children of other holder types are skipped. A
     * layout manager that is not linear yields an empty list.
     */
    public final List<CardItem> getAnchorCards() {
        List<CardItem> list = new ArrayList<>();
        LinearLayoutManager layoutManager = (recyclerView.getLayoutManager() instanceof LinearLayoutManager) ?
                (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        if (layoutManager == null) {
            return list;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        for (int pos = first; pos <= last; pos++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder instanceof SmallCardHolder) {
                list.add(((SmallCardHolder) viewHolder).getItem());
            }
        }
        return list;
    }

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so itemDecoration and scrollListener are already set when the constructor calls this method.
     * Removing before adding keeps a repeated call from registering them twice, and the adapter is
     * created only once and then reused.
     */
    public final void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (adapter == null) {
            adapter = new CardListAdapter();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        List<CardItem> list = data.getCardItems();
        if (list == null) {
            return;
        }
        adapter.setStyle(getAdapterPosition());
        adapter.setIndex(data.getType());
        adapter.setTag(data.getMenuId());
        adapter.setListener(cardListener);
        adapter.setCards(list, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the first card a 10dp left margin and the last card a 10dp right margin, and every
     * inner side half of 5dp. If dpToPx gives 15px for 5dp, normal / 2 truncates to 7, so
     * neighbouring cards sit 14px apart. A single card gets the 10dp edge on both sides. Positions
     * outside the adapter range, such as -1 for a view that is leaving, keep the default offsets.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            if (index >= 0 && index < adapter.getItemCount()) {
                int edge = DensityUtils.dpToPx(view.getContext(), 10.0F);
                int normal = DensityUtils.dpToPx(view.getContext(), 5.0F);
                outRect.left = (index == 0 ? edge : normal / 2);
                outRect.right = (index == adapter.getItemCount() - 1 ? edge : normal / 2);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    };

    /**
     * Reacts only to the idle state, so a fling is reported once when it stops rather than on
     * every scroll step.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifyAnchorChanged();
            }
        }
    };

    public final void notifyAnchorChanged() {
        if (recyclerView == null) {
            return;
        }
        if (itemListener != null) {
            itemListener.onItemAction(getAdapterPosition());
        }
    }

    @Override
    public List<StatParams> getItems(boolean all) {
        List<StatParams> items = new ArrayList<>();
        if (all) {
            items.addAll(item.getCardItems());
        } else {
            items.addAll(getAnchorCards());
        }
        return items;
    }

    @Override
    public void setCardListener(CardClickListener listener) {
        super.setCardListener(listener);
    }
}
