/*
 * Lays out recommended anchors as square grid cells that open the anchor's room when tapped.
 * onCreateViewHolder inflates a cell and caches its cover, name, room, location and heat views in
 * a RecAnchorViewHolder. onBindViewHolder sizes each cell from the static
 * ExitRestrainDialog.dialogWidth, then the holder fills the views and sets the click that calls
 * ExitRestrainDialog.jumpToAnchorRoom.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.KiwiRecAnchorInfo;

import recycler.BaseRecyclerAdapter;
import app.widget.DensityUtils;
import image3.ImageHelper;

/**
 * Recommendation anchor item binder for exit restraint dialog
 */
public class ExitRestrainRecommendBinder extends BaseRecyclerAdapter<KiwiRecAnchorInfo, ExitRestrainRecommendBinder.RecAnchorViewHolder> {

    @Override
    public void onBindViewHolder(RecAnchorViewHolder holder, KiwiRecAnchorInfo item) {
        View view = holder.itemView;
        Context context = view.getContext();
        // Square item: half of the dialog width minus 25dp of spacing
        int itemWidth = (ExitRestrainDialog.dialogWidth - DensityUtils.dpToPx(context, 25f)) / 2;
        // The layout params are present because onCreateViewHolder inflates with the parent as
        // root, which generates them even though attachToRoot is false.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
      
        // Setting the params back is what makes the view lay itself out again with the new size.
        // Only mutating the object does not do that.
        view.setLayoutParams(params);

        holder.bindAnchor(item);
    }

    @Override
    public RecAnchorViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.exit_restrain_recomment_item, parent, false);
        return new RecAnchorViewHolder(itemView);
    }

    public static class RecAnchorViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverImage;
        public AppCompatTextView anchorNameView;
        public AppCompatTextView roomNameView;
        public AppCompatTextView locationView;
        public AppCompatTextView heatView;

        public RecAnchorViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            this.anchorNameView = (AppCompatTextView) itemView.findViewById(R.id.tv_anchor_name);
            this.roomNameView = (AppCompatTextView) itemView.findViewById(R.id.tv_room_name);
            this.locationView = (AppCompatTextView) itemView.findViewById(R.id.tv_location);
            this.heatView = (AppCompatTextView) itemView.findViewById(R.id.tv_heat);
        }

        /**
         * The placeholder is set on the hierarchy before the URL is handed over, so it shows while
         * the cover loads. A layout without iv_cover is skipped instead of failing.
         */
        public void loadCover(String mainCover, int defPlaceholder) {
            if (coverImage == null) {
                return;
            }
            GenericDraweeHierarchy hier = coverImage.getHierarchy();
            hier.setPlaceholderImage(defPlaceholder);
            ImageHelper.displayUrl(coverImage, mainCover);
        }

        public void bindAnchor(KiwiRecAnchorInfo anchor) {
            String mainCover = anchor.getRec_image_1x1();
            loadCover(mainCover, R.drawable.home_btn_pic_p23x);
            anchorNameView.setText(anchor.getNick_name());
            roomNameView.setText(anchor.getRoom_name());
            // Location is hidden on every bind, whatever the data holds, so a recycled cell never
            // shows it.
            locationView.setVisibility(View.GONE);
            heatView.setText(anchor.getPopularity());

            // A new listener is set on each bind and captures this bind's anchor, so a recycled
            // cell opens the room of the anchor it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitRestrainDialog.jumpToAnchorRoom(anchor.getRoom_id(), anchor.getUser_id());
                }
            });
        }
    }
}
