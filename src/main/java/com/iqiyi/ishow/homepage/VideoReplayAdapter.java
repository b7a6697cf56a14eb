/*
 * Shows replay videos in a two-column grid of square cells, each with a cover image, a title and a
 * start time. Tapping a cell opens the replay through the service config's aux source, or in edit
 * mode toggles the cell's checkbox, updating the item's isSelected flag and selectedItems together
 * and reporting the new count to the listener. selectAll and deleteSelected also update that flag
 * and that list together. Once registerDataObserver has run, the observer reports the item count
 * to the listener after every notifyDataSetChanged.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;

import app.net3.ShowRequests;

import app.account2.ServiceConfig;

import image3.ImageHelper;

public class VideoReplayAdapter extends RecyclerView.Adapter<VideoReplayAdapter.VideoViewHolder> {
    public Context context;
    public ArrayList<RetryVideoItem> videoItems;
    public int itemWidth;
    public int itemGap;
    public boolean editable;
    public RecentVideoAdapter.SelectionListener listener;
    public String sourceName;
    public String sourceKey;

    /**
     * Holds the items whose isSelected is true, in the order they were picked; deleteSelected
     * drains it.
     */
    public ArrayList<RetryVideoItem> selectedItems;

    public VideoReplayAdapter(Context context,String sourcekey,String sourceName, ArrayList<RetryVideoItem> videoItems) {
        this.context = context;
        this.sourceKey = StringUtils.nullToEmpty(sourcekey);
        this.sourceName= StringUtils.nullToEmpty(sourceName);
        this.videoItems = videoItems;
        itemGap = context.getResources().getDimensionPixelSize(R.dimen.video_list_item_gap);
        // Two columns share the screen width minus one gap, e.g. 1080px wide with a 20px gap gives
        // (1080 - 20) / 2 = 530px per cell; integer division drops any odd pixel.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - itemGap) / 2;
        selectedItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_replay_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        updateItemHeight(holder, position);
        bindVideo(holder, position);
    }

    /**
     * Makes each cell as tall as it is wide; the cast requires the RecyclerView to use a
     * GridLayoutManager and throws ClassCastException under any other layout manager.
     */
    public final void updateItemHeight(VideoViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.root.getLayoutParams();
        ((GridLayoutManager.LayoutParams) params).height = itemWidth;
    }

    public final void bindVideo(VideoViewHolder holder, int position) {
        ImageHelper.displayUrl(holder.cover, videoItems.get(position).getLiveImage());

        final RetryVideoItem video = videoItems.get(position);
        holder.titleView.setText(video.getLiveTitle());
        holder.subtitleView.setText(video.getStartTime());
        // The click handler captures the bound position and item, so openReplayVideo receives the
        // index from the last bind together with the full list.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editable) {
                    // The checkbox's current state decides the direction, and isSelected and
                    // selectedItems are changed to match so the selection survives view recycling.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        video.isSelected = false;
                        selectedItems.remove(video);
                    } else {
                        holder.checkBox.setChecked(true);
                        video.isSelected = true;
                        selectedItems.add(video);
                    }
                    if(listener!=null){
                        listener.onSelectionCountChanged(selectedItems.size());
                    }
                }else {
                    ServiceConfig.getInstance().getAuxSource().openReplayVideo(videoItems, sourceName,sourceKey,position, context);
                }
            }
        });

        // Visibility only changes on rebind, and setEditable does not notify the adapter, so
        // callers must refresh after switching modes.
        if(editable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Recycled holders must be reset from the item's own flag, or a checkbox state would carry
        // over from the previous video.
        if(video.isSelected){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public void setEditable(boolean isEdite){
        this.editable = isEdite;
    }

    public void setListener(RecentVideoAdapter.SelectionListener listener){
        this.listener = listener;
    }

    /**
     * Sets every item's flag and rebuilds selectedItems from the full list (or empties it), then
     * notifies the listener and redraws all cells.
     */
    public void selectAll(boolean select) {
        if(select){
            for(RetryVideoItem videoItem:videoItems){
                videoItem.isSelected = true;
            }
            selectedItems.clear();
            selectedItems.addAll(videoItems);
        }else {
            for(RetryVideoItem videoItem:videoItems){
                videoItem.isSelected = false;
            }
            selectedItems.clear();
        }
        if(listener!=null){
            listener.onSelectionCountChanged(selectedItems.size());
        }
        notifyDataSetChanged();
    }

    /**
     * An empty selection returns early, so the substring below always finds a trailing comma to
     * cut.
     */
    public void deleteSelected() {
        if(selectedItems.size()<=0){
            return;
        }
        StringBuilder deleteBuilder = new StringBuilder();
        for(RetryVideoItem item: selectedItems){
            videoItems.remove(item);
            deleteBuilder.append(item.getLiveId());
            deleteBuilder.append(",");
        }
        // Drops the trailing separator, e.g. ids 11 and 12 build "11,12," and send "11,12".
        String deleteString = deleteBuilder.substring(0,deleteBuilder.lastIndexOf(","));
        ShowRequests.deleteLiveReplay(new StringBuilder(deleteString).toString());
        selectedItems.clear();
        // The redraw also triggers the registered observer, so the listener gets the new item
        // count before the selection count of 0.
        notifyDataSetChanged();
        if(listener!=null){
            listener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public SimpleDraweeView cover;
        public TextView titleView;
        public TextView subtitleView;
        public CheckBox checkBox;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            cover = itemView.findViewById(R.id.show_image);
            titleView = itemView.findViewById(R.id.image_title);
            subtitleView = itemView.findViewById(R.id.image_sub_title);
            checkBox = itemView.findViewById(R.id.checkbox_selected);
        }
    }


    /**
     * Forwards the data count to the listener on each full data change; it reports nothing until
     * registerDataObserver is called.
     */
    public RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if(listener!=null){
                listener.onDataCountChanged(getItemCount());
            }
        }
    };

    public void registerDataObserver(){
        registerAdapterDataObserver(observer);
    }

    /**
     * Should be paired with registerDataObserver so that the observer stops referencing the
     * listener.
     */
    public void unregisterDataObserver(){
        unregisterAdapterDataObserver(observer);
    }
}
