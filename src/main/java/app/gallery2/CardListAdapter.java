/*
 * Supplies SmallCardHolder rows to a RecyclerView from a list of CardItem. The listener, style,
 * index and tag held by the adapter are copied into each holder right before its item is bound, so
 * later changes reach only rows bound after them.
 */
package app.gallery2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.CardItem;

import java.util.ArrayList;
import java.util.List;

import app.home.card2.SmallCardHolder;
import app.home.card2.callback.CardClickListener;

public class CardListAdapter extends RecyclerView.Adapter<SmallCardHolder> {

    public List<CardItem> items = new ArrayList<>();
    public CardClickListener listener;

    public int displayStyle;
    public int displayIndex;
    public String tag = "";

    public CardListAdapter() {
        this.displayStyle = 0;
        this.displayIndex = 0;
    }

    /**
     * Passing null changes nothing, and clear=false keeps the existing cards and adds the new ones
     * after them. The RecyclerView is not notified here, so the caller has to notify it
     * afterwards.
     */
    public void setCards(List<CardItem> items, boolean clear) {
        if (items == null) {
            return;
        }
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(SmallCardHolder holder, int position) {
        // Holders are reused, so every setting is written again on each bind rather than once when
        // the holder is created.
        holder.setCardListener(listener);
        holder.setPosition(displayStyle);
        holder.setUserId(tag);
        holder.setRowIndex(displayIndex);
        CardItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public SmallCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmallCardHolder(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.displayIndex = index;
    }

    public void setStyle(int style) {
        this.displayStyle = style;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
