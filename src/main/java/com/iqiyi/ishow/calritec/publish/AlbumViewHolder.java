/*
 * Holds one grid cell: a thumbnail, a check badge and a mask. The constructor sets the row height
 * from the adapter's item width and sends throttled clicks on the cell root and the check
 * container to a ViewHolderListener. The adapter sets that listener on each bind. bind stores the
 * item, reloads the thumbnail only when needed and sets the check state.
 */
package com.iqiyi.ishow.calritec.publish;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;

import app.common.util.ThrottledClickListener;
import image3.ImageHelper;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView thumbnail;
    public AppCompatTextView checkText;
    public FrameLayout checkContainer;
    public View maskView;
    public AlbumImageItem item;
    public ViewHolderListener listener;

    public AlbumViewHolder(AlbumAdapter adapter, View itemView) {
        super(itemView);
        this.thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.media_image);
        this.checkText = (AppCompatTextView) itemView.findViewById(R.id.check_image);
        this.maskView = itemView.findViewById(R.id.mask_view);
        checkContainer = (FrameLayout) itemView.findViewById(R.id.fl_check_img);
        // Width -1 is MATCH_PARENT, and the height equals the adapter's item width, so cells come
        // out roughly square.
        itemView.setLayoutParams(new AbsListView.LayoutParams(-1, adapter.getItemWidth()));
        setupClicks(itemView);
    }

    public final void setupClicks(View root) {
        ThrottledClickListener clickListener = new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Clicks before setListener find a null listener and do nothing.
                if (view == null) return;
                int id = view.getId();
                if (id == R.id.root) {
                    if (listener != null) {
                        listener.onItemClick(AlbumViewHolder.this);
                    }
                } else if (id == R.id.fl_check_img) {
                    if (listener != null) {
                        listener.onCheckClick(AlbumViewHolder.this);
                    }
                }
            }
        };
        root.findViewById(R.id.root).setOnClickListener(clickListener);
        checkContainer.setOnClickListener(clickListener);
    }

    public void bind(AlbumImageItem item) {
        if (item == null) return;
        AlbumImageItem oldItem = this.item;
        this.item = item;
        // The thumbnail loads on the first bind, or when the new item's height differs from the
        // previous item's.
        if (oldItem == null || oldItem.height != item.height) {
            ImageHelper.displayImageDefaultSize(this.thumbnail, item.path, null);
        }
        setChecked(item.isSelect);
    }

    /**
     * Checked shows the mask and marks the badge selected. Unchecked hides the mask, though the
     * adapter may show it again when the selection is full.
     */
    public void setChecked(boolean checked) {
        this.checkText.setSelected(checked);
        this.maskView.setEnabled(checked);
        this.maskView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public AlbumImageItem getItem() {
        return item;
    }

    public interface ViewHolderListener {
        void onItemClick(AlbumViewHolder holder);

        void onCheckClick(AlbumViewHolder holder);
    }

    public void setListener(ViewHolderListener viewHolderListener) {
        this.listener = viewHolderListener;
    }

}
