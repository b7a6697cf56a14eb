/*
 * Lists a gift archive: an optional head row (view type 1) built from the archive's total count
 * and action, followed by one row per gift (view type 0). setArchive turns the archive into
 * ItemData rows, getItemViewType reads each row's type, and onCreateViewHolder picks
 * GiftLightViewHolder or GiftArchiveViewHolder to match.
 */
package ui.space;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.giftarchieve.GiftArchiveSpace;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.ItemData;
import app.personalspace2.GiftArchiveViewHolder;
import app.personalspace2.GiftLightViewHolder;

public class GiftArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   public List<ItemData> rows = new ArrayList<>();

   public GiftArchiveSpace archive;

    /**
     * A null archive is ignored. Rows are appended without clearing, so a second call adds its
     * rows after those of the first; archive.items must be non-null.
     */
    public void setArchive(GiftArchiveSpace archive) {
        if (archive == null) return;
        this.archive = archive;
        // The head row appears only when totalNum is 0 or more and actionType is set.
        if (archive.totalNum >= 0 && archive.actionType != null) {
            ItemData data = new ItemData();
            data.viewType = 1;
            rows.add(data);
        }
        if (!archive.items.isEmpty()) {
            for (GiftArchiveSpace.GiftArchive a : archive.items) {
                ItemData data = new ItemData();
                data.payload = a;
                data.viewType = 0;
                rows.add(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The head holder binds from the archive's fields, not from its own row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // Item holders read the gift stored in the row at this position.
         if (holder instanceof GiftLightViewHolder) {
             ((GiftLightViewHolder) holder).bind(archive.totalNum, archive.actionType);
         } else if (holder instanceof GiftArchiveViewHolder) {
             ((GiftArchiveViewHolder) holder).bind((GiftArchiveSpace.GiftArchive) rows.get(position).payload);
         }
    }


    /**
     * View types other than 0 and 1 produce a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new GiftArchiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_archive, parent, false));
        } else if (viewType == 1) {
            holder = new GiftLightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_archive_head, parent, false));
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }



}
