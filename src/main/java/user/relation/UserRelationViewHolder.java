/*
 * Holds the views of one user relation row. They are looked up once by ID when the holder is
 * created, so each bind reuses them instead of searching the layout again.
 */
package user.relation;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class UserRelationViewHolder extends RecyclerView.ViewHolder {
    public CheckBox relationCheckBox;
    public SimpleDraweeView userIcon;
    public LinearLayout contentLayout;
    public TextView nameText;
    /**
     * Four image views that the adapter loads from URLs. The adapter shows at most one of the two
     * level views at a time.
     */
    public SimpleDraweeView relationLevelIcon, anchorLevelIcon, nobleIcon, guardIcon;
    public TextView newFollowerTip;
    public View liveView;
    public TextView signatureText;
    public Button followButton;

    public UserRelationViewHolder(View viewItem) {
        super(viewItem);
        bindViews(viewItem);
    }

    /**
     * findViewById returns null for an ID that the inflated layout lacks, so item_anchor_attract
     * must define every one of these IDs.
     */
    public void bindViews(View viewItem) {
        relationCheckBox = viewItem.findViewById(R.id.user_relation_checkbox);
        userIcon = viewItem.findViewById(R.id.user_icon);
        contentLayout = viewItem.findViewById(R.id.user_relation_content);
        nameText = viewItem.findViewById(R.id.user_relation_name);
        relationLevelIcon = viewItem.findViewById(R.id.user_relation_level);
        anchorLevelIcon = viewItem.findViewById(R.id.user_anchor_level);
        nobleIcon = viewItem.findViewById(R.id.user_relation_noble_image);
        guardIcon = viewItem.findViewById(R.id.user_guard_image);
        newFollowerTip = viewItem.findViewById(R.id.isnew_follower_tibs);
        liveView = viewItem.findViewById(R.id.user_relation_live);
        signatureText = viewItem.findViewById(R.id.txt_prosign);
        followButton = viewItem.findViewById(R.id.attention_btn);
    }
}
