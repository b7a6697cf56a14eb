/*
 * Grid adapter that turns a list of card items into view holders chosen by each card's view type.
 * getItemViewType reads the type from the card, onCreateViewHolder maps that type to a holder
 * class, and getSpanSize maps it to a span width. The listener is handed to location-card holders
 * when they are created, so it must be set before those holders are built.
 */
package app.feed2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.CardItem;

import java.util.ArrayList;
import java.util.List;

import app.nearby.HomeTitleHolder;
import app.nearby.NearbyLocationCardHolder;
import app.nearby.NearbyOfflineCardHolder;
import app.nearby.NearbySquareCardHolder;

public class FeedCardAdapter extends RecyclerView.Adapter {
    public List<CardItem> cards = new ArrayList<>();
    public OnCardActionListener listener;

    public interface OnCardActionListener {
        void onCardAction();
    }

    public int getSpanSize(int i) {
        // Type 0 gets a span of 2; types 1 to 3 get 6 divided by the type, so 1 gives 6, 2 gives 3
        // and 3 gives 2.
        if (getItemViewType(i) == 0) {
            return 2;
        }
        if (getItemViewType(i) == 1 || getItemViewType(i) == 2 || getItemViewType(i) == 3) {
            return 6 / getItemViewType(i);
        }
        // Type 4 spans 6, and any other type falls back to 2.
        return getItemViewType(i) == 4 ? 6 : 2;
    }

    public void setCards(List<CardItem> list) {
        this.cards = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // When the list is null or empty the holder is bound with a null card rather than an index
        // lookup.
        CardItem cardItem = null;
        List<CardItem> list = this.cards;
        if (list != null && list.size() > 0) {
            cardItem = this.cards.get(i);
        }
        // Location-card holders (type 4) match none of these branches, so they are created but
        // never bound with a card here.
        if (viewHolder instanceof NearbySquareCardHolder) {
            ((NearbySquareCardHolder) viewHolder).onBind(cardItem);
        } else if (viewHolder instanceof NearbyOfflineCardHolder) {
            ((NearbyOfflineCardHolder) viewHolder).onBind(cardItem);
        } else if (viewHolder instanceof HomeTitleHolder) {
            ((HomeTitleHolder) viewHolder).onBind(cardItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 and any unknown type fall through to the square-card holder at the end, the same
        // holder as type 2.
        if (i == 2) {
            return new NearbySquareCardHolder(viewGroup);
        }
        if (i == 3) {
            return new NearbyOfflineCardHolder(viewGroup);
        }
        if (i == 1) {
            return new HomeTitleHolder(viewGroup);
        }
        // The listener is read at creation time, so a listener set afterwards does not reach
        // holders that already exist.
        if (i == 4) {
            return new NearbyLocationCardHolder(viewGroup, this.listener);
        }
        return new NearbySquareCardHolder(viewGroup);
    }

    public void setListener(OnCardActionListener onCardActionListener) {
        this.listener = onCardActionListener;
    }

    @Override
    public int getItemCount() {
        List<CardItem> list = this.cards;
        // A null list reports zero items, so RecyclerView never asks for a view type or a binding.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The view type comes straight from the card at that position.
        return this.cards.get(i).getViewType();
    }
}
