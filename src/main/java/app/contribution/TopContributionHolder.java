/*
 * Fills the podium header of a ranking list with the top three users, taken either from
 * contribution entities or from audience items. Every slot has a parallel set of views (avatar,
 * frame, nickname, score and three badges). Each method picks a slot by index 0 to 2 through
 * arrays it builds locally. The constructor looks up and scales the views, resets all three slots
 * to placeholders and wires the bonus button. setRewardData and setAudienceData store the reward
 * info, toggle that button and feed list entries through bindContribution or bindAudience, which
 * end in bindSlot or clearSlot.
 */
package app.contribution;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.PersonalAnchorSpaceActivity;

import java.util.List;

import app.util4.ImageUrls;

import app.log10.DrawableUtils;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import ui.dialog3.DialogLayoutParams;
import reward.RewardRuleDialog;

public class TopContributionHolder extends RecyclerView.ViewHolder {

    /**
     * Only used to choose the score unit label in the constructor.
     */
    public boolean isVote;
    /**
     * Hides the bonus button at construction, and makes bindAudience show the fans medal URL
     * instead of the charm icon in the level badge.
     */
    public boolean showMedal;
    /**
     * Set to "贡献票" for votes and "贡献值" otherwise.
     */
    public String scoreUnit;
    /**
     * The last value passed to setRewardData or setAudienceData; the bonus click reads its
     * button_url_str and button_url.
     */
    public ContributionEntityBean.RewardInfo rewardInfo;
    public SimpleDraweeView avatar1;    //第一名头像
    public SimpleDraweeView frame1;     //第一名头像框
    public TextView nickName1;          //第一名昵称
    public TextView score1;             //第一名贡献值
    public SimpleDraweeView level1;     //第一名等级图标
    public SimpleDraweeView nobleLevel1;     //第一名贵族等级图标
    public SimpleDraweeView guardLevel1;     //第一名守护等级图标
    /**
     * Second- and third-place views mirror the first-place fields and sit at indices 1 and 2 of
     * every slot array.
     */
    public SimpleDraweeView avatar2;
    public SimpleDraweeView frame2;
    public TextView nickName2;
    public TextView score2;
    public SimpleDraweeView level2;
    public SimpleDraweeView nobleLevel2;
    public SimpleDraweeView guardLevel2;
    public SimpleDraweeView avatar3;
    public SimpleDraweeView frame3;
    public TextView nickName3;
    public TextView score3;
    public SimpleDraweeView level3;
    public SimpleDraweeView nobleLevel3;
   public SimpleDraweeView guardLevel3;
    /**
     * Its visibility and text are driven by rewardInfo once data is set.
     */
    public TextView bonusButton;

    /**
     * bindSlot loads TOP_n_URL into frame n, by index. These fields are not final, so reassigning
     * them changes the frames of later binds.
     */
    public static String TOP_1_URL = "http://images.example/rank/Top_1@3x.png";
    public static String TOP_2_URL = "http://images.example/rank/Top_2@3x.png";
    public static String TOP_3_URL = "http://images.example/rank/Top_3@3x.png";

