/*
 * Binds the rows of the follow list inside the exit dialog's first grid cell. Each holder looks up
 * its views once. bind then either fills the row with the anchor's avatar, room name and nickname
 * and opens that anchor's room on click, or, for the placeholder entry, only sends clicks to the
 * follow tab.
 */
package com.iqiyi.ishow.liveroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.KiwiRecAnchorInfo;

import nk0.com1;
import image3.ImageHelper;

public class ExitFollowItemAdapter extends com1<KiwiRecAnchorInfo, ExitFollowItemAdapter.ExitFollowItemViewHolder> {

    public ExitFollowItemAdapter() {}

    @NonNull
    @Override
    public ExitFollowItemViewHolder f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.exit_restrain_follow_item, parent, false);
        return new ExitFollowItemViewHolder(itemView);
    }

    @Override
    public void d(@NonNull ExitFollowItemViewHolder holder, KiwiRecAnchorInfo info) {
        holder.bind(info);
    }

    public static class ExitFollowItemViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView userIcon;
        public View liveTipView;
        public ViewGroup roomInfoLayout;
        public TextView roomNameText;
        public TextView nickNameText;
        public TextView emptySeatText;

        public ExitFollowItemViewHolder(View itemView) {
            super(itemView);
            userIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_icon);
            liveTipView = itemView.findViewById(R.id.tip_live);
            roomInfoLayout = (ViewGroup) itemView.findViewById(R.id.layout_room_info);
            roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_nick_name);
            emptySeatText = (TextView) itemView.findViewById(R.id.tv_empty_seat);
        }

        /**
         * Returns quietly when the layout has no user_icon view. Otherwise it shows the default
         * avatar as the placeholder while ImageHelper loads the url.
         */
        public void setIcon(String url, int defaultcon) {
            if(userIcon == null) {
                return;
            }

            userIcon.getHierarchy().setPlaceholderImage(defaultcon);

            ImageHelper.displayUrl(userIcon, url);

        }

        public void bind(KiwiRecAnchorInfo info) {

            // != compares references, not text. It tells the placeholder from
            // createPlaceholderInfo, whose fields hold the interned "null" literal, apart from
            // real entries.
            if (info.getRoom_name() != "null") {
                setIcon(info.getUser_icon(), R.drawable.icon_user_default_avatar);
                liveTipView.setVisibility(View.VISIBLE);
                roomNameText.setText(info.getRoom_name());
                nickNameText.setText(info.getNick_name());

                roomInfoLayout.setVisibility(View.VISIBLE);
                emptySeatText.setVisibility(View.GONE);
                // The listener is replaced on every bind, so a recycled row opens the anchor it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ExitRestrainDialog.jumpToAnchorRoom(info.getRoom_id(), info.getUser_id());
                    }
                });


            } else {
                // The placeholder branch changes no visibility, so the row keeps whatever the
                // layout or an earlier bind left shown.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ExitRestrainDialog.jumpToFollowTab();
                    }
                });
            }
        }
    }
}
