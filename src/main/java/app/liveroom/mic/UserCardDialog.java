/*
 * Shows a profile card for one live-room user and fills it from a NewUserCardData payload. A
 * caller builds the dialog with createWithState or createWithMics, then calls setUserInfo, which
 * shows it. Once the header is bound, reportFollowState requests the card info. When notification
 * 2058 delivers a NewUserCardData, didReceivedNotification runs the bind methods that fill the
 * header, the flip-card row, medals, follow counts, follow button and effect. The views and the
 * panelType, mode, isLandscape and fragmentManager fields come from ProfileAbsCardDialog.
 * refreshGiftSection resizes the window after orientation changes and medal binding, and onClick
 * routes taps to poke, report, manage, message and profile actions.
 */
package app.liveroom.mic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.profilecard.NewUserCardData;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.beans.profilecard.UserManagePanelData;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.profile.ProfileCardView;
import com.iqiyi.ishow.profile.ProfileCharmCardView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.pelvarex.PelvaRexLogDialog;
import app.widget.DensityUtils;
import effect.EffectShowFullDialog;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;
import jalsaria.JalsaRiaDialogs;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import poke.PokeRepository;
import poke.PokeUserDialog;
import device.util.PreferenceStore;
import app.net3.ShowRequests;
import app.config6.RuntimeUtils;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.util4.AppUtils;
import app.util4.BadgeUrls;
import device.DisplayUtils;
import app.log10.DrawableUtils;
import app.log10.TextFormat;

/**
 * The public fields below are state shared by the bind methods. userState starts at 2 and becomes
 * 3 in showDialog when the shown user is the logged-in one, which hides follow, message,
 * user-center, warn, at-user and poke entries.
 */
