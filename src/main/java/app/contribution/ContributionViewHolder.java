/*
 * Fills one ranking row: rank number, avatar, name, score and up to four badge images.
 * bindAudienceItem and bindContributionEntity each map their bean's fields onto the shared bind
 * method. bind resets every view it owns, so a recycled holder keeps nothing from an earlier row.
 * The showFansMedal flag chosen at construction decides which icon an audience item shows as its
 * level badge.
 */
package app.contribution;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;
import image3.ImageOptions;
import app.log10.DrawableUtils;
import app.util4.ImageUrls;

public class ContributionViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView avatarView;
    public TextView nameText;
    public TextView rankText;
    public TextView scoreText;
    public SimpleDraweeView nobleFrameView;
    public SimpleDraweeView levelView;
    public SimpleDraweeView guardLevelView;
    public SimpleDraweeView nobleLevelView;
    public boolean showTickets;
    public boolean showFansMedal;
    /**
     * Chosen from showTickets in the constructor.
     */
    public String scoreLabel;

    public ContributionViewHolder(View itemView, boolean showTickets, boolean showFansMedal) {
        super(itemView);
        this.showTickets = showTickets;
        this.showFansMedal = showFansMedal;
        scoreLabel = showTickets ? "贡献票" : "贡献值";
        rankText = itemView.findViewById(R.id.tv_contribution_rank);
        avatarView = itemView.findViewById(R.id.iv_contribution_icon);
        nameText = itemView.findViewById(R.id.tv_contribution_name);
        scoreText = itemView.findViewById(R.id.tv_contribution);
        nobleFrameView = itemView.findViewById(R.id.sdv_noble_frame);
        levelView = itemView.findViewById(R.id.iv_level);
        guardLevelView = itemView.findViewById(R.id.iv_guard_level);
        nobleLevelView = itemView.findViewById(R.id.iv_noble_level);
    }


    public final void bind(String userIconUrl, String name, String contributionScore, String nobleFrameIcon,
                      String levelIcon, String guardIcon, String nobleIcon, int position) {


        // Pads one-digit positions to two characters: 3 becomes 03 and 12 stays 12. The position
        // is shown as given, with no offset added.
        String rankText = position < 10 ? "0" + position : "" + position;
        this.rankText.setText(rankText);
        // The text color is reset on every bind.
        nameText.setTextColor(Color.parseColor("#333333"));


        // The default avatar serves as both placeholder and failure image, cropped to fill the
        // view.
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder().setProgressiveEnabled(true);
        ImageOptions imageOptions = builder.setPlaceholderResId(R.drawable.icon_user_default_avatar)
                .setFailureResId(R.drawable.icon_user_default_avatar)
                .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        // Null or empty URLs show the default avatar directly instead of starting a load.
        if (!TextUtils.isEmpty(userIconUrl)) {
            ImageHelper.displayUrlWithOptions(avatarView,
                    ImageUrls.formatAvatarUrl(userIconUrl), imageOptions);
        } else {
            ImageHelper.displayResourceWithOptions(avatarView,
                    R.drawable.icon_user_default_avatar, imageOptions);
        }
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            // Cleared instead of skipped so a reused holder does not keep a previous row's name;
            // the score is handled the same way.
            nameText.setText("");
        }
        if (!TextUtils.isEmpty(contributionScore)) {
            scoreText.setText(contributionScore);
        } else {
            scoreText.setText("");
        }
        // Each badge follows one pattern: a non-empty URL makes the view visible and loads the
        // image fit-centered; otherwise the view is hidden.
        if (!TextUtils.isEmpty(nobleFrameIcon)) {
            nobleFrameView.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                    setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(nobleFrameView, nobleFrameIcon, options);
        } else {
            DrawableUtils.setVisibilityCompat(nobleFrameView, false);
        }

        if (!TextUtils.isEmpty(levelIcon)) {
            levelView.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                    setAspectRatio(-1)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(levelView, levelIcon, options);
        } else {
            DrawableUtils.setVisibilityCompat(levelView, false);
        }

        if (!TextUtils.isEmpty(guardIcon)) {
            guardLevelView.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                    setAspectRatio(-1)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(guardLevelView, guardIcon, options);
        } else {
            DrawableUtils.setVisibilityCompat(guardLevelView, false);
        }

        if (!TextUtils.isEmpty(nobleIcon)) {
            nobleLevelView.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                    setAspectRatio(-1)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            ImageHelper.displayUrlWithOptions(nobleLevelView, nobleIcon, options);
        } else {
            DrawableUtils.setVisibilityCompat(nobleLevelView, false);
        }
    }

    public void bindAudienceItem(LiveRoomAudiencePageList.ItemsBean item, int position) {
        String levelIcon = "";
        // A null userInfo leaves levelIcon empty and passes null avatar, name and noble icon,
        // which bind treats as empty. The item itself must be non-null.
        LiveRoomAudiencePageList.ItemsBean.UserInfoBean userInfo = item.userInfo;
        if (userInfo != null) {
            // showFansMedal swaps the charm icon for the fans medal image in the level slot.
            if (!showFansMedal) {
                levelIcon = userInfo.charm_icon;
            } else {
                levelIcon = item.fansMedalUrl;
            }
        }

        bind(userInfo == null ? null : userInfo.userIcon,
                userInfo == null ? null : userInfo.nickName, item.new_format_score,
                item.noble_frame_icon, levelIcon, item.guard_thumb_icon,
                userInfo == null ? null : userInfo.nobleIcon, position);
    }

    public void bindContributionEntity(ContributionEntityBean.ContributionEntity entity, int position) {
        // Maps badge_head_icon to the noble frame and badge_icon to the noble level slot; entity
        // must be non-null.
        bind(entity.userIconUrl, entity.nickName, entity.new_format_score,
                entity.badge_head_icon, entity.charm_icon, entity.guard_thumb_icon, entity.badge_icon, position);
    }
}
