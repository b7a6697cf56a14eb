/*
 * Lists HomeGroupItem.PlayCateItem entries as PlayCateViewHolder rows and hands each holder the
 * shared CardClickListener before binding its item.
 */
package app.gallery2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

import java.util.ArrayList;
import java.util.List;

import app.home.card2.PlayCateViewHolder;
import app.home.card2.callback.CardClickListener;

public class PlayCateAdapter extends RecyclerView.Adapter<PlayCateViewHolder> {

    public List<HomeGroupItem.PlayCateItem> items = new ArrayList<>();

    public CardClickListener listener;


    /**
     * A null list is ignored and clear=false appends to the existing entries. The adapter is not
     * notified here, so the caller must notify after setting data.
     */
    public void setData(List<HomeGroupItem.PlayCateItem> items, boolean clear) {
        if (items == null) {
            return;
        }
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(PlayCateViewHolder holder, int position) {
        // The listener is set on every bind so that reused holders pick up the current listener.
        holder.setCardListener(listener);
        HomeGroupItem.PlayCateItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public PlayCateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayCateViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }
}
