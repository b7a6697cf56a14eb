/*
 * Caches the views of a short-video grid card: like icon and count, title, author avatar, cover,
 * and a live-status layout with its icon. All lookups run once in the constructor. A field whose
 * id is absent from the inflated layout stays null, so binding code should check it before use.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.shortvideo.view.ShortVideoCover;

public class ShortVideoCardHolder extends RecyclerView.ViewHolder {
    public TextView likeCount = null;
    public SimpleDraweeView avatar = null;
    public TextView titleView = null;
    public ImageView likeIcon = null;
    /**
     * The constructor never assigns these eight strings, so they stay null until other code sets
     * them.
     */
    public String textOne;
    public String textTwo;
    public String textThree;
    public String textFour;
    public String textFive;
    public String textSix;
    public String textSeven;
    public String textEight;
    public ShortVideoCover cover = null;

    public View liveLayout;
    public SimpleDraweeView liveIcon;

    public ShortVideoCardHolder(View itemView) {
        super(itemView);

        likeIcon = itemView.findViewById(R.id.item_shortvideo_like_img);
        likeCount = itemView.findViewById(R.id.item_shortvideo_like_count);
        titleView = itemView.findViewById(R.id.item_shortvideo_cover_title);
        avatar = itemView.findViewById(R.id.item_shortvideo_user_avatar);
        cover = itemView.findViewById(R.id.item_shortvideo_grid_cover_layout);

        liveLayout = itemView.findViewById(R.id.item_shortvideo_onLive);
        liveIcon = itemView.findViewById(R.id.live_icon);
    }
}