    public TopContributionHolder(final View itemView, boolean isVote, boolean showMedal) {
        super(itemView);
        this.isVote = isVote;
        this.showMedal = showMedal;
        scoreUnit = isVote ? "贡献票" : "贡献值";
        bonusButton = itemView.findViewById(R.id.tv_contribution_bonus);
        // This is only the initial state; setRewardData and setAudienceData later set visibility
        // from rewardInfo alone.
        bonusButton.setVisibility(showMedal ? View.GONE : View.VISIBLE);
        avatar1 = itemView.findViewById(R.id.sdv_icon_top1);
        frame1 = itemView.findViewById(R.id.sdv_frame_top1);
        nickName1 = itemView.findViewById(R.id.sdv_nick_name_top1);
        level1 = itemView.findViewById(R.id.iv_level_top1);
        guardLevel1 = itemView.findViewById(R.id.iv_guard_level_top1);
        nobleLevel1 = itemView.findViewById(R.id.iv_noble_level_top1);
                score1 = itemView.findViewById(R.id.contribution_top1);
        avatar2 = itemView.findViewById(R.id.sdv_icon_top2);
        frame2 = itemView.findViewById(R.id.sdv_frame_top2);
        nickName2 = itemView.findViewById(R.id.sdv_nick_name_top2);
        level2 = itemView.findViewById(R.id.iv_level_top2);
        guardLevel2 = itemView.findViewById(R.id.iv_guard_level_top2);
        nobleLevel2 = itemView.findViewById(R.id.iv_noble_level_top2);
                score2 = itemView.findViewById(R.id.contribution_top2);
        avatar3 = itemView.findViewById(R.id.sdv_icon_top3);
        frame3 = itemView.findViewById(R.id.sdv_frame_top3);
        nickName3 = itemView.findViewById(R.id.sdv_nick_name_top3);
        level3 = itemView.findViewById(R.id.iv_level_top3);
        guardLevel3 = itemView.findViewById(R.id.iv_guard_level_top3);
        nobleLevel3 = itemView.findViewById(R.id.iv_noble_level_top3);
        score3 = itemView.findViewById(R.id.contribution_top3);

        // Only avatars are rounded to circles; frames and badges keep their shape but are fitted
        // to center like the avatars.
        GenericDraweeHierarchy hierarchy1 = avatar1.getHierarchy();
        hierarchy1.setRoundingParams(RoundingParams.asCircle());
        hierarchy1.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        frame1.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        level1.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        nobleLevel1.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        guardLevel1.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                GenericDraweeHierarchy hierarchy2 = avatar2.getHierarchy();
        hierarchy2.setRoundingParams(RoundingParams.asCircle());
        hierarchy2.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        frame2.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        level2.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        nobleLevel2.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        guardLevel2.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                GenericDraweeHierarchy hierarchy3 = avatar3.getHierarchy();
        hierarchy3.setRoundingParams(RoundingParams.asCircle());
        hierarchy3.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        frame3.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        level3.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        nobleLevel3.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        guardLevel3.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        // A null entry sends each of these calls to clearSlot, so every slot starts with the blank
        // avatar and the "虚位以待" placeholder.
        bindContribution(0, null, null);
        bindContribution(1, null, null);
        bindContribution(2, null, null);

        bindAudience(0, null, null);
        bindAudience(1, null, null);
        bindAudience(2, null, null);

        // Uses the hosting activity's fragment manager to show the reward rule page for the
        // current rewardInfo. A live-room activity is checked first, then a personal-space
        // activity, and any other context does nothing.
        bonusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = itemView.getContext();
                if (context != null && context instanceof LiveRoomVerticalActivity) {
                    LiveRoomVerticalActivity liveRoomVerticalActivity = (LiveRoomVerticalActivity) context;
                    if (liveRoomVerticalActivity.getSupportFragmentManager() != null) {
                        FragmentManager fm = liveRoomVerticalActivity.getSupportFragmentManager();
                        // Both branches build the same dialog: 470 dp tall, with the title and URL
                        // taken from rewardInfo.
                        new RewardRuleDialog()
                                .setUrlTitle(rewardInfo.button_url_str)
                                .setUrl(rewardInfo.button_url)
                                .setWindowParams(new DialogLayoutParams(
                                        -1,
                                        DensityUtils.dp2px(context, 470f),
                                        -1,
                                        -1
                                 )).show(fm, "LiveRoomSingleContributionAdapter");
                        // Ends the click here once the live-room branch has shown the dialog.
                        return;
                    }
                }
                if (context != null && context instanceof PersonalAnchorSpaceActivity) {
                    PersonalAnchorSpaceActivity personalActivity = (PersonalAnchorSpaceActivity) context;
                    if (personalActivity.getSupportFragmentManager() != null) {
                        FragmentManager fm = personalActivity.getSupportFragmentManager();
                        new RewardRuleDialog()
                                .setUrlTitle(rewardInfo.button_url_str)
                                .setUrl(rewardInfo.button_url)
                                .setWindowParams(new DialogLayoutParams(
                                        -1,
                                        DensityUtils.dp2px(context, 470f),
                                        -1,
                                        -1
                                )).show(fm, "LiveRoomSingleContributionAdapter");
                    }
                }
            }
        });
    }

    /**
     * realTopData must be non-null because size() is called on it. With two entries, slots 0 and 1
     * are rebound and slot 2 keeps whatever it showed before. With five entries, indices 3 and 4
     * reach bindSlot and are dropped by its range check.
     */
    public void setRewardData(ContributionEntityBean.RewardInfo rewardInfo, List<ContributionEntityBean.ContributionEntity> realTopData, UserSelectListener listener) {
        this.rewardInfo = rewardInfo;
        if (rewardInfo != null) {
            bonusButton.setVisibility(View.VISIBLE);
            bonusButton.setText(rewardInfo.button_str);
        } else {
            bonusButton.setVisibility(View.GONE);
        }
        // An empty list returns after the button update and leaves all slots as they were.
        if (realTopData.size() <= 0) return;
        for (int i = 0; i < realTopData.size(); i++) {
            bindContribution(i, realTopData.get(i), listener);
        }
    }

    /**
     * Mirrors setRewardData for audience items; audienceData must be non-null. Unlike contribution
     * binding, each bindAudience call resets its slot first.
     */
    public void setAudienceData(ContributionEntityBean.RewardInfo rewardInfo, List<LiveRoomAudiencePageList.ItemsBean> audienceData, UserSelectListener listener) {
        this.rewardInfo = rewardInfo;
        if (rewardInfo != null) {
            bonusButton.setVisibility(View.VISIBLE);
            bonusButton.setText(rewardInfo.button_str);
        } else {
            bonusButton.setVisibility(View.GONE);
        }
        if (audienceData.size() <= 0) return;
        for (int i = 0; i < audienceData.size(); i++) {
            bindAudience(i, audienceData.get(i), listener);
        }
    }

    /**
     * Indices outside 0 to 2 are ignored. Otherwise the slot gets the blank avatar, a hidden frame
     * and badges, gray "虚位以待" text and an empty score.
     */
    public final void clearSlot(int index) {
        if (index > 2 || index < 0)
            return;
        SimpleDraweeView[] sdvs = new SimpleDraweeView[]{avatar1, avatar2, avatar3};
        SimpleDraweeView[] frames = new SimpleDraweeView[]{frame1, frame2, frame3};
        TextView[] nickNames = new TextView[]{nickName1, nickName2, nickName3};
        SimpleDraweeView[] levels = new SimpleDraweeView[]{level1, level2, level3};
        SimpleDraweeView[] guardLevels = new SimpleDraweeView[]{guardLevel1, guardLevel2, guardLevel3};
        SimpleDraweeView[] nobleLevels = new SimpleDraweeView[]{nobleLevel1, nobleLevel2, nobleLevel3};

        ImageHelper.displayResource(sdvs[index], R.drawable.blank_avatar);

        TextView[] scores = new TextView[]{score1, score2, score3};
        DrawableUtils.setVisibilityCompat(frames[index], false);
        nickNames[index].setText("虚位以待");
        nickNames[index].setTextColor(Color.parseColor("#999999"));
        scores[index].setText("");
        DrawableUtils.setVisibilityCompat(levels[index], false);
        DrawableUtils.setVisibilityCompat(guardLevels[index], false);
        DrawableUtils.setVisibilityCompat(nobleLevels[index], false);
        // Removing the listener stops a placeholder avatar from reporting the user who last
        // occupied the slot.
        sdvs[index].setOnClickListener(null);
    }

    // index: 区分是第几名，取值范围：0~2；contribution：贡献榜实体数据
    public final void bindContribution(int index, final ContributionEntityBean.ContributionEntity contribution, final UserSelectListener listener) {
        // Maps charm_icon to the level badge, guard_thumb_icon to the guard badge and badge_icon
        // to the noble badge.
        if (contribution != null) {
            bindSlot(index, contribution.userId, contribution.userIconUrl, contribution.charm_icon, contribution.guard_thumb_icon, contribution.badge_icon, contribution.nickName, contribution.new_format_score, listener);
        } else {
            clearSlot(index);
        }
    }

    /**
     * Fills one slot. The avatar URL goes through ImageUrls.resolveIconUrl, while the badges load
     * their URLs as given.
     */
    public final void bindSlot(int index, final String userId, String icon, String level, String guardLevel, String nobleLevel, String name, String score, final UserSelectListener listener) {
        if (index > 2 || index < 0)
            return;
        SimpleDraweeView[] sdvs = new SimpleDraweeView[]{avatar1, avatar2, avatar3};
        SimpleDraweeView[] frames = new SimpleDraweeView[]{frame1, frame2, frame3};
        SimpleDraweeView[] levels = new SimpleDraweeView[]{level1, level2, level3};
        SimpleDraweeView[] guardLevels = new SimpleDraweeView[]{guardLevel1, guardLevel2, guardLevel3};
        SimpleDraweeView[] nobleLevels = new SimpleDraweeView[]{nobleLevel1, nobleLevel2, nobleLevel3};
        TextView[] nickNames = new TextView[]{nickName1, nickName2, nickName3};
        TextView[] scores = new TextView[]{score1, score2, score3};
        String[] urls = new String[]{TOP_1_URL, TOP_2_URL, TOP_3_URL};

        ImageHelper.displayUrl(sdvs[index], ImageUrls.resolveIconUrl(icon));
        //点击头像时回调该用户ID
        sdvs[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and userId are captured per bind, so rebinding replaces them; a
                // null listener makes the tap do nothing.
                if (listener != null) listener.onUserSelected(userId);
            }
        });
        // Every bound slot shows its frame, which undoes the hidden frame set by clearSlot.
        ImageHelper.displayUrl(frames[index], urls[index]);
        DrawableUtils.setVisibilityCompat(frames[index], true);
        // A null or empty badge URL hides that badge; otherwise it is made visible and loaded
        // fit-to-center. The guard and noble badges below follow the same rule.
        if (!TextUtils.isEmpty(level)) {
            levels[index].setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(levels[index], level, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1.0f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(levels[index], false);
        }

        if (!TextUtils.isEmpty(guardLevel)) {
            guardLevels[index].setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(guardLevels[index], guardLevel, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1.0f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(guardLevels[index], false);
        }
        if (!TextUtils.isEmpty(nobleLevel)) {
            nobleLevels[index].setVisibility(View.VISIBLE);
            ImageHelper.displayUrlWithOptions(nobleLevels[index], nobleLevel, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1.0f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        } else {
            DrawableUtils.setVisibilityCompat(nobleLevels[index], false);
        }

        nickNames[index].setText(name);
        // Dark text replaces the gray placeholder color that clearSlot sets.
        nickNames[index].setTextColor(Color.parseColor("#333333"));

        // An empty score leaves the previous text. After bindAudience that is the "" from
        // clearSlot, but bindContribution does not clear first, so a reused slot can keep an old
        // score.
        if (!TextUtils.isEmpty(score)) scores[index].setText(score);
    }

    // index: 区分是第几名，取值范围：0~2；item：观众榜实体数据
    public final void bindAudience(int index, final LiveRoomAudiencePageList.ItemsBean item, final UserSelectListener listener) {
        // Resetting first makes anything bindSlot leaves untouched, such as an empty score, come
        // out blank.
        clearSlot(index);
        if (item != null) {
            LiveRoomAudiencePageList.ItemsBean.UserInfoBean info = item.userInfo;
            String level;
            // With showMedal false the level badge shows info.charm_icon, with showMedal true it
            // shows item.fansMedalUrl, and a missing userInfo gives "" so the badge is hidden.
            if (info != null && !showMedal) {
                level = info.charm_icon;
            } else if (info != null && showMedal){
                level = item.fansMedalUrl;
            } else {
                level = "";
            }
            // The guard icon and score come from the item itself. Avatar, noble icon and nickname
            // come from userInfo and are null when userInfo is missing.
            bindSlot(index, item.userId, info == null ? null : info.userIcon, level, item.guard_thumb_icon, info == null ? null : info.nobleIcon, info == null ? null : info.nickName, item.new_format_score, listener);
        } else {
            clearSlot(index);
        }
    }
}
