/*
 * Shows one short-video recommendation: title, formatted like count, liked or unliked icon,
 * placeholder, cover and author avatar. Clicking opens the video by its id. Rounded corners are
 * applied once at construction. getStatParams reports the bound video item, so exposure depends on
 * item having been set by a bind.
 */
package app.home.card2;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;
import app.log10.TextFormat;
import app.shortvideo.CountFormatter;
import image3.ImageHelper;

public class VideoRecViewHolder extends BaseCardHolder<HomeGroupItem> implements ExposureAware {

    public SimpleDraweeView placeholderImg;
    public SimpleDraweeView coverImg;
    public SimpleDraweeView avatarImg;
    public TextView descText;
    public ImageView likeIcon;
    public TextView likeCount;

    public VideoRecViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_video_rec);
        placeholderImg = itemView.findViewById(R.ViewIds.placeholder_img);
        coverImg = itemView.findViewById(R.ViewIds.vid_rec_cover);
        avatarImg = itemView.findViewById(R.ViewIds.vid_rec_avatar);
        descText = itemView.findViewById(R.ViewIds.vid_rec_desc);
        likeIcon = itemView.findViewById(R.ViewIds.vid_rec_like_img);
        likeCount = itemView.findViewById(R.ViewIds.vid_rec_like_number);
        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem data) {
        // A group without a video item returns before any view is touched, keeping the previous
        // card's content and click listener.
        if (data == null || data.getVideoItem() == null) {
            return;
        }

        HomeGroupItem.VideoItem videoItem = data.getVideoItem();
        descText.setText(videoItem.getTitle());
        // A video without stats counts as "0" likes. The count string is parsed with
        // TextFormat.parseInt and shown through CountFormatter.format2.
        String likeNum = videoItem.getStat() != null ? videoItem.getStat().getLikeCount() : "0";
        likeCount.setText(CountFormatter.format2(TextFormat.parseInt(likeNum)));
        // Only a liked value that parses to 0 shows the unliked icon, and any other result shows
        // the liked one.
        if (TextFormat.parseInt(videoItem.getLiked()) == 0) {
            likeIcon.setImageResource(R.drawable.short_video_unlike);
        } else {
            likeIcon.setImageResource(R.drawable.short_video_likeed);
        }

        // The placeholder drawable is set again on every bind, together with the cover URL.
        ImageHelper.displayResource(placeholderImg, R.drawable.home_video_placeholder);
        ImageHelper.displayUrl(coverImg, videoItem.getCoverImageUrl());
        // A missing author passes an empty string to setImageURI instead of null.
        String avatar = videoItem.getAuthor() != null ? videoItem.getAuthor().getUserIcon() : "";
        avatarImg.setImageURI(avatar);

        itemView.setOnClickListener(createVideoClickListener(videoItem.getQipuId(), 0));
    }

    //上报
    @Override
    public StatParams getStatParams() {
        return item.getVideoItem();
    }
}
