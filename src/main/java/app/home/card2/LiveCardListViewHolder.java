/*
 * Shows a group's live cards in a horizontal row and, each time a scroll comes to rest, sends a
 * block-show report describing the cards on screen. setupRecycler wires the layout manager,
 * adapter, spacing and scroll listener, and onBind fills the adapter from the group. At rest,
 * notifyAnchorChanged asks getGroupItem for a synthetic group of the visible PlayLiveCardHolder
 * items and passes it to HomeBlockReporter.reportBlockShowAsync. getGroupItem keeps that group in
 * cachedGroup, keyed on lastFirst and lastLast, so repeated reports for an unchanged visible range
 * reuse one object.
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
import java.util.Arrays;
import java.util.List;

import app.widget.DensityUtils;
import app.feed4.HomeBlockReporter;
import app.gallery2.CardAdapter;
import app.home.card2.callback.CardClickListener;
import app.home.card2.common.ItemSource;
import app.home.card2.common.StatParams;

public class LiveCardListViewHolder extends BaseCardHolder<HomeGroupItem> implements ItemSource {

    public RecyclerView recyclerView;
    public CardAdapter adapter;
    /**
     * The synthetic group last built by getGroupItem. It is replaced whenever the visible range
     * changes or when its card list is empty.
     */
    public HomeGroupItem cachedGroup;

    public LiveCardListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_anchorlist);
        recyclerView = itemView.findViewById(R.ViewIds.recycler_view);
        setupRecycler();
    }

    /**
     * A layout manager that is not linear gets an empty HomeGroupItem, created once and then
     * returned on every later call. Example: a first call with cards 0..2 visible builds a group
     * of up to three cards and stores 0 and 2. Coming to rest on 0..2 again returns the same
     * object. If that range held no PlayLiveCardHolder, the empty list forces a rebuild on the
     * next call.
     */
    public HomeGroupItem getGroupItem() {
        LinearLayoutManager layoutManager = (recyclerView.getLayoutManager() instanceof LinearLayoutManager) ?
                (LinearLayoutManager) recyclerView.getLayoutManager() : null;
        if (layoutManager == null) {
            if (cachedGroup == null) {
                cachedGroup = new HomeGroupItem();
            }
            return cachedGroup;
        }

        // the cached group is reused while the visible range is unchanged and it has cards
        int first = layoutManager.findFirstVisibleItemPosition(), last = layoutManager.findLastVisibleItemPosition();
        if (!(first == lastFirst
                && last == lastLast
                && cachedGroup != null
                && cachedGroup.getCardItems() != null
                && !cachedGroup.getCardItems().isEmpty())) {
            lastFirst = first;
            lastLast = last;

            cachedGroup = new HomeGroupItem();
            // The synthetic group is given type 13 and the bound group's menu id, so the report
            // carries the row's menu id.
            cachedGroup.setType(13);
            cachedGroup.setMenuId(item.getMenuId());
            List<CardItem> cards = new ArrayList<>();
            cachedGroup.setCardItems(cards);

            // This loop uses layout positions and includes "last". getVisibleCards uses
            // adapter positions and includes "last".
            for (int pos = first; pos <= last; pos++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
                if (viewHolder instanceof PlayLiveCardHolder) {
                    cards.add(((PlayLiveCardHolder) viewHolder).getItem());
                }
            }
        }
        return cachedGroup;
    }

    /**
     * Same walk as in getGroupItem, but it looks children up by adapter position and returns a
     * fresh list on every call without caching.
     */
    public final List<CardItem> getVisibleCards() {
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
            if (viewHolder instanceof PlayLiveCardHolder) {
                list.add(((PlayLiveCardHolder) viewHolder).getItem());
            }
        }
        return list;
    }

    /**
     * Field initializers run before the constructor body, so itemDecoration and scrollListener are
     * already set here. Remove-then-add keeps a repeated call from registering them twice, and the
     * adapter is built only once.
     */
    public void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (adapter == null) {
            adapter = new CardAdapter();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        // A group with no card list returns early, so the adapter keeps its earlier cards.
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
     * The first card gets a 10dp left margin and the last a 10dp right margin, and every other
     * side half of 5dp. If 5dp is 15px, the truncated half is 7px, so inner cards sit 14px apart.
     * Positions outside the adapter fall back to the default offsets.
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
        // The one group is wrapped in a single-element list for the reporter.
        HomeBlockReporter.reportBlockShowAsync(Arrays.asList(new Object[]{getGroupItem()}));
    }

    @Override
    public List<StatParams> getItems(boolean all) {
        List<StatParams> items = new ArrayList<>();
        if (all) {
            items.addAll(item.getCardItems());
        } else {
            items.addAll(getVisibleCards());
        }
        return items;
    }

    @Override
    public void setCardListener(CardClickListener listener) {
        super.setCardListener(listener);
    }

    /**
     * -1 stands for "no range recorded yet". Since cachedGroup starts out null, the first call
     * still builds a group even when the visible range is also -1..-1.
     */
    public int lastFirst = -1;
    public int lastLast = -1;
}
