/*
 * Binds one gift archive entry to its row: the gift icon and name, the first user's avatar and
 * name, an optional top-user row, and a count tag. The constructor looks up every view once, and
 * bind only fills or hides them.
 */
package app.personalspace2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.giftarchieve.GiftArchiveSpace;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

public class GiftArchiveViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView giftIcon;
    public TextView giftName;
    public SimpleDraweeView earlyUserIcon;
    public TextView earlyUserName;
    public SimpleDraweeView mostUserIcon;
    public TextView mostUserName;
    public TextView numTag;
    public Group mostGroup;


    public GiftArchiveViewHolder(View itemView) {
        super(itemView);
        giftIcon = itemView.findViewById(R.id.sdv_gift_icon);
        giftName = itemView.findViewById(R.id.tv_gift_name);
        earlyUserIcon = itemView.findViewById(R.id.sdv_early_user);
        earlyUserName = itemView.findViewById(R.id.tv_early_name);
        mostUserIcon = itemView.findViewById(R.id.sdv_most_user);
        mostUserName = itemView.findViewById(R.id.tv_most_name);
        numTag = itemView.findViewById(R.id.tv_num_tag);
        mostGroup = itemView.findViewById(R.id.group_most);
    }

    public void bind(GiftArchiveSpace.GiftArchive archive){
        ImageHelper.displayUrl(giftIcon, archive.pic);
        giftName.setText(archive.name);

        // When userInfo is null the early-user views are not touched. They keep whatever an
        // earlier bind of this recycled holder set.
        if (archive.userInfo != null) {
            ImageHelper.displayUrl(earlyUserIcon, archive.userInfo.userIcon);
            earlyUserName.setText(archive.userInfo.nickName);
        }

        // The top-user Group is shown only when maxUserInfo exists and both its icon and nickname
        // are non-empty. Hiding the Group hides all its referenced views together.
        if (archive.maxUserInfo != null && !TextUtils.isEmpty(archive.maxUserInfo.userIcon)
            && !TextUtils.isEmpty(archive.maxUserInfo.nickName)) {
            mostGroup.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(mostUserIcon, archive.maxUserInfo.userIcon);
            mostUserName.setText(archive.maxUserInfo.nickName);
        } else {
            mostGroup.setVisibility(View.GONE);
        }

        // The tag is hidden when num is 0 or when id is 100. For example, num 3 with id 7 shows
        // "3", while num 3 with id 100 shows nothing.
        if (archive.num == 0) {
            numTag.setVisibility(View.GONE);
        } else {
            if (archive.id == 100 ) {
                numTag.setVisibility(View.GONE);
            } else {
                numTag.setVisibility(View.VISIBLE);
                numTag.setText(String.valueOf(archive.num));
            }
        }

    }
}