public class UserCardDialog extends ProfileAbsCardDialog {
    public String userId;
    public String nickName;
    public String sourceTag;
    /**
     * Counts the medal icons bindMedals adds in the current pass. It is reset to 0 on each bind
     * and, together with the layout's child count, gives only the first icon the wide 73dp left
     * margin.
     */
    public int medalViewCount;
    /**
     * Set by sendPoke and by the at-user click. When true, onDestroy skips dismissListener, so the
     * listener fires only when the card closes without one of those actions.
     */
    public boolean pokeSent;
    /**
     * Read in bindBadge from the is_first_poke preference, which defaults to true. sendPoke uses
     * this cached value to choose between PokeUserDialog and a direct PokeRepository send.
     */
    public boolean firstPoke;
    // 3 means the card shows the logged-in user's own profile
    public int userState = 2;
    /**
     * The action a medal_content click runs. bindMedals assigns it only when at least one title or
     * medal view was added; otherwise it keeps its earlier value.
     */
    public NewUserCardData.Action medalAction;
    public DismissListener dismissListener;
    /**
     * Runs the medal action later for handleMedalAction's landscape path. It serializes the action
     * to JSON with the shared Gson and hands it to ActionRouter, and does nothing once the
     * fragment has no activity.
     */
    public Runnable medalActionRunnable = new Runnable() {
        @Override
        public void run() {
            if (medalAction != null && getActivity() != null) {
                ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(medalAction), null);
            }
        }
    };
    /**
     * Holds the action for nobleActionRunnable, because that runnable is created once and must
     * read the action chosen at click time.
     */
    private NewUserCardData.Action nobleAction;
    /**
     * Delayed counterpart of handleNobleAction's portrait path. onDestroy cancels it together with
     * medalActionRunnable.
     */
    private final Runnable nobleActionRunnable = new Runnable() {
        @Override
        public void run() {
            if (nobleAction != null && getActivity() != null) {
                ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(nobleAction), null);
            }
        }
    };
    /**
     * Avatar URL captured by bindAvatar and passed to the message container on a go_msg_center
     * click. It stays null until an avatar is bound, and onClick turns null into an empty string.
     */
    public String userIconUrl;

    public UserCardDialog() {

    }

    /**
     * Builds a dialog with no user data; callers still need setUserInfo to set the user and show
     * it.
     */
    public static UserCardDialog createWithState(int panelType, int mode, FragmentManager fm) {
        UserCardDialog dialog = new UserCardDialog();
        dialog.panelType = panelType;
        dialog.mode = mode;
        dialog.fragmentManager = fm;
        return dialog;
    }

    /**
     * Mic variant: mode is fixed at 2 and each user id is paired with its mic info. The first
     * setMicInfoByUserId call passes true and the second passes false; inviteCallback is stored
     * for the base class.
     */
    public static UserCardDialog createWithMics(int panelType, FragmentManager fm, String uid1, String uid2, LiveRoomInfoItem.MicInfo micInfo1, LiveRoomInfoItem.MicInfo micInfo2, InteractionCallback inviteCallback) {
        UserCardDialog dialog = new UserCardDialog();
        dialog.panelType = panelType;
        dialog.mode = 2;
        dialog.fragmentManager = fm;
        setMicInfoByUserId(uid1, micInfo1, dialog, true);
        setMicInfoByUserId(uid2, micInfo2, dialog, false);
        dialog.inviteCallback = inviteCallback;
        return dialog;
    }

    /**
     * Stores the user and shows the dialog at once, so these fields are already set when
     * showDialog compares userId with the logged-in account.
     */
    public void setUserInfo(String userId, String nickName, String sourceTag) {
        this.userId = userId;
        this.nickName = nickName;
        this.sourceTag = sourceTag;
        showDialog();
    }

    /**
     * The listener must be set before setUserInfo, because that call shows the dialog immediately.
     */
    public void setUserInfoWithListener(String userId, String nickName, String sourceTag, DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        setUserInfo(userId, nickName, sourceTag);
    }

    /**
     * This and the next three checks hide their entry on the viewer's own card. userState is only
     * changed after super.showDialog returns, so anything read during that call still sees the
     * earlier value.
     */
    @Override
    public boolean isFollowVisible() {
        return this.userState != 3;
    }

    @Override
    public boolean isMsgCenterVisible() {
        return this.userState != 3;
    }

    @Override
    public boolean isUserCenterVisible() {
        return this.userState != 3;
    }

    @Override
    public boolean isWarnVisible() {
        return this.userState != 3;
    }

    /**
     * The mark entry stays hidden on this card whatever userState is.
     */
    @Override
    public boolean isMarkVisible() {
        return false;
    }

    @Override
    public String getUserId() {
        return StringUtils.nullToEmpty(this.userId);
    }

    @Override
    public String getSourceId() {
        return StringUtils.nullToEmpty(this.sourceTag);
    }

    /**
     * Reports the mode field as the profile type: 2 for cards built by createWithMics, the
     * caller's value for createWithState.
     */
    @Override
    public int getProfileType() {
        return this.mode;
    }

    /**
     * Hands the stored nickName, empty when null, to the base class as its room id.
     */
    @Override
    public String getRoomId() {
        return StringUtils.nullToEmpty(this.nickName);
    }

    @Override
    public String getRpage() {
        return "userinfocard";
    }

    @Override
    public String getFragmentTag() {
        return "ProfileUserCardDialog";
    }

    /**
     * True only for a logged-in viewer whose id differs from uid. With nobody logged in it returns
     * false, so bindManageButtons never shows the manage button in that case.
     */
    public boolean isOtherUser(String uid) {
        if (ServiceConfig.getInstance().getUserSource().isLogin()) {
            return !TextUtils.equals(ServiceConfig.getInstance().getUserSource().getUserId(), uid);
        }
        return false;
    }

    @Override
    public boolean isManageVisible() {
        return false;
    }

    /**
     * userState is settled after the base show completes, and the page-show pingback always uses
     * the fixed rpage userinfocard.
     */
    @Override
    public void showDialog() {
        super.showDialog();
        if (ServiceConfig.getInstance().getUserSource().isLogin() && TextUtils.equals(this.userId, ServiceConfig.getInstance().getUserSource().getUserId())) {
            this.userState = 3;
        }
        // Notification 2072 is dispatched to observers each time the card is shown.
        NotificationCenter.getInstance().dispatch(2072);
        PingbackReporter.sendPageShow(getRpage());
    }

    /**
     * Poke is offered only on panel type 0 and never on the viewer's own card. bindBadge checks
     * this before it touches userPokeLayout.
     */
    public boolean canShowPoke() {
        return this.panelType == 0 && this.userState != 3;
    }

    @Override
    public boolean isAtUserVisible() {
        // Panel type 0 has no at-user entry; on other panels it shows for every user except the
        // viewer.
        if (this.panelType == 0) {
            return false;
        }
        return this.userState != 3;
    }

    /**
     * Same rule as isAtUserVisible. refreshGiftSection uses it to choose between the taller and
     * shorter portrait heights.
     */
    @Override
    public boolean hasAnyBottomAction() {
        if (this.panelType == 0) {
            return false;
        }
        return this.userState != 3;
    }

    /**
     * Fills the header from the card data and changes nothing when the fragment is detached, has
     * no context or gets null data. Tag icons are rebuilt from an emptied container on each call,
     * so repeated 2058 payloads don't stack duplicates. The official badge needs is_official equal
     * to "1" plus an icon URL, while card_icon needs only a URL.
     */
    public final void bindBasicInfo(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null)) {
            this.userNameText.setText(StringUtils.nullToEmpty(newUserCardData.nick_name));
            this.userNameText.setVisibility(View.VISIBLE);
            this.userTagsContainer.removeAllViews();
            if (TextUtils.equals(newUserCardData.is_official, "1") && !TextUtils.isEmpty(newUserCardData.official_icon)) {
                SimpleDraweeView officialImg = new SimpleDraweeView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 28.0f), DensityUtils.dip2px(getContext(), 16.0f));
                // Gravity 16 is Gravity.CENTER_VERTICAL, which lines the badge up with the name
                // text.
                lp.gravity = 16;
                lp.leftMargin = DensityUtils.dip2px(getContext(), 6.0f);
                officialImg.setLayoutParams(lp);
                officialImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                ImageHelper.displayUrl(officialImg, newUserCardData.official_icon);
                this.userTagsContainer.addView(officialImg);
                this.userTagsContainer.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(newUserCardData.card_icon)) {
                SimpleDraweeView cardImg = new SimpleDraweeView(getContext());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 20.0f), DensityUtils.dip2px(getContext(), 16.0f));
                lp2.gravity = 16;
                lp2.leftMargin = DensityUtils.dip2px(getContext(), 4.0f);
                cardImg.setLayoutParams(lp2);
                cardImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                ImageHelper.displayUrl(cardImg, newUserCardData.card_icon);
                this.userTagsContainer.addView(cardImg);
                DrawableUtils.setVisibilityCompat(this.userTagsContainer, true);
            }
            // The id row hides when show_id is empty, but its text is still set.
            DrawableUtils.setVisibilityCompat(this.roomInfoIdText, !TextUtils.isEmpty(newUserCardData.show_id));
            this.roomInfoIdText.setText("ID: " + newUserCardData.show_id);
            if (newUserCardData.location_info == null || TextUtils.isEmpty(newUserCardData.location_info.city)) {
                this.roomInfoLocationLayout.setVisibility(View.GONE);
            } else {
                this.roomInfoLocationLayout.setVisibility(View.VISIBLE);
                this.roomInfoLocationText.setText(newUserCardData.location_info.city);
            }
            // locationContainer is hidden on every bind; the city shows through
            // roomInfoLocationLayout instead.
            this.locationContainer.setVisibility(View.GONE);
            if (newUserCardData.occupation == null || TextUtils.isEmpty(newUserCardData.occupation.v)) {
                this.roomInfoJobText.setVisibility(View.GONE);
            } else {
                this.roomInfoJobText.setVisibility(View.VISIBLE);
                this.roomInfoJobText.setText(newUserCardData.occupation.v);
            }
            // Height and weight show only for positive values. For example, 175 becomes 175cm, and
            // 0 hides the field.
            if (newUserCardData.height > 0) {
                this.roomInfoHeightText.setVisibility(View.VISIBLE);
                TextView textView = this.roomInfoHeightText;
                textView.setText(String.valueOf(newUserCardData.height) + "cm");
            } else {
                this.roomInfoHeightText.setVisibility(View.GONE);
            }
            if (newUserCardData.weight > 0) {
                this.roomInfoWeightText.setVisibility(View.VISIBLE);
                TextView textView2 = this.roomInfoWeightText;
                textView2.setText(String.valueOf(newUserCardData.weight) + "kg");
            } else {
                this.roomInfoWeightText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(newUserCardData.social_emotion_tag_desc)) {
                this.roomInfoEmotionText.setVisibility(View.VISIBLE);
                this.roomInfoEmotionText.setText(newUserCardData.social_emotion_tag_desc);
            } else {
                this.roomInfoEmotionText.setVisibility(View.GONE);
            }
            // Must run after all five info fields have their visibility set, because
            // updateTagVisibility derives the dividers from those visibilities.
            updateTagVisibility();
            // isTitleBgVisible later reads the visibility set here, in adjustCardContainerMargin
            // and refreshGiftSection. That is why didReceivedNotification binds basic info before
            // cards and medals.
            if (newUserCardData.room_title_info == null || TextUtils.isEmpty(newUserCardData.room_title_info.title_bg_url)) {
                DrawableUtils.setVisibilityCompat(this.roomTitleInfo, false);
            } else {
                DrawableUtils.setVisibilityCompat(this.roomTitleInfo, true);
                ImageHelper.displayUrl(this.roomTitleInfo, newUserCardData.room_title_info.title_bg_url);
            }
            bindGender(newUserCardData);
        }
    }

    /**
     * Shows the divider before an info item only when that item is visible and at least one item
     * before it is visible, so no divider leads the row. Example: location hidden, job, height and
     * weight visible, emotion hidden gives divider1 hidden, divider3 and divider4 visible, and
     * divider5 hidden. With all five hidden, the whole userExternContainer is hidden.
     */
    public final void updateTagVisibility() {
        boolean z = this.roomInfoLocationLayout.getVisibility() == View.VISIBLE;
        boolean z2 = this.roomInfoJobText.getVisibility() == View.VISIBLE;
        boolean z3 = this.roomInfoHeightText.getVisibility() == View.VISIBLE;
        boolean z4 = this.roomInfoWeightText.getVisibility() == View.VISIBLE;
        boolean z5 = this.roomInfoEmotionText.getVisibility() == View.VISIBLE;
        if (z) {
            if (z2) {
                this.divider1.setVisibility(View.VISIBLE);
            } else {
                this.divider1.setVisibility(View.GONE);
            }
        } else {
            this.divider1.setVisibility(View.GONE);
        }
        if (z || z2) {
            if (z3) {
                this.divider3.setVisibility(View.VISIBLE);
            } else {
                this.divider3.setVisibility(View.GONE);
            }
        } else {
            this.divider3.setVisibility(View.GONE);
        }
        if (z || z2 || z3) {
            if (z4) {
                this.divider4.setVisibility(View.VISIBLE);
            } else {
                this.divider4.setVisibility(View.GONE);
            }
        } else {
            this.divider4.setVisibility(View.GONE);
        }
        if (z || z2 || z3 || z4) {
            if (z5) {
                this.divider5.setVisibility(View.VISIBLE);
            } else {
                this.divider5.setVisibility(View.GONE);
            }
        } else {
            this.divider5.setVisibility(View.GONE);
        }
        if (!z && !z2 && !z3 && !z4 && !z5) {
            this.userExternContainer.setVisibility(View.GONE);
        } else {
            this.userExternContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sex equal to "1" gets the first background and icon. Any other value, including null or
     * empty, gets the second style. Both branches show the icon.
     */
    public final void bindGender(NewUserCardData newUserCardData) {
        boolean z = !TextUtils.isEmpty(newUserCardData.sex) && TextUtils.equals(newUserCardData.sex, "1");
        if (z) {
            this.sexIcon.setVisibility(View.VISIBLE);
            this.sexLayout.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4);
            ImageHelper.displayUrl(this.sexIcon, "https://images.example/match/male@3x.png");
        } else {
            this.sexIcon.setVisibility(View.VISIBLE);
            this.sexLayout.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4);
            ImageHelper.displayUrl(this.sexIcon, "https://images.example/match/female@3x.png");
        }
        this.ageText.setText(String.valueOf(newUserCardData.age));
    }

    public final void bindAvatar(NewUserCardData newUserCardData) {
        // userIconUrl is assigned inside the condition, so it only updates when the three earlier
        // checks pass. An empty user_icon is still stored but leaves the avatar view untouched.
        if (!(isDetached() || getContext() == null || newUserCardData == null || TextUtils.isEmpty(this.userIconUrl = newUserCardData.user_icon))) {
            this.userIcon.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = this.userIcon.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // Circular crop with a white 3dp border; the default photo serves as both the
            // placeholder and the failure image.
            hierarchy.setRoundingParams(RoundingParams.asCircle().setBorderColor(Color.parseColor("#ffffff")).setBorderWidth(DensityUtils.dip2px(getContext(), 3.0f)));
            hierarchy.setPlaceholderImage(R.drawable.default_user_photo_man);
            hierarchy.setFailureImage(R.drawable.default_user_photo_man);
            ImageHelper.displayUrl(this.userIcon, newUserCardData.user_icon);
        }
    }

    public final void bindFollow(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null)) {
            this.bottomActionContainer.setVisibility(View.VISIBLE);
            // An is_follow of 1 renders the followed state; any other value renders not followed.
            setFriendshipText(this.createFriendshipsBtn, newUserCardData.is_follow == 1);
        }
    }

    @Override
    public void onFollowClicked() {
        PingbackReporter.sendClick(getRpage(), "userinfocard_fuction", "userinfocard_fuction_follow");
    }

    /**
     * Sets the card background from badge_info.badge_card_shading, or falls back to
     * setDefaultAvatar with the user's sex. It then refreshes the manage button and the poke
     * entry.
     */
    public final void bindBadge(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null)) {
            NewUserCardData.NobleInfo badgeInfo = newUserCardData.badge_info;
            if (badgeInfo != null && !TextUtils.isEmpty(badgeInfo.badge_card_shading)) {
                RoundingParams roundingParams = new RoundingParams();        //创建圆角参数
                // setCornersRadii takes top-left, top-right, bottom-right and bottom-left radii.
                // Landscape therefore rounds every corner except the top-right, and portrait
                // rounds only the top two.
                if (this.isLandscape){
                    roundingParams.setCornersRadii(15.0f, 0.0f, 15.0f,15.0f); // 横向全屏 左上 右上 右下 左下
                }else{
                    roundingParams.setCornersRadii(15.0f, 15.0f, 0.0f,0.0f);
                }
                // A fresh hierarchy is built on every call, so the rounding follows the current
                // isLandscape value.
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                GenericDraweeHierarchy hierarchy = builder.build();
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);        // 设置缩放类型

                this.profileCardBg.setHierarchy(hierarchy);
                ImageHelper.displayUrl(this.profileCardBg, newUserCardData.badge_info.badge_card_shading);
            } else {
                setDefaultAvatar(newUserCardData.sex);
            }
            bindManageButtons(newUserCardData);
            // The poke entry and firstPoke are only updated when the user source and its config
            // exist. Otherwise firstPoke keeps the boolean default false, and sendPoke sends
            // directly.
            if (!(ServiceConfig.getInstance().getUserSource() == null || ServiceConfig.getInstance().getUserSource().getConfig() == null)) {
                String pokeOn = ServiceConfig.getInstance().getUserSource().getConfig().pokeOn;
                // When canShowPoke is false, the layout's visibility is left as it was. When it is
                // true, pokeOn must equal "1" to show the entry.
                if (canShowPoke()) {
                    if (TextUtils.equals(pokeOn, "1")) {
                        this.userPokeLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.userPokeLayout.setVisibility(View.GONE);
                    }
                }
                firstPoke = PreferenceStore.getInstance(getContext()).getBoolean("is_first_poke", true);
            }
        }
    }


    /**
     * Rebuilds the medal strip, and changes nothing in test builds or when the medal views are
     * missing. A title icon takes the first slot and leaves room for two medals; without one, up
     * to three medals show.
     */
    public final void bindMedals(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null || RuntimeUtils.getTestBuild() || this.medalContainer == null || this.medalLayout == null)) {
            if (this.medalLayout.getChildCount() > 0) {
                this.medalLayout.removeAllViews();
            }
            // Reset together with the cleared layout, so every bind reapplies the 73dp margin to
            // the first icon.
            this.medalViewCount = 0;
            if (newUserCardData.medal_count != null) {
                this.medalNumText.setText("共获得" + newUserCardData.medal_count + "枚勋章");
            }
            if (!TextUtils.isEmpty(newUserCardData.title_icon)) {
                final SimpleDraweeView icon = new SimpleDraweeView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 102.0f), DensityUtils.dip2px(getContext(), 30.0f));
                lp.gravity = 16;
                icon.setLayoutParams(lp);
                this.medalLayout.addView(icon);
                // The title icon is hidden on load failure, which frees its space, and shown once
                // the image is set.
                ImageHelper.displayUrlWithOptions(icon, newUserCardData.title_icon, new ImageOptions.ImageOptionsBuilder().setListener(new ResizingControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (icon != null) {
                            icon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (icon != null) {
                            icon.setVisibility(View.VISIBLE);
                        }
                    }
                }).setActualScaleType(ScalingUtils.ScaleType.FIT_XY).build());

                // The animated title loads only alongside a static title icon. medalWebp is
                // emptied first so repeated binds keep a single view.
                if (!TextUtils.isEmpty(newUserCardData.title_webp_icon)) {
                    final SimpleDraweeView webpIcon = new SimpleDraweeView(getContext());
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 102.0f), DensityUtils.dip2px(getContext(), 36.0f));
                    lp1.gravity = Gravity.CENTER_VERTICAL;
                    webpIcon.setLayoutParams(lp1);
                    this.medalWebp.removeAllViews();
                    this.medalWebp.addView(webpIcon);
                    ImageHelper.displayUrlWithOptions(webpIcon, newUserCardData.title_webp_icon, new ImageOptions.ImageOptionsBuilder().setListener(new ResizingControllerListener() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            webpIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            webpIcon.setVisibility(View.VISIBLE);
                        }
                    }).setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());
                }
            }
            List<NewUserCardData.MedalBean> data = newUserCardData.medal;
            if (data != null && data.size() > 0) {
                List<NewUserCardData.MedalBean> shouldUseList;
                // Example: with a title icon and five medals, subList(0, 2) keeps the first two.
                // With no title icon and two medals, both are used. The payload's list is only
                // read here.
                if (TextUtils.isEmpty(newUserCardData.title_icon)) {
                    if (data.size() > 3) {
                        shouldUseList = data.subList(0, 3);
                    } else {
                        shouldUseList = data;
                    }
                } else if (data.size() > 2) {
                    shouldUseList = data.subList(0, 2);
                } else {
                    shouldUseList = data;
                }
                if (shouldUseList.size() > 0) {
                    for (NewUserCardData.MedalBean medal : shouldUseList) {
                        final SimpleDraweeView icon = new SimpleDraweeView(getContext());
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30.0f), DensityUtils.dip2px(getContext(), 30.0f));
                        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
                        // Only the first view in an empty strip gets 73dp. When a title icon
                        // already sits in the layout, every medal gets 4dp.
                        if (this.medalLayout.getChildCount() == 0 && this.medalViewCount == 0) {
                            layoutParams1.leftMargin = DensityUtils.dip2px(getContext(), 73.0f);
                            this.medalViewCount++;
                        } else {
                            layoutParams1.leftMargin = DensityUtils.dip2px(getContext(), 4.0f);
                            this.medalViewCount++;
                        }
                        icon.setLayoutParams(layoutParams1);
                        this.medalLayout.addView(icon);
                        ImageHelper.displayUrlWithOptions(icon, medal.medal_pic_240, new ImageOptions.ImageOptionsBuilder().setListener(new ResizingControllerListener() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                if (icon != null) {
                                    // A failed medal turns INVISIBLE rather than GONE, so the
                                    // medals after it keep their positions.
                                    icon.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                if (icon != null) {
                                    icon.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setActualScaleType(ScalingUtils.ScaleType.FIT_XY).build());
                    }
                }
            }
            // The container shows whenever anything was added, title icon included.
            // refreshGiftSection then recomputes the window height, which depends on whether medal
            // content exists.
            if (this.medalLayout.getChildCount() > 0) {
                this.medalAction = newUserCardData.medal_action;
                this.medalContainer.setVisibility(View.VISIBLE);
            } else {
                this.medalContainer.setVisibility(View.GONE);
            }
            refreshGiftSection();
        }
    }

    /**
     * Rebuilds the flip-card row in a fixed order: noble, charm, guard, fan, live. Only the charm
     * card is added unconditionally, so the row always holds at least one card.
     */
    public final void bindCards(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null || this.charmContainer == null)) {
            if (this.charmContainer.getChildCount() > 0) {
                this.charmContainer.removeAllViews();
            }
            // Applies a 12dp top margin when a title background shows. For three or fewer cards,
            // the layout params set below replace it with 20dp, so 12dp only remains with four or
            // more cards.
            adjustCardContainerMargin(getContext());
            addNobleCard(getContext(), newUserCardData);
            addCharmCard(getContext(), newUserCardData);
            addGuardCard(getContext(), newUserCardData);
            addFanCard(getContext(), newUserCardData);
            addLiveCard(getContext(), newUserCardData);
            // Four or more cards stay scrollable, with 36dp padding on both sides. The early
            // return skips the centering and the touch blocker.
            if (this.charmContainer.getChildCount() > 3) {
                this.charmContainer.setPadding(DensityUtils.dip2px(getContext(), 36.0f), 0, DensityUtils.dip2px(getContext(), 36.0f), 0);
                return;
            }
            FrameLayout.LayoutParams frameLayparams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameLayparams.gravity = Gravity.CENTER_HORIZONTAL;
            frameLayparams.topMargin = DensityUtils.dip2px(getContext(), 20.0f);
            this.charmContainer.setLayoutParams(frameLayparams);

            // with three cards or fewer the row is not scrollable
            this.scrollViewHorizontal.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }
    }


    /**
     * Progress is (current - before) / (next - before), rounded to two places and clamped to [0,
     * 1], and the back shows next - current. Example: before 100, next 300, current 250 gives 150
     * / 200 = 0.75 with 50 remaining. Non-numeric values default to next 1, before 0 and current
     * 0, so a payload with no numbers gives 0 / 1 = 0.
     */
    public final void addCharmCard(Context context, final NewUserCardData newUserCardData) {
        long charmLevel = TextFormat.parseLongOr(newUserCardData.charm_level, 0L);
        BigDecimal nextLevelExperience = new BigDecimal(TextFormat.isNumeric(newUserCardData.next_charm_experience) ? newUserCardData.next_charm_experience : "1");
        BigDecimal currentLevelExperience = new BigDecimal(TextFormat.isNumeric(newUserCardData.before_charm_experience) ? newUserCardData.before_charm_experience : "0");
        BigDecimal serverCurrentExperience = new BigDecimal(TextFormat.isNumeric(newUserCardData.charm_experience) ? newUserCardData.charm_experience : "0");
        BigDecimal remainLevelExperience = nextLevelExperience.subtract(serverCurrentExperience);
        BigDecimal progressExperience = serverCurrentExperience.subtract(currentLevelExperience);
        BigDecimal levelDiff = nextLevelExperience.subtract(currentLevelExperience);
        float progressPercent = 0.0f;

        // A zero or negative span leaves progress at 0 instead of dividing by it.
        if (levelDiff.compareTo(new BigDecimal("0")) > 0) {
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP at scale 2, so 2 / 3 becomes 0.67.
            progressPercent = progressExperience.divide(levelDiff, 2, 4).floatValue();
        }
        if (progressPercent > 1.0f) {
            progressPercent = 1.0f;
        } else if (progressPercent < 0.0f) {
            progressPercent = 0.0f;
        }
        final ProfileCardView card = new ProfileCardView(context);
        card.setCanAnimation(true);
        String bg = "";
        if (newUserCardData.charm_level_rank != null) {
            bg = newUserCardData.charm_level_rank.bg_url;
        }
        card.setBackgroundImage(StringUtils.nullToEmpty(bg));

        ProfileCharmCardView charmCardViewFront = new ProfileCharmCardView(context);
        String icon = "";
        if (newUserCardData.charm_level_rank != null) {
            icon = newUserCardData.charm_level_rank.icon;
        }
        charmCardViewFront.setFrontIcon(StringUtils.nullToEmpty(icon));
        // The front title text differs for test builds. The rank label and the numeric level go to
        // setFrontDesRich as separate arguments.
        charmCardViewFront.setFrontTitle(RuntimeUtils.getTestBuild() ? "用户等级" : "魅力等级");

        String text = "";
        if (newUserCardData.charm_level_rank != null) {
            text = newUserCardData.charm_level_rank.label;
        }
        charmCardViewFront.setFrontDesRich(text, String.valueOf(charmLevel));

        charmCardViewFront.setFrontVisible(true);
        card.setFrontView(charmCardViewFront);
        ProfileCharmCardView charmCardBack = new ProfileCharmCardView(context);
        // A level equal to next_level marks the maximum: a full bar and a fixed title with no
        // number. TextUtils.equals also treats two null levels as equal, so that case shows as
        // maxed too.
        if ( newUserCardData.charm_level_info != null && TextUtils.equals(newUserCardData.charm_level_info.level, newUserCardData.charm_level_info.next_level)) {
            charmCardBack.setBackProgressPercent(1.0f);
            charmCardBack.setBackTitleAndSize("哇~满级啦", 14);
            charmCardBack.setBackDesVisible(false);
        } else {
            charmCardBack.setBackProgressPercent(progressPercent);
            charmCardBack.setBackTitle(RuntimeUtils.getTestBuild() ? "升级还需经验值" : "升级还需魅力值");
            // stripTrailingZeros followed by toPlainString turns 50.00 into 50 and keeps 100 as
            // 100 rather than 1E+2.
            charmCardBack.setBackDes(remainLevelExperience.stripTrailingZeros().toPlainString());
        }
        charmCardBack.setBackVisible(true);
        card.setBackView(charmCardBack);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps flagged by DimenUtils.isFastDoubleClick don't flip the card.
                if (!DimenUtils.isFastDoubleClick()) {
                    card.flip();
                }
            }
        });
        // Each card after the first gets a 10dp left gap. The cast requires the card to already
        // carry LinearLayout.LayoutParams.
        if (this.charmContainer.getChildCount() > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0f);
            card.setLayoutParams(layoutParams);
        }
        this.charmContainer.addView(card);
    }

    /**
     * Adds the fan card only when fan_level_info has a non-empty level. Progress is user / max
     * experience, for example 30 / 120 = 0.25, capped at 1. A non-numeric max defaults to 1, and a
     * zero or negative max leaves progress at 0.
     */
    public final void addFanCard(Context context, final NewUserCardData newUserCardData) {
        NewUserCardData.FanLevelInfo fanLevelInfo = newUserCardData.fan_level_info;
        if (fanLevelInfo != null && !TextUtils.isEmpty(fanLevelInfo.level)) {
            long fanLevel = TextFormat.parseLongOrZero(fanLevelInfo.level);
            BigDecimal leftExp = new BigDecimal(TextFormat.isNumeric(fanLevelInfo.left_experience) ? fanLevelInfo.left_experience : "0");
            BigDecimal maxExp = new BigDecimal(TextFormat.isNumeric(fanLevelInfo.max_experience) ? fanLevelInfo.max_experience : "1");
            BigDecimal userExp = new BigDecimal(TextFormat.isNumeric(fanLevelInfo.user_experience) ? fanLevelInfo.user_experience : "0");
            float expPercent = 0.0f;
            if (maxExp.compareTo(new BigDecimal("0")) > 0) {
                expPercent = userExp.divide(maxExp, 2, 4).floatValue();
            }
            if (expPercent > 1.0f) {
                expPercent = 1.0f;
            }
            final ProfileCardView card = new ProfileCardView(context);
            card.setCanAnimation(true);
            UserCardData.FansCardMsg fansCardMsg = fanLevelInfo.fans_card_msg;
            // Without fans_card_msg, both the background and the front icon fall back to fixed
            // assets from BadgeUrls.
            if (fansCardMsg != null) {
                card.setBackgroundImage(fansCardMsg.mBgIcon);
            } else {
                card.setBackgroundImage(BadgeUrls.getAuInfoCardUrl("ic_real_love_fans_bg_3x"));
            }
            ProfileCharmCardView charmCardViewFront = new ProfileCharmCardView(context);
            UserCardData.FansCardMsg fansCardMsg2 = fanLevelInfo.fans_card_msg;
            if (fansCardMsg2 != null) {
                charmCardViewFront.setFrontIcon(fansCardMsg2.icon);
            } else {
                charmCardViewFront.setFrontIcon(BadgeUrls.getAuInfoCardUrl("ic_real_love_fans_3x"));
            }
            charmCardViewFront.setFrontTitle("真爱等级");
            String frontDes = fanLevel + "级";
            charmCardViewFront.setFrontDes(buildAgeSpan(frontDes));
            charmCardViewFront.setFrontVisible(true);
            card.setFrontView(charmCardViewFront);

            ProfileCharmCardView charmCardBack = new ProfileCharmCardView(context);
            // The maximum level is detected by left_experience being exactly the text "0".
            // Otherwise leftExp is shown the same way as the charm remainder.
            if (TextUtils.equals(fanLevelInfo.left_experience, "0")) {
                charmCardBack.setBackProgressPercent(1.0f);
                charmCardBack.setBackTitleAndSize("哇~满级啦", 14);
                charmCardBack.setBackDesVisible(false);
            } else {
                charmCardBack.setBackProgressPercent(expPercent);
                charmCardBack.setBackTitle("升级还需真爱值");
                charmCardBack.setBackDes(leftExp.stripTrailingZeros().toPlainString());
            }
            charmCardBack.setBackVisible(true);
            card.setBackView(charmCardBack);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DimenUtils.isFastDoubleClick()) {
                        card.flip();
                    }
                }
            });
            if (this.charmContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0f);
                card.setLayoutParams(layoutParams);
            }
            this.charmContainer.addView(card);
        }
    }

    /**
     * Needs guard name, background and icon all non-empty. The back shows no progress, only
     * guard_expire_date parsed as a number with a day suffix.
     */
    public final void addGuardCard(Context context, final NewUserCardData newUserCardData) {
        if (!TextUtils.isEmpty(newUserCardData.guard_name) && !TextUtils.isEmpty(newUserCardData.guard_card_bg) && !TextUtils.isEmpty(newUserCardData.guard_card_icon)) {
            long gapToExpireDate = TextFormat.parseLongOrZero(newUserCardData.guard_expire_date);
            final ProfileCardView card = new ProfileCardView(context);
            card.setCanAnimation(true);
            card.setBackgroundImage(newUserCardData.guard_card_bg);
            ProfileCharmCardView charmCardViewFront = new ProfileCharmCardView(context);
            charmCardViewFront.setFrontIcon(newUserCardData.guard_card_icon);
            charmCardViewFront.setFrontTitle("守护类型");
            charmCardViewFront.setFrontDesTextSize(12);
            charmCardViewFront.setFrontDes(newUserCardData.guard_name);
            charmCardViewFront.setFrontVisible(true);
            card.setFrontView(charmCardViewFront);
            ProfileCharmCardView charmCardBack = new ProfileCharmCardView(context);
            charmCardBack.setBackProgressPercent(0.0f);
            charmCardBack.setBackTitle("剩余天数");
            String backDes = gapToExpireDate + "天";
            charmCardBack.setBackDes(buildAgeSpan(backDes));
            charmCardBack.setBackVisible(true);
            card.setBackView(charmCardBack);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DimenUtils.isFastDoubleClick()) {
                        card.flip();
                    }
                }
            });
            if (this.charmContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0f);
                card.setLayoutParams(layoutParams);
            }
            this.charmContainer.addView(card);
        }
    }

    /**
     * The noble icon goes onto userBadgeGold whenever present, even when the card is skipped for a
     * missing name, background or icon. This card has no back view and is not set to animate; a
     * tap runs the badge action through handleNobleAction.
     */
    public final void addNobleCard(Context context, final NewUserCardData newUserCardData) {
        NewUserCardData.NobleInfo nobleInfo = newUserCardData.badge_info;
        if (nobleInfo != null) {
            if (!TextUtils.isEmpty(nobleInfo.noble_icon)) {
                ImageHelper.displayUrl(this.userBadgeGold, newUserCardData.badge_info.noble_icon);
            }
            if (!TextUtils.isEmpty(newUserCardData.badge_info.noble_name) && !TextUtils.isEmpty(newUserCardData.badge_info.noble_card_bg) && !TextUtils.isEmpty(newUserCardData.badge_info.noble_card_icon)) {
                ProfileCardView card = new ProfileCardView(context);
                card.setBackgroundImage(newUserCardData.badge_info.noble_card_bg);
                ProfileCharmCardView charmCardViewFront = new ProfileCharmCardView(context);
                charmCardViewFront.setFrontIcon(newUserCardData.badge_info.noble_card_icon);
                // The front title joins the app_name string resource with a fixed suffix.
                charmCardViewFront.setFrontTitle(getString(R.string.app_name) + "贵族");
                charmCardViewFront.setFrontDesTextSize(12);
                charmCardViewFront.setFrontDes(newUserCardData.badge_info.noble_name);
                charmCardViewFront.setFrontVisible(true);
                card.setFrontView(charmCardViewFront);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!DimenUtils.isFastDoubleClick()) {
                            handleNobleAction(newUserCardData.badge_info.action);
                        }
                    }
                });
                if (this.charmContainer.getChildCount() > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0f);
                    card.setLayoutParams(layoutParams);
                }
                this.charmContainer.addView(card);
            }
        }
    }

    /**
     * Clicking opens PelvaRexLogDialog for the card's user_id and closes this card; this card
     * has no back face.
     */
    public final void addLiveCard(Context context, final NewUserCardData newUserCardData) {
        NewUserCardData.LiveCard liveCard = newUserCardData.liveCard;
        if (liveCard != null) {
            // Needs only a non-null liveCard. The count parsed from liveCardCount is shown with a
            // fixed suffix.
            long liveCardCount = TextFormat.parseLongOrZero(liveCard.liveCardCount);
            final ProfileCardView card = new ProfileCardView(context);
            card.setCanAnimation(true);
            card.setBackgroundImage(liveCard.liveCardBgImg);
            ProfileCharmCardView charmCardViewFront = new ProfileCharmCardView(context);
            charmCardViewFront.setFrontIcon(liveCard.liveCardIcon);
            charmCardViewFront.setFrontTitle("连续打卡");
            String frontDes = liveCardCount + "次";
            charmCardViewFront.setFrontDes(buildAgeSpan(frontDes));
            charmCardViewFront.setFrontVisible(true);
            card.setFrontView(charmCardViewFront);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DimenUtils.isFastDoubleClick()) {
                        PelvaRexLogDialog dialog = PelvaRexLogDialog.newInstance();
                        dialog.setQueryParams(newUserCardData.user_id, null);
                        // Shows the log dialog through the fragmentManager field set at creation,
                        // then dismisses this card.
                        dialog.showDialog(fragmentManager);
                        UserCardDialog.this.dismiss();
                    }
                }
            });
            if (this.charmContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dip2px(context, 10.0f);
                card.setLayoutParams(layoutParams);
            }
            this.charmContainer.addView(card);
        }
    }

    @Override
    public void bindHeaderViews(View view) {
        super.bindHeaderViews(view);
    }

    /**
     * Once the header is bound, reportFollowState requests the card info; notification 2319 also
     * routes here.
     */
    @Override
    public void onHeaderBound() {
        super.onHeaderBound();
        reportFollowState();
    }

    @Override
    public void bindMainViews(View view) {
        super.bindMainViews(view);
    }

    @Override
    public void bindCenterViews(View view) {
        super.bindCenterViews(view);
        // The info block is forced visible and the location row hidden until bindBasicInfo decides
        // from the data.
        DrawableUtils.setVisibilityCompat(this.roomInfoLayout, true);
        DrawableUtils.setVisibilityCompat(this.roomInfoLocationLayout, false);
    }

    @Override
    public void bindBottomViews(View view) {
        super.bindBottomViews(view);
    }

    /**
     * A manage change requests the card info again, so the follow flag sent reflects the latest
     * LiveRoomState.
     */
    @Override
    public void onManageChanged() {
        reportFollowState();
    }

    /**
     * Reads from LiveRoomState whether userId, parsed to a long, is followed. It sends that as 1
     * or 0, with the auth cookie, userId and nickName, through ShowRequests.loadUserCardInfo.
     */
    public final void reportFollowState() {
        int isFollowing = LiveRoomState.getInstance().isFollowing(TextFormat.parseLongOrZero(this.userId)) ? 1 : 0;
        ShowRequests.loadUserCardInfo(ServiceConfig.getInstance().getUserSource().getAuthCookie(), this.userId, this.nickName, isFollowing);
    }

    /**
     * Rebuilds the counts row in the order my_follow, follow_me, buy_experience. Each tab is added
     * only when its value is non-empty and its view exists. Only follow_me goes through
     * parseLongOrZero and back to text; the other two are shown as received.
     */
    public final void bindFollowInfo(NewUserCardData newUserCardData) {
        if (!(isDetached() || getContext() == null || newUserCardData == null)) {
            if (this.contentContainer.getChildCount() > 0) {
                this.contentContainer.removeAllViews();
            }
            if (!TextUtils.isEmpty(newUserCardData.my_follow) && this.infoTab1 != null) {
                setFansCount(this.infoTab1, newUserCardData.my_follow);
                addProfileTab(this.infoTab1);
            }
            if (!TextUtils.isEmpty(newUserCardData.follow_me) && this.infoTab2 != null) {
                long followme = TextFormat.parseLongOrZero(newUserCardData.follow_me);
                setFansCount(this.infoTab2, String.valueOf(followme));
                addProfileTab(this.infoTab2);
            }
            if (!TextUtils.isEmpty(newUserCardData.buy_experience) && this.infoTab3 != null) {
                setFansCount(this.infoTab3, newUserCardData.buy_experience);
                addProfileTab(this.infoTab3);
            }
        }
    }

    /**
     * The preference is cleared before the branch, but the branch reads the cached firstPoke
     * field. So the first poke still opens PokeUserDialog, and later cards send directly. pokeSent
     * keeps onDestroy from calling dismissListener.
     */
    public final void sendPoke() {
        PreferenceStore.getInstance(getContext()).putBoolean("is_first_poke", false);
        this.pokeSent = true;
        if (this.firstPoke) {
            // This uses getFragmentManager, not the fragmentManager field.
            PokeUserDialog.newInstance(this.userId, this.nickName).show(getFragmentManager(), "PokeUserDialogFragment");
        } else {
            new PokeRepository(null).sendPoke("1", this.userId, null, this.nickName, getActivity());
        }
        dismiss();
    }

    /**
     * The base handler runs first for every tap; the branches below add this card's own actions.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.user_icon) {
            // Avatar taps open the user's space only outside panel type 0 and with a known userId;
            // the card is dismissed before the space opens.
            if (!TextUtils.isEmpty(this.userId) && this.panelType != 0) {
                dismiss();
                ServiceConfig.getInstance().getActionSource().sendClickPingback(getRpage(), "xc_userwin_userpic", "xc_userwin");
                ServiceConfig.getInstance().getActionSource().openUserSpace(getContext(), this.userId);
            } else {
                return;
            }
        } else if (id == R.id.guard_fl || id == R.id.cont_fl) {

        } else if (id == R.id.warn_text) {
            reportUser(this.nickName, this.userId, false);
        } else if (id == R.id.manage_btn) {
            showManageDialog();
        } else if (id == R.id.user_mark_tv) {

        } else if (id == R.id.user_poke_fl) {
            sendPoke();
        } else if (id == R.id.medal_content) {
            handleMedalAction(this.medalAction);
        } else if (id == R.id.at_user_tv) {
            // The mention takes the displayed name rather than nickName, and sets pokeSent so
            // dismissListener is skipped. Notification 2129 carries the name as both arguments.
            if (this.userNameText != null && !TextUtils.isEmpty(this.userNameText.getText())) {
                String atUserName = this.userNameText.getText().toString();
                if (!TextUtils.isEmpty(atUserName)) {
                    this.pokeSent = true;
                    dismiss();
                    NotificationCenter.getInstance().dispatch(2129, atUserName, atUserName);
                }
            }
        } else if (id == R.id.go_msg_center) {
            // Logged-out viewers are sent to login, and the message container is not opened.
            if (!ServiceConfig.getInstance().getUserSource().isLogin() && getActivity() != null) {
                ServiceConfig.getInstance().getActionSource().toLogin(getActivity());
                return;
            }
            if (this.fragmentManager != null && !TextUtils.isEmpty(this.userId)) {
                // Passes the displayed name and the avatar URL, each falling back to an empty
                // string.
                JalsaRiaDialogs.getInstance().showMessageContainer(getContext(), this.fragmentManager, this.userId, this.userNameText != null && this.userNameText.getText() != null ? this.userNameText.getText().toString() : "", this.userIconUrl == null ? "" : this.userIconUrl);
                PingbackReporter.sendClick(getRpage(), "userinfocard_function", "userinfocard_function_sx");
            } else {
                return;
            }
        } else if (id == R.id.go_user_center && !TextUtils.isEmpty(this.userId)) {
            // Reached only with a non-empty userId; with an empty one, the tap does nothing here.
            QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(this.userId));
            dismiss();
            ServiceConfig.getInstance().getActionSource().sendClickPingback(getRpage(), "xc_userwin_space", "xc_userwin");

        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. The flag is set before
     * refreshGiftSection so the window is sized for the current orientation.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams window) {
        super.onConfigWindow(window);
        if (getResources().getConfiguration() != null) {
            this.isLandscape = getResources().getConfiguration().orientation == 2;
        }
        refreshGiftSection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null configuration keeps the previous orientation flag and window size.
        if (newConfig == null) {
            return;
        }
        isLandscape = newConfig.orientation == 2;
        refreshGiftSection();
    }

    /**
     * Cancels both delayed action runnables, so a landscape click's 300 ms delay can't run its
     * action after the card is gone. dismissListener fires only when neither a poke nor an at-user
     * mention closed the card.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.cancel(medalActionRunnable);
        AppHelper.cancel(nobleActionRunnable);
        if (this.dismissListener != null && !this.pokeSent) {
            this.dismissListener.onDismiss();
        }
    }

    /**
     * Only action type 60020 is handled; any other type is ignored. In landscape it dispatches
     * 2206 and runs medalActionRunnable 300 ms later. That runnable reads the medalAction field,
     * not the argument, so the two must match, as they do for the medal_content click.
     */
    public void handleMedalAction(NewUserCardData.Action action) {
        if (action != null) {
            String actionType = action.actionType;
            if (actionType.equals("60020")) {
                if (this.isLandscape) {
                    NotificationCenter.getInstance().dispatch(2206);
                    AppHelper.postWithDelay(medalActionRunnable, 300L);
                    return;
                }
                ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(action), null);
            }
        }
    }

    /**
     * In portrait the action is handled directly. In landscape it dispatches notification 2206 and
     * posts nobleActionRunnable with a 300 ms delay.
     */
    public void handleNobleAction(NewUserCardData.Action action) {
        if (action != null) {
            if (this.isLandscape) {
                NotificationCenter.getInstance().dispatch(2206);
                // Stored before posting, because the shared runnable reads this field when it
                // runs.
                this.nobleAction = action;
                AppHelper.postWithDelay(nobleActionRunnable, 300L);
                return;
            }
            ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(action), null);
        }
    }

    /**
     * Reads the visibility bindBasicInfo gave roomTitleInfo, so it only reflects the data after
     * that bind.
     */
    public final boolean isTitleBgVisible() {
        return this.roomTitleInfo != null && this.roomTitleInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * Only sets a 12dp margin; when no title shows, the existing margin is left unchanged.
     */
    public final void adjustCardContainerMargin(Context context) {
        if (isTitleBgVisible()) {
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) this.charmContainer.getLayoutParams();
            lf.topMargin = DensityUtils.dip2px(context, 12.0f);
            this.charmContainer.setLayoutParams(lf);
        }
    }

    /**
     * Positions and sizes the dialog window from isLandscape and the bound content, and changes
     * nothing until the dialog and its window exist. Landscape docks to the right at the screen's
     * short side in width, minus the status bar in height, with no top padding and the gold badge
     * hidden.
     */
    @Override
    public void refreshGiftSection() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            if (layoutParams == null) {
                return;
            }
            if (isLandscape) {
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.width = DensityUtils.getScreenShortSide();
                layoutParams.height = DensityUtils.getScreenShortSide() - DensityUtils.getStatusBarHeight(getActivity());
                layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
                this.rootLayout.setPadding(0, 0, 0, 0);
                this.userBadgeGold.setVisibility(View.GONE);
                refreshLayout(true);
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Portrait heights are 386dp with medals and bottom actions, 330.5dp with medals
                // only, 324dp with actions only and 268.5dp with neither. Gift content adds 62dp
                // and a title background adds 30dp. Example: medals, no actions, gifts and no
                // title give 330.5 + 62 = 392.5dp before padding.
                if (hasMedalContent()) {
                    if (hasAnyBottomAction()) {
                        layoutParams.height = DensityUtils.dip2px(getContext(), 386.0f);
                    } else {
                        layoutParams.height = DensityUtils.dip2px(getContext(), 330.5f);
                    }
                } else if (hasAnyBottomAction()) {
                    layoutParams.height = DensityUtils.dip2px(getContext(), 324.0f);
                } else {
                    layoutParams.height = DensityUtils.dip2px(getContext(), 268.5f);
                }
                if (hasGiftContent()) {
                    layoutParams.height += DensityUtils.dip2px(getContext(), 62.0f);
                }
                if (isTitleBgVisible()) {
                    layoutParams.height += DensityUtils.dip2px(getContext(), 30.0f);
                }
                layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
                this.rootLayout.setPadding(0, DisplayUtils.dip2px(getContext(), 68.0f), 0, 0);
                this.userBadgeGold.setVisibility(View.VISIBLE);
                refreshLayout(false);
            }
            // Adds the root's top padding, 68dp in portrait and 0 in landscape, so the example
            // above reaches 460.5dp. Each dp value is converted separately, so pixel totals can
            // differ by rounding.
            layoutParams.height += rootLayout.getPaddingTop();
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Observes the card data (2058) and two ids that dismiss the card (1961, 2073);
     * unRegisterNotifications removes the same three.
     */
    @Override
    public void registerNotifications() {
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, 2058);
        NotificationCenter.getInstance().addObserver(this, 1961);
        NotificationCenter.getInstance().addObserver(this, 2073);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2058);
        NotificationCenter.getInstance().removeObserver(this, 1961);
        NotificationCenter.getInstance().removeObserver(this, 2073);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2319 runs onHeaderBound again, which requests the card info once more.
        if (id == 2319) {
            onHeaderBound();
        } else if (id == 2058) {
            // Bind order matters: bindBasicInfo sets the title background that bindCards and
            // bindMedals read for the margin and the window height. Payloads of any other type are
            // ignored.
            if (args != null && args.length > 0 && args[0] != null && (args[0] instanceof NewUserCardData)) {
                NewUserCardData newUserCardData = (NewUserCardData) args[0];
                bindBadge(newUserCardData);
                bindAvatar(newUserCardData);
                bindBasicInfo(newUserCardData);
                bindCards(newUserCardData);
                bindMedals(newUserCardData);
                bindFollowInfo(newUserCardData);
                bindGiftArchive(newUserCardData.archive_list);
                bindFollow(newUserCardData);
                bindEffect(newUserCardData);
            }
        } else if (id == 1961) {
            dismiss();
        } else if (id == 2073) {
            dismiss();
        }
    }

    /**
     * The effect plays only in portrait and only when an Android effect id is present; the child
     * fragment manager hosts it.
     */
    public final void bindEffect(final NewUserCardData newUserCardData) {
        if (!isLandscape) {
            if (newUserCardData != null && newUserCardData.effect_info != null && newUserCardData.effect_info.android != null && !TextUtils.isEmpty(newUserCardData.effect_info.android.effect_id)) {
                EffectShowFullDialog.newInstance().showEffect(getChildFragmentManager(), newUserCardData.effect_info.android.effect_id);
            }
        }
    }

    /**
     * Reports the invite click with the current room id.
     */
    @Override
    public void onInviteClicked() {
        PingbackReporter.sendClickWithRoom("room", "room_usercard", "invite", LiveRoomState.getCurrentRoomId());
    }

    /**
     * Copies op_buttons into managePanelItems and their texts into buttonTexts, reusing existing
     * lists. Only NewUserCardData yields buttons; other objects or an empty list leave the
     * previous items and the button untouched. The manage button is shown only on another user's
     * card, and this method never hides it.
     */
    public void bindManageButtons(Object data) {
        if (data != null) {
            List<UserManagePanelData> opButtons = null;
            String target_id = null;
            if (data instanceof NewUserCardData) {
                NewUserCardData newUserCardData = (NewUserCardData) data;
                opButtons = newUserCardData.op_buttons;
                target_id = newUserCardData.user_id;
            }
            if (opButtons != null && !opButtons.isEmpty()) {
                List<UserManagePanelData> list = this.managePanelItems;
                if (list != null) {
                    list.clear();
                } else {
                    this.managePanelItems = new ArrayList<>();
                }
                if (this.buttonTexts != null) {
                    this.buttonTexts.clear();
                } else {
                    this.buttonTexts = new ArrayList<>();
                }
                this.managePanelItems.addAll(opButtons);
                for (UserManagePanelData item : this.managePanelItems) {
                    this.buttonTexts.add(item.text);
                }
                if (!this.managePanelItems.isEmpty() && !this.buttonTexts.isEmpty() && this.manageBtn != null && isOtherUser(target_id)) {
                    this.manageBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
