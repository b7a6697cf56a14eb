/*
 * Lists fan group members with avatar, medal icon, nickname and title, and can open a member's
 * profile on tap. Items only accumulate through addItems. The clickable flag, checked at click
 * time, decides whether a tap does anything.
 */
package jalsaria.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.lovegroup.AnchorFansGroup;
import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class FansMemberAdapter extends RecyclerView.Adapter<FansMemberAdapter.MemberViewHolder> {

    public List<AnchorFansGroup.Items> items = new ArrayList<>();
    /**
     * Read when a row is tapped, not when it is bound, so setClickable takes effect on rows
     * already on screen.
     */
    public boolean clickable = false;
    public FragmentManager fragmentManager;

    public FansMemberAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Appends to the current list rather than replacing it, so two pages of 20 give 40 rows, then
     * refreshes the whole list.
     */
    public void addItems(List<AnchorFansGroup.Items> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        AnchorFansGroup.Items item = items.get(position);
        holder.nameText.setText(item.nickName);
        holder.experienceText.setText(item.title);
        ImageHelper.displayUrl(holder.avatar, item.icon);
        ImageHelper.displayUrl(holder.levelIcon, item.fansMedalUrl);
        // A fresh listener on every bind ties the row to the item now at this position, so a
        // recycled view never opens the profile of the member it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    ServiceConfig.getInstance().getAuxSource()
                            .openUserProfile(holder.itemView.getContext(), item.userId);
                }
            }
        });
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        return new MemberViewHolder(view);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return items == null ? 0 : items.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public com.facebook.drawee.view.SimpleDraweeView avatar;
        public com.facebook.drawee.view.SimpleDraweeView levelIcon;
        public TextView nameText;
        public TextView experienceText;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            experienceText = itemView.findViewById(R.id.tv_experience);
            avatar = itemView.findViewById(R.id.sdv_avatar);
            levelIcon = itemView.findViewById(R.id.sdv_level_icon);
        }
    }
}
