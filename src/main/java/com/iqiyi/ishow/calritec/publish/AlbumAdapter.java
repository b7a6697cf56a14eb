/*
 * Shows album images in a grid and keeps an ordered list of selected items, capped at maxSelect.
 * Holder clicks arrive through viewHolderListener. A tap on the cell body asks the
 * SelectionListener to preview that position. A tap on the check box toggles the selection and
 * then reports the change. Selection is matched by path, and each selected cell's badge shows its
 * 1-based place in selectedItems. toggleSelection, appendImages and restoreSelection redraw every
 * cell with notifyDataSetChanged.
 */
package com.iqiyi.ishow.calritec.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.imagePreview.ImageItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.widget.DensityUtils;
import feed.FeedPublisher;
import app.util4.ToastHelper;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    public List<AlbumImageItem> imageItems = new ArrayList<>();
    public List<AlbumImageItem> selectedItems = new ArrayList<>();
    public int maxSelect;

    public interface SelectionListener {
        void onPreviewRequested(int position);

        void onSelectionChanged();
    }

    public SelectionListener selectionListener;
    public AlbumViewHolder.ViewHolderListener viewHolderListener = new AlbumViewHolder.ViewHolderListener() {
        @Override
        public void onItemClick(AlbumViewHolder holder) {
            if (selectionListener != null) {
                selectionListener.onPreviewRequested(holder.getAdapterPosition());
            }
        }

        @Override
        public void onCheckClick(AlbumViewHolder holder) {
            AlbumImageItem item = holder.getItem();
            if (item == null) return;
            // Deselecting is always allowed; selecting a new item needs
            // FeedPublisher.checkImageSize to return true for its dateAdded.
            if (indexOfSelected(item) >= 0 || FeedPublisher.checkImageSize(item.dateAdded)) {
                toggleSelection(item);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        }
    };

    public AlbumAdapter(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void addSelectedItem(AlbumImageItem item, int position) {
        if (item == null) {
            return;
        }
        // A negative position appends, and a too-large one is clamped to the end. For example,
        // with 2 items selected, position 5 gives min(5, 2) = 2, so the item is appended, while
        // position 0 puts it in front. A null item is ignored.
        int insertPos = position >= 0 ? position : this.selectedItems.size();
        this.selectedItems.add(Math.min(insertPos, this.selectedItems.size()), item);
    }

    @Override
    public int getItemCount() {
        if (imageItems == null) {
            return 0;
        }
        return imageItems.size();
    }

    public int indexOfSelected(AlbumImageItem item) {
        if (selectedItems == null) {
            return -1;
        }

        for (int i = 0; i < selectedItems.size(); i++) {
            // Matching by path lets a different object for the same file count as selected, which
            // the activity relies on when a rescan creates new item objects.
            if (selectedItems.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which the activity declares stable with setHasStableIds(true).
        return position;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        if (imageItems == null || position < 0 || position >= imageItems.size()) {
            return;
        }
        AlbumImageItem item = imageItems.get(position);
        holder.setListener(viewHolderListener);
        holder.bind(item);
        // The badge number is the index in selectedItems plus one, so the second item picked shows
        // "2"; unselected cells get empty text.
        holder.checkText.setText(item.isSelect ? String.valueOf(indexOfSelected(item) + 1) : "");

        // An unselected cell gets the mask once the cap is reached: with maxSelect 9 and 9
        // selected, 9 > 9 is false, so the mask becomes visible. Selected cells get their mask
        // from setChecked inside bind.
        if (!item.isSelect) holder.maskView.setVisibility(maxSelect > selectedItems.size() ? View.GONE : View.VISIBLE);
    }

    public void toggleSelection(AlbumImageItem item) {
        if (item == null) {
            return;
        }
        int index = indexOfSelected(item);
        if (index == -1) {
            // At the cap a toast reports the maximum and nothing changes.
            if (selectedItems.size() >= maxSelect) {
                ToastHelper.showText(String.format(Locale.CHINA, "最多支持选择%d张哦~", maxSelect));
                return;
            }
            // isSelect is the flag that bind and the badge read.
            item.selected = false;
            item.isSelect = true;
            selectedItems.add(item);
        } else {
            AlbumImageItem removed = selectedItems.remove(index);
            if (removed != null) {
                removed.isSelect = false;
            }
        }

        notifyDataSetChanged();
    }

    public void appendImages(ArrayList<AlbumImageItem> images) {
        imageItems.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection with the AlbumImageItem entries of images in their given order,
     * marking each selected; entries of other ImageItem types are skipped.
     */
    public void restoreSelection(List<ImageItem> images) {
        if (images == null) {
            return;
        }
        selectedItems.clear();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) instanceof AlbumImageItem) {
                selectedItems.add((AlbumImageItem) images.get(i));
                images.get(i).isSelect = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; callers append new images right after, and that append redraws.
     */
    public void clearImages() {
        imageItems.clear();
    }

    public List<AlbumImageItem> getAllImages() {
        return imageItems;
    }

    public int getItemWidth() {
        // A quarter of the screen width minus 3, used by each holder as its row height.
        return DensityUtils.getScreenWidth() / 4 - 3;
    }

    /**
     * Returns the live list, which the activity clears and edits in place.
     */
    public List<AlbumImageItem> getSelectedImages() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_image_item, viewGroup, false));
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
