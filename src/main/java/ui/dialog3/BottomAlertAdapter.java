/*
 * RecyclerView adapter for a bottom action list. Each row shows a model's content text and picks a
 * rounded or plain white background from its position and dividerVisible. On click it runs the
 * model's own listener, then the adapter-wide itemClickListener.
 */
package ui.dialog3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.dialog.BottomAlertModel;
import com.iqiyi.ishow.qxcommon.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.OnItemClickListener;

public class BottomAlertAdapter extends RecyclerView.Adapter<BottomAlertViewHolder> {
    public List<BottomAlertModel> items;
    public OnItemClickListener<BottomAlertModel> itemClickListener;
    public boolean dividerVisible = true;

    public BottomAlertAdapter(List<BottomAlertModel> items) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; a null
        // list throws here.
        this.items = new ArrayList<>(items);
    }

    @Override
    public BottomAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BottomAlertViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_alert, parent, false));
    }

    @Override
    public void onBindViewHolder(final BottomAlertViewHolder holder, int position) {
        // A lone first row gets bottom corners when the divider is shown and full rounding when it
        // is not. With more rows and no divider, the first row gets top corners. With more rows
        // and a divider, the first row gets a plain white background.
        holder.dividerView.setVisibility(View.GONE);
        if (position == 0) {
            if (items.size() == 1) {
                holder.itemView.setBackgroundResource(dividerVisible ? R.drawable.bg_ffffff_bottom_radius_10dp : R.drawable.bg_ffffff_radius_10dp);
            } else {
                holder.itemView.setBackgroundResource(dividerVisible ? R.color.white : R.drawable.bg_ffffff_top_radius_10dp);
            }
            // The divider is only ever shown on the first row.
            holder.dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        } else if (position == items.size() - 1) {
            // Reached only for a last row that is not also the first; e.g. with 3 rows position 2
            // gets bottom corners and position 1 takes the plain white branch below.
            holder.itemView.setBackgroundResource(R.drawable.bg_ffffff_bottom_radius_10dp);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }
        holder.contentView.setText(items.get(position).getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time, so a row moved since binding reports its current
                // item.
                int adapterPosition = holder.getAdapterPosition();
                // The model's own listener runs before the adapter-wide one.
                if (items.get(adapterPosition).getOnClickListener() != null)
                    items.get(adapterPosition).getOnClickListener().onClick(view);

                if (null != itemClickListener) {
                    itemClickListener.onItemClick((ViewGroup) holder.itemView.getParent(), holder.itemView, items.get(adapterPosition), adapterPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnItemClickListener<BottomAlertModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDividerVisible(boolean visible) {
        // No refresh is triggered, so the value only affects rows bound afterwards; set it before
        // attaching, or call notifyDataSetChanged.
        this.dividerVisible = visible;
    }
}
