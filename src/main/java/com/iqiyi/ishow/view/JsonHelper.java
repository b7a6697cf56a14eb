package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the gift bar's mic anchors (MultiPlayerGiftChooser): a tap toggles an anchor's
 * isSelected flag and tells each registered listener.
 */
public class JsonHelper extends RecyclerView.Adapter<JsonHelper.AnchorHolder> {

    public interface SelectionListener {
        void onAnchorSelected(LiveRoomInfoItem.MicInfo anchor);

        void onAnchorDeselected(LiveRoomInfoItem.MicInfo anchor);
    }

    public final Context context;
    public final List<SelectionListener> listeners = new ArrayList<>();
    public List<LiveRoomInfoItem.MicInfo> data = new ArrayList<>();

    public JsonHelper(Context context) {
        this.context = context;
    }

    public void registerListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public List<LiveRoomInfoItem.MicInfo> getData() {
        return data;
    }

    public void setData(List<LiveRoomInfoItem.MicInfo> anchors) {
        data = anchors == null ? new ArrayList<LiveRoomInfoItem.MicInfo>() : anchors;
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void unselectAll() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (LiveRoomInfoItem.MicInfo anchor : data) {
            anchor.isSelected = selected;
        }
        notifyDataSetChanged();
    }

    @Override
    public AnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnchorHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_player_gift_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(final AnchorHolder holder, int position) {
        final LiveRoomInfoItem.MicInfo anchor = data.get(position);
        holder.nameText.setText(anchor.nickName);
        holder.nameText.setSelected(anchor.isSelected);
        holder.nameText.setTextColor(anchor.isSelected ? Color.WHITE : Color.parseColor("#c5acda"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchor.isSelected = !anchor.isSelected;
                notifyItemChanged(holder.getAdapterPosition());
                for (SelectionListener listener : new ArrayList<>(listeners)) {
                    if (anchor.isSelected) {
                        listener.onAnchorSelected(anchor);
                    } else {
                        listener.onAnchorDeselected(anchor);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class AnchorHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public AnchorHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.anchor_name);
        }
    }
}
