/*
 * Feeds a two-column grid of short videos, optionally led by one full-width header row that shows
 * a valid video count. The header exists only while validVideoCount is zero or more, and each
 * adapter position after it is shifted down by one before it indexes videos. In selection mode,
 * tapping a cell toggles both the item's isChecked flag and its place in selectedItems, which
 * setAllSelected and deleteSelected rebuild or empty. Each selection change is reported to the
 * SelectionListener as a new selected count, and a registered data observer reports the row count
 * after each full data change.
 */
package com.iqiyi.ishow.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;

import app.net3.ShowRequests;
import image3.ImageHelper;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Backing list held by reference from the caller, so items the owner adds appear after a
     * notify call, and deleteSelected removes from the same list the owner holds.
     */
    public ArrayList<LiveBase.RecentItems> videos;
    public int itemWidth;
    public int itemGap;
    /**
     * Header and item view types; they are also switch labels in onBindViewHolder, which is why
     * they must stay final constants.
     */
    public final int viewTypeHeader = 0;
    public final int viewTypeItem = 1;
    /**
     * -1 means no header; any value of 0 or more turns adapter position 0 into the header row.
     */
    public int validVideoCount = -1;

    public boolean selectionMode;
    /**
     * Mirrors the videos whose isChecked is true; the flag and this list are always changed
     * together so checkboxes and the reported count agree.
     */
    public ArrayList<LiveBase.RecentItems> selectedItems;
    public SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public RecentVideoAdapter(Context context, ArrayList<LiveBase.RecentItems> videos) {
        super();
        this.context = context;
        this.videos = videos;
        this.itemGap = context.getResources().getDimensionPixelOffset(R.dimen.video_list_item_gap);
        // Half the screen width left after one gap, e.g. 1080 px wide with a 12 px gap gives (1080
        // - 12) / 2 = 534.
        this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - itemGap) / 2;
        this.selectionMode = false;
        selectedItems = new ArrayList<>();
    }

    public void setSelectionMode(boolean enable) {
        selectionMode = enable;
    }

    /**
     * Sets every item's flag, then makes selectedItems either hold all videos or nothing, reports
     * the count and rebinds every row so the checkboxes follow.
     */
    public void setAllSelected(boolean selected){
        if(selected){
            for(LiveBase.RecentItems item:videos){
                item.isChecked = true;
            }
            selectedItems.clear();
            selectedItems.addAll(videos);
        } else {
            for(LiveBase.RecentItems item:videos){
                item.isChecked = false;
            }
            selectedItems.clear();
        }
        if(listener != null) listener.onSelectionCountChanged(selectedItems.size());
        notifyDataSetChanged();
    }

    /**
     * Removes each selected item from videos, sends their ids joined by commas in one request,
     * then empties the selection; with nothing selected it returns before building a request.
     */
    public void deleteSelected() {
        if (!(selectedItems.size() > 0)) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (LiveBase.RecentItems item : selectedItems) {
            videos.remove(item);
            stringBuilder.append(item.getVideoId());
            stringBuilder.append(",");
        }

        // lastIndexOf drops the trailing comma, e.g. ids 5 and 9 build 5,9, and send 5,9; the
        // guard above ensures at least one comma exists.
        ShowRequests.deleteShortVideo(stringBuilder.toString().substring(0, stringBuilder.lastIndexOf(",")));
        selectedItems.clear();
        notifyDataSetChanged();
        // Reported after clearing, so the count passed here is 0.
        if (listener != null) listener.onSelectionCountChanged(selectedItems.size());
    }

    public interface SelectionListener {
        void onItemClicked(int pos, View view);
        void onSelectionCountChanged(int selectedCount);
        void onDataCountChanged(int dataCount);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows even when the header is enabled; otherwise the header
        // adds one row.
        int itemCount = videos.size();
        if (itemCount == 0) return 0;
        return videos.size() + (hasHeader() ? 1 : 0);
    }

    public final void adjustItemHeight(VideoViewHolder viewHolder) {
        // Dividing by 3/4 makes the cell 4:3 tall over wide, e.g. itemWidth 534 gives 534 / 0.75 =
        // 712 px; the cast expects GridLayoutManager's LayoutParams.
        int height = (int) (itemWidth / (3.0f / 4));
        ((GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).height = height;
    }

    public final void bindItem(@NonNull VideoViewHolder holder, int pos) {
        // pos is already an index into videos, with the header offset removed by onBindViewHolder.
        final LiveBase.RecentItems item = videos.get(pos);
        ImageHelper.displayUrl(holder.cover, item.getCoverThumbImageUrl());
        if (!TextUtils.isEmpty(item.recommendTagUrl)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(holder.tagImage, item.recommendTagUrl);
        } else {
            holder.tagImage.setVisibility(View.GONE);
        }

        holder.title.setText(item.getTitle());
        holder.addTime.setText(item.getAdd_time());
        // Status 2 hides the label; 3 shows the audit-failure text and any other value shows the
        // in-audit text.
        int processStatus = item.getProcessStatus();
        if (processStatus == 2) {
            holder.processStatus.setVisibility(View.GONE);
        } else {
            holder.processStatus.setVisibility(View.VISIBLE);
            holder.processStatus.setText(processStatus == 3 ? R.string.msg_audit_fail : R.string.msg_in_audit);
        }
        // A new listener per bind captures this holder and item; in selection mode it flips the
        // checkbox, the item flag and selectedItems together, otherwise it passes the bound
        // position and cover view on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        item.isChecked = false;
                        selectedItems.remove(item);
                    } else {
                        holder.checkBox.setChecked(true);
                        item.isChecked = true;
                        selectedItems.add(item);
                    }
                    if (listener != null) listener.onSelectionCountChanged(selectedItems.size());
                } else {
                    listener.onItemClicked(pos, holder.cover);
                }
            }
        });

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checkbox is set from the item on every bind because a recycled holder still shows
        // the previous item's check.
        if (item.isChecked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Exceptions while binding, such as a failed cast, are printed and the row keeps whatever
        // was bound before the failure.
        try {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case viewTypeHeader: {
                    final TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
                    if (hasHeader() && tipsViewHolder != null) {
                        // Fixed label followed by the current validVideoCount.
                        tipsViewHolder.tipsText.setText("当月有效视频数：" + validVideoCount);
                    }
                    break;
                }

                case viewTypeItem: {
                    final VideoViewHolder viewHolder = (VideoViewHolder) holder;
                    adjustItemHeight(viewHolder);
                    int pos = position;
                    // With the header on, adapter position 3 binds videos index 2.
                    if (hasHeader() && position > 0) pos -= 1;
                    bindItem(viewHolder, pos);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView . ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the header type gets the tips layout; every other type gets a video cell.
        if (viewType == viewTypeHeader) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_shortvideo_vaild_tips, parent, false);
            return new TipsViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) return viewTypeHeader;
        return viewTypeItem;
    }

    /**
     * Evaluated on every call, so setValidVideoCount changes the row count and every position
     * mapping at once.
     */
    public Boolean hasHeader() {
        return validVideoCount >= 0;
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public View itemView;
        public SimpleDraweeView cover;
        public SimpleDraweeView tagImage;
        public TextView title;
        public AppCompatTextView addTime;
        public AppCompatTextView processStatus;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cover = itemView.findViewById(R.id.show_image);
            title = itemView.findViewById(R.id.image_title);
            checkBox = itemView.findViewById(R.id.checkbox_selected);
            addTime = itemView.findViewById(R.id.tv_add_time);
            processStatus = itemView.findViewById(R.id.tv_process);
            tagImage = itemView.findViewById(R.id.sdv_tag);
        }
    }

    public static class TipsViewHolder extends RecyclerView.ViewHolder {
        public TextView tipsText;

        public TipsViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.vaild_shortvideos_tips);
        }
    }

    public void setValidVideoCount(int validVideoCount) {
        this.validVideoCount = validVideoCount;
    }
    /**
     * Runs on notifyDataSetChanged and reports getItemCount, which counts the header row too.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (listener != null) {
                listener.onDataCountChanged(getItemCount());
            }
        }
    };

    /**
     * Pair with unregisterDataObserver so the adapter stops calling the listener after the owner
     * is gone.
     */
    public void registerDataObserver() {
        registerAdapterDataObserver(dataObserver);
    }

    public void unregisterDataObserver() {
        unregisterAdapterDataObserver(dataObserver);
    }
}
