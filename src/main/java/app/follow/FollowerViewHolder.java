package app.follow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.attention.MyFollowersBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.SwitchButton;

/**
 * One row of item_my_followers: avatar, live mark, name, badges, description, and either the
 * follow button or the push switch.
 */
public class FollowerViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView avatarView;
    public final View statusFrame;
    public final TextView nameText;
    public final LinearLayout officialLayout;
    public final SimpleDraweeView charmIcon;
    public final TextView descText;
    public final TextView rightText;
    public final TextView actionButton;
    public final SwitchButton followSwitch;

    public FollowerViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.sdv_avatar);
        statusFrame = itemView.findViewById(R.id.status_frame);
        nameText = itemView.findViewById(R.id.tv_name);
        officialLayout = itemView.findViewById(R.id.official_layout);
        charmIcon = itemView.findViewById(R.id.charm_icon);
        descText = itemView.findViewById(R.id.tv_desc);
        rightText = itemView.findViewById(R.id.tv_right);
        actionButton = itemView.findViewById(R.id.btn_follow);
        followSwitch = itemView.findViewById(R.id.follow_switch);
    }

    /** Shows on the follow button whether the user is followed already. */
    public void bind(MyFollowersBean.Item item) {
        actionButton.setSelected(item.isFollow());
        actionButton.setText(item.isFollow() ? R.string.attention_followed : R.string.attention_follow);
    }
}
