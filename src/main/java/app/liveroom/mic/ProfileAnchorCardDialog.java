/*
 * Shows a live-room user profile card as a dialog. A factory method sets the panel type and mode,
 * and one of the setData variants stores the viewed user and shows the dialog. showDialog marks
 * the card as self-view (userRole 3) when the viewed user is the logged-in account, and that role
 * hides most actions. checkNetwork asks ShowRequests for the user's card. When notification 2057
 * delivers a UserCardData, the bind methods fill the avatars, profile rows, card carousel, medals,
 * gift archive and follow button. refreshGiftSection sizes the dialog window from the orientation
 * and from which sections have content, and it runs again on rotation and window configuration.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.profile.ProfileCardView;
import com.iqiyi.ishow.profile.ProfileCharmCardView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.BubblePopupBuilder;
import com.iqiyi.ishow.view.DimenUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import app.action.ActionRouter;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.pelvarex.PelvaRexLogDialog;
import app.widget.DensityUtils;
import app.imageresize.ResizingControllerListener;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.net3.ShowRequests;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.BadgeUrls;
import analytics.PingbackReporter;
import dialogs.PushDialog;
import image3.ImageHelper;
import image3.ImageOptions;
import image3.ImageOptions.ImageOptionsBuilder;
import jalsaria.JalsaRiaDialogs;
import device.util.PreferenceStore;
import device.DisplayUtils;

public class ProfileAnchorCardDialog extends ProfileAbsCardDialog {
    // the anchor card's own views, bound in findViews
    protected LinearLayout baseInfoLayout;
    protected LinearLayout bottomActionLayout;
    protected LinearLayout cardContainer;
    protected HorizontalScrollView cardScrollView;
    protected SimpleDraweeView contributorAvatar;
    protected FrameLayout contributorLayout;
    protected View emotionDivider;
    protected TextView emotionTagText;
    protected LinearLayout extraInfoLayout;
    protected TextView fansText;
    protected LinearLayout followLayout;
    protected TextView followText;
    protected LinearLayout genderAgeLayout;
    protected SimpleDraweeView genderIcon;
    protected SimpleDraweeView guardAvatar;
    protected FrameLayout guardLayout;
    protected SimpleDraweeView guardSignView;
    protected View heightDivider;
    protected TextView heightText;
    protected SimpleDraweeView levelFrameView;
    protected LinearLayout locationLayout;
    protected TextView locationText;
    protected FrameLayout medalContentView;
    protected TextView medalCountText;
    protected View occupationDivider;
    protected TextView occupationText;
    protected LinearLayout officialIconLayout;
    protected TextView showIdText;
    protected LinearLayout titleWebpLayout;
    protected SimpleDraweeView userIconView;
    protected SimpleDraweeView weekRankIcon;
    protected View weightDivider;
    protected TextView weightText;
    /**
     * receivedState is overwritten by notification 2157; a PushDialog opens only when both
     * showState and receivedState equal 1.
     */
    public int showState;
    public int receivedState;
    /**
     * Called from onDestroy unless the dialog closed through the at-user action.
     */
    public ProfileAbsCardDialog.DismissListener dismissListener;
    public String userId;
    /**
     * Used for reporting the user, and also returned by getRoomId.
     */
    public String nickName;
    public String userIcon;
    /**
     * Only when true does bindCardList add the anchor level card.
     */
    public boolean currentAnchor = false;
    /**
     * bindMarkButton does nothing unless this is true.
     */
    public boolean canMark = true;
    /**
     * True only when newInstanceWithFlag received from equal to "1".
     */
    public boolean isReadOnly = false;
    /**
     * Returned by getSourceId, with null turned into an empty string.
     */
    public String extraInfo;
    /**
     * Starts at 1 and is raised to 3 by showDialog for self-view; the visibility checks treat 3 as
     * "own card" and 1 as "no user center".
     */
    public int userRole = 1;
    /**
     * Holds the IS_MARK_TIPS preference read in bindMarkButton; true means the mark tip has not
     * been shown yet.
     */
    public boolean markTipShown = false;
    /**
     * The mark tooltip that showTooltip creates; onLayoutChange dismisses and rebuilds it when the
     * mark button moves.
     */
    public BubblePopupBuilder markTip;
    /**
     * Last flag passed to bindMarkButton; "1" is the only value that lets the mark button be set
     * up.
     */
    public String anchorFlag = "-1";
    /**
     * Set just before the at-user dismiss so that onDestroy skips dismissListener.
     */
    public boolean atUserClicked;

    /**
     * Set by bindMedals only when the medal row has children; read by openMedalAction's caller and
     * by medalActionRunnable when it runs.
     */
    public UserCardData.Action medalAction;
    /**
     * Kept from the last card whose top_user_info carried an action type; the contributor click
     * does nothing while it is null.
     */
    public UserCardData.TopUserInfo.ActionType topUserActionType;
    /**
     * Counts medal views across binds and is never reset here, so the 73dp first-medal margin only
     * applies while it is still 0.
     */
    public int medalOffset;

    /**
     * Mode 2 is forced in a multi-mic room; in mode 2 the contributor, guard and mark views are
     * hidden for users who are on a mic.
     */
    public static ProfileAnchorCardDialog newInstance(int panelType, int mode, FragmentManager fragmentManager) {
        ProfileAnchorCardDialog dialog = new ProfileAnchorCardDialog();
        dialog.panelType = panelType;
        dialog.mode = mode;
        if (LiveRoomState.getInstance().isMultiMicRoom()) {
            dialog.mode = 2;
        }
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    /**
     * Forces mode 2 when the current room info reports isLantaRen, and marks the card read-only
     * when from is "1".
     */
    public static ProfileAnchorCardDialog newInstanceWithFlag(int panelType, int mode, FragmentManager fragmentManager, String from) {
        ProfileAnchorCardDialog dialog = new ProfileAnchorCardDialog();
        dialog.panelType = panelType;
        dialog.mode = mode;
        if (LiveRoomState.getInstance().getLiveRoomInfo() != null && LiveRoomState.getInstance().getLiveRoomInfo().isLantaRen()) {
            dialog.mode = 2;
        }
        dialog.fragmentManager = fragmentManager;
        dialog.isReadOnly = StringUtils.isEquals("1", from);
        return dialog;
    }

    /**
     * Always uses mode 2 and registers both mic slots through setMicInfoByUserId; the boolean
     * tells the first slot (true) from the second (false).
     */
    public static ProfileAnchorCardDialog newInstanceWithMics(int panelType,
                                                              FragmentManager fragmentManager,
                                                              String userId1,
                                                              String userId2,
                                                              LiveRoomInfoItem.MicInfo micInfo1,
                                                              LiveRoomInfoItem.MicInfo micInfo2,
                                                              ProfileAbsCardDialog.InteractionCallback inviteCallback) {
        ProfileAnchorCardDialog dialog = new ProfileAnchorCardDialog();
        dialog.panelType = panelType;
        dialog.mode = 2;
        dialog.fragmentManager = fragmentManager;
        setMicInfoByUserId(userId1, micInfo1, dialog, true);
        setMicInfoByUserId(userId2, micInfo2, dialog, false);
        dialog.inviteCallback = inviteCallback;
        return dialog;
    }

    /** The parent binds the common card views; these are the anchor card's own. */
    @Override
    public void findViews(View rootView) {
        // The parent binds the shared views first; the bind methods below use fields such as
        // userNameText, ageText, medalLayout and userMarkText from there.
        super.findViews(rootView);
        // Every id must exist in the inflated layout, because most bind methods use these fields
        // without a null check; only cardContainer, medalContentView and titleWebpLayout are
        // checked.
        baseInfoLayout = rootView.findViewById(R.id.anchor_base_info_layout);
        bottomActionLayout = rootView.findViewById(R.id.anchor_bottom_action_layout);
        cardContainer = rootView.findViewById(R.id.anchor_card_container);
        cardScrollView = rootView.findViewById(R.id.anchor_card_scroll_view);
        contributorAvatar = rootView.findViewById(R.id.anchor_contributor_avatar);
        contributorLayout = rootView.findViewById(R.id.anchor_contributor_layout);
        emotionDivider = rootView.findViewById(R.id.anchor_emotion_divider);
        emotionTagText = rootView.findViewById(R.id.anchor_emotion_tag_text);
        extraInfoLayout = rootView.findViewById(R.id.anchor_extra_info_layout);
        fansText = rootView.findViewById(R.id.anchor_fans_text);
        followLayout = rootView.findViewById(R.id.anchor_follow_layout);
        followText = rootView.findViewById(R.id.anchor_follow_text);
        genderAgeLayout = rootView.findViewById(R.id.anchor_gender_age_layout);
        genderIcon = rootView.findViewById(R.id.anchor_gender_icon);
        guardAvatar = rootView.findViewById(R.id.anchor_guard_avatar);
        guardLayout = rootView.findViewById(R.id.anchor_guard_layout);
        guardSignView = rootView.findViewById(R.id.anchor_guard_sign_view);
        heightDivider = rootView.findViewById(R.id.anchor_height_divider);
        heightText = rootView.findViewById(R.id.anchor_height_text);
        levelFrameView = rootView.findViewById(R.id.anchor_level_frame_view);
        locationLayout = rootView.findViewById(R.id.anchor_location_layout);
        locationText = rootView.findViewById(R.id.anchor_location_text);
        medalContentView = rootView.findViewById(R.id.anchor_medal_content_view);
        medalCountText = rootView.findViewById(R.id.anchor_medal_count_text);
        occupationDivider = rootView.findViewById(R.id.anchor_occupation_divider);
        occupationText = rootView.findViewById(R.id.anchor_occupation_text);
        officialIconLayout = rootView.findViewById(R.id.anchor_official_icon_layout);
        showIdText = rootView.findViewById(R.id.anchor_show_id_text);
        titleWebpLayout = rootView.findViewById(R.id.anchor_title_webp_layout);
        userIconView = rootView.findViewById(R.id.anchor_user_icon_view);
        weekRankIcon = rootView.findViewById(R.id.anchor_week_rank_icon);
        weightDivider = rootView.findViewById(R.id.anchor_weight_divider);
        weightText = rootView.findViewById(R.id.anchor_weight_text);
    }

    @Override
    public int getProfileType() {
        // The mode set by the factory, which is 2 for multi-mic style cards, is reported as the
        // profile type.
        return this.mode;
    }

    @Override
    public String getRpage() {
        // The page name used in this card's pingbacks.
        return "infocard";
    }

    @Override
    public String getSourceId() {
        return StringUtils.emptyIfNull(this.extraInfo);
    }

    @Override
    public String getFragmentTag() {
        return "ProfileAnchorCardDialog";
    }

    @Override
    public String getUserId() {
        return StringUtils.emptyIfNull(this.userId);
    }

    @Override
    public String getRoomId() {
        return StringUtils.emptyIfNull(this.nickName);
    }

    @Override
    public void checkNetwork() {
        super.checkNetwork();
        requestProfileData();
    }

    public final void requestProfileData() {
        // Sends the logged-in account's auth cookie together with userId, so setData must run
        // before this for the request to name a user.
        ShowRequests.loadUserCard(ServiceConfig.getInstance().getAccount().getAuthCookie(), this.userId);
    }

    /**
     * Empty hook that bindSexInfo calls with the card data after the default avatar is set;
     * subclasses may override it.
     */
    public void onCardDataBound(Object data) {
    }

    /**
     * Stores every value before showDialog, because showDialog compares userId with the account to
     * decide self-view.
     */
    public void setData(String userId, String nickName, boolean isCurrentAnchor, boolean isCanMarked, String sourceId) {
        this.userId = userId;
        this.nickName = nickName;
        this.currentAnchor = isCurrentAnchor;
        this.canMark = isCanMarked;
        this.extraInfo = sourceId;
        showDialog();
    }

    public void setDataWithFlag(String userId, String nickName, boolean isCurrentAnchor, boolean isCanMarked, String sourceId, boolean isLandscape) {
        // isLandscape is set before setData because setData shows the dialog at once and the
        // window sizing reads this flag.
        this.isLandscape = isLandscape;
        setData(userId, nickName, isCurrentAnchor, isCanMarked, sourceId);
    }

    public void setDataWithFlags(String userId, String nickName, boolean isCurrentAnchor, boolean isCanMarked, String sourceId, boolean isLandscape, boolean isPending) {
        // Both flags are set first for the same reason: setData shows the dialog immediately.
        this.isLandscape = isLandscape;
        this.pendingRefresh = isPending;
        setData(userId, nickName, isCurrentAnchor, isCanMarked, sourceId);
    }

    public void setDataWithListener(String userId, String nickName, boolean isCurrentAnchor, boolean isCanMarked, String sourceId, boolean isLandscape, ProfileAbsCardDialog.DismissListener dismissListener) {
        // The listener must be in place before the dialog shows so that onDestroy can call it.
        this.dismissListener = dismissListener;
        setDataWithFlag(userId, nickName, isCurrentAnchor, isCanMarked, sourceId, isLandscape);
    }

    @Override
    public boolean isAtUserVisible() {
        // The at-user action is hidden on panel type 0, and hidden for self-view.
        if (this.panelType == 0) {
            return false;
        }
        return this.userRole != 3;
    }

    @Override
    public boolean isFollowVisible() {
        // Following is hidden on your own card.
        return this.userRole != 3;
    }

    @Override
    public boolean isWarnVisible() {
        // Reporting is hidden on your own card.
        return this.userRole != 3;
    }

    @Override
    public boolean isMsgCenterVisible() {
        // Messaging is hidden on your own card.
        return this.userRole != 3;
    }

    @Override
    public void showDialog() {
        // This method only ever raises userRole to 3, when a logged-in account opens its own card;
        // otherwise it keeps whatever value it had, 1 by default.
        super.showDialog();
        if (ServiceConfig.getInstance().getAccount().isLogin() && TextUtils.equals(this.userId, ServiceConfig.getInstance().getAccount().getUserId())) {
            this.userRole = 3;
        }
        // Broadcasts that the card opened, then reports the page view under "infocard".
        NotificationCenter.getInstance().dispatch(2073);
        PingbackReporter.sendPageShow(getRpage());
    }

    public final boolean isUserOnMic() {
        // Returns true only in a multi-mic room, for a non-empty userId that is not the room
        // anchor and that appears in micList. Mic ids are compared as strings, so userId "123"
        // matches a MicInfo with userId 123.
        if (!LiveRoomState.getInstance().isMultiMicRoom()) {
            return false;
        }
        if (TextUtils.isEmpty(this.userId)) {
            return false;
        }
        if (TextUtils.equals(LiveRoomState.getInstance().getAnchorId(), this.userId)) {
            return false;
        }
        // A missing room info or a null or empty micList means "not on mic" rather than an error.
        if (LiveRoomState.getInstance().getLiveRoomInfo() == null || LiveRoomState.getInstance().getLiveRoomInfo().micList == null) {
            return false;
        }
        if (LiveRoomState.getInstance().getLiveRoomInfo().micList.isEmpty()) {
            return false;
        }
        for (LiveRoomInfoItem.MicInfo micInfo : LiveRoomState.getInstance().getLiveRoomInfo().micList) {
            if (this.userId.equals(String.valueOf(micInfo.userId))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUserCenterVisible() {
        // Shows the user center only on panels other than 0 and only for a role other than 1 and
        // 3, for example 2.
        if (this.panelType == 0) {
            return false;
        }
        if (this.userRole == 3) {
            return false;
        }
        return this.userRole != 1;
    }

    @Override
    public void refreshGiftSection() {
        // Without a dialog window there is nothing to size, for example before the dialog is
        // created.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (params == null) {
            return;
        }
        // Landscape uses Gravity.RIGHT (5), full screen width and MATCH_PARENT (-1) height, with
        // no top padding and the level frame hidden.
        if (this.isLandscape) {
            params.gravity = 5;
            params.width = DensityUtils.getScreenWidth();
            params.height = -1;
            params.windowAnimations = 16973910;
            this.rootLayout.setPadding(0, 0, 0, 0);
            this.levelFrameView.setVisibility(View.GONE);
            refreshLayout(true);
        } else {
            // Portrait uses BOTTOM|CENTER_HORIZONTAL (81) and picks one of four base heights from
            // the medal and bottom-action content.
            params.gravity = 81;
            params.width = DensityUtils.getScreenWidth();
            if (hasMedalContent()) {
                if (hasAnyBottomAction()) {
                    params.height = DensityUtils.dip2px(getContext(), 327.0f);
                } else {
                    params.height = DensityUtils.dip2px(getContext(), 271.5f);
                }
            } else if (hasAnyBottomAction()) {
                params.height = DensityUtils.dip2px(getContext(), 265.0f);
            } else {
                params.height = DensityUtils.dip2px(getContext(), 209.5f);
            }
            // The gift section adds 62dp. For example, medals plus bottom actions give 327dp, and
            // 389dp with gifts.
            if (hasGiftContent()) {
                params.height += DensityUtils.dip2px(getContext(), 62.0f);
            }
            params.windowAnimations = 16973910;
            // The 68dp top padding is added back into the height below, so the card body keeps its
            // computed size.
            this.rootLayout.setPadding(0, app.widget.DensityUtils.dpToPx(getContext(), 68.0f), 0, 0);
            this.levelFrameView.setVisibility(View.VISIBLE);
            refreshLayout(false);
        }
        // In landscape the padding is 0, so the height stays -1 (MATCH_PARENT). In portrait it
        // becomes base height plus gift height plus 68dp in pixels.
        params.height += this.rootLayout.getPaddingTop();
        getDialog().getWindow().setAttributes(params);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notifications are handled by id. Those that carry data check that args[0] has the
        // expected type and silently ignore anything else.
        if (id == 2319) {
            checkNetwork();
        } else if (id == 2162) {
            if (args == null || args.length <= 0 || args[0] == null || !(args[0] instanceof String)) {
                return;
            }
            String userId = (String) args[0];
            if (StringUtils.isBlank(userId)) {
                return;
            }
            // Follow status is refreshed only when the event is about the user on this card; a
            // blank or different id is ignored.
            if (userId.equals(this.userId)) {
                checkFollowStatus(userId);
            }
        } else if (id == 2167) {
            if (args == null || args.length <= 0 || args[0] == null || !(args[0] instanceof String)) {
                return;
            }
            String userId2 = (String) args[0];
            if (StringUtils.isBlank(userId2)) {
                return;
            }
            if (userId2.equals(this.userId)) {
                checkFollowStatus(userId2);
            }
        } else if (id == 2057) {
            if (args == null || args.length <= 0 || args[0] == null || !(args[0] instanceof UserCardData)) {
                return;
            }
            // bindSexInfo runs first so the default avatar is set before bindAvatars loads the
            // real one. bindMedals ends by resizing the window and binding the mark button.
            UserCardData user = (UserCardData) args[0];
            bindSexInfo(user);
            bindAvatars(user);
            bindProfileInfo(user);
            bindCardList(user);
            bindMedals(user);
            bindGiftArchive(user.archive_list);
            bindFollowButton(user);
            // A card with no action type keeps the previously stored one.
            if (user.top_user_info != null && user.top_user_info.action_type != null) {
                this.topUserActionType = user.top_user_info.action_type;
            }
        } else if (id == 2157) {
            if (args != null && args.length > 0 && args[0] != null) {
                // args[0] is cast to Integer, so a non-Integer payload would throw here.
                this.receivedState = (Integer) args[0];
            }
            if (this.showState == 1 && this.receivedState == 1) {
                new PushDialog(getContext(), R.style.dialog).show();
            }
        } else if (id == 1960) {
            // Ids 1960, 2072 and 1990 all just close the card.
            dismiss();
        } else if (id == 2072) {
            dismiss();
        } else if (id == 1990) {
            dismiss();
        }
    }

    @Override
    public boolean isMarkVisible() {
        // On a multi-mic style card the mark button is hidden while the user is on a mic, and it
        // is also hidden on panel 0 and for self-view.
        if (this.mode == 2 && isUserOnMic()) {
            return false;
        }
        if (this.panelType == 0) {
            return false;
        }
        return this.userRole != 3;
    }


    @Override
    public void onInviteClicked() {
        // Only reports the invite click together with the current room id; the invite itself is
        // handled elsewhere.
        PingbackReporter.sendClickWithRoom("room", "room_usercard", "invite", LiveRoomState.getInstance().getRoomId());
    }


    @Override
    public void onClick(View view) {
        // The parent handles the shared buttons first; the ids below are this card's own.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.user_icon) {
            // Tapping the avatar does nothing without a user id or on panel 0.
            if (TextUtils.isEmpty(this.userId) || this.panelType == 0) {
                return;
            }
            ServiceConfig.getInstance().getRouter().sendClickPingback(getRpage(), "xc_userwin_userpic", "xc_userwin");
            ServiceConfig.getInstance().getRouter().showUserIcon(getContext(), this.userId);
        } else if (id == R.id.guard_fl) {
            // Asks listeners to open the guard view for this user; the two leading 1 values are
            // passed on unchanged.
            NotificationCenter.getInstance().dispatch(2137, 1, 1, this.userId);
        } else if (id == R.id.cont_fl) {
            // The contributor tap is ignored until a card has supplied an action type, and it
            // closes the card only after dispatching.
            if (this.topUserActionType != null) {
                NotificationCenter.getInstance().dispatch(2138, this.userId, this.topUserActionType);
                dismiss();
            }
        } else if (id == R.id.warn_text) {
            reportUser(this.nickName, this.userId, true);
        } else if (id == R.id.manage_btn) {
            showManageDialog();
        } else if (id == R.id.user_mark_tv) {
            // Repeated taps are debounced. A logged-out user is sent to login and a logged-in one
            // gets the mark dialog; the card closes in both cases, even if login throws.
            if (DimenUtils.isFastClick()) {
                return;
            }
            if (!ServiceConfig.getInstance().getAccount().isLogin()) {
                try {
                    ServiceConfig.getInstance().getRouter().login(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PelvaRexLogDialog.newInstance().showDialog(this.fragmentManager);
            }
            dismiss();
        } else if (id == R.id.user_poke_fl) {

        } else if (id == R.id.medal_content) {
            openMedalAction(this.medalAction);
        } else if (id == R.id.at_user_tv) {
            // The at-user text comes from the displayed name rather than nickName, so nothing
            // happens before the name is bound.
            if (this.userNameText == null || TextUtils.isEmpty(this.userNameText.getText())) {
                return;
            }
            String nickName = this.userNameText.getText().toString();
            if (TextUtils.isEmpty(nickName)) {
                return;
            }
            // The flag is set before dismiss so that onDestroy does not fire dismissListener for
            // this path.
            this.atUserClicked = true;
            dismiss();
            NotificationCenter.getInstance().dispatch(2129, nickName, nickName);
        } else if (id == R.id.go_msg_center) {
            // Login is offered only when an activity exists. Otherwise the message container needs
            // both fragmentManager and userId, and an empty string replaces a missing name or
            // icon.
            if (!ServiceConfig.getInstance().getAccount().isLogin() && getActivity() != null) {
                ServiceConfig.getInstance().getRouter().login(getActivity());
            } else if (this.fragmentManager != null && !TextUtils.isEmpty(this.userId)) {
                JalsaRiaDialogs.getInstance().showMessageContainer(getContext(), this.fragmentManager, this.userId, this.userNameText != null && this.userNameText.getText() != null ? this.userNameText.getText().toString() : "", this.userIcon != null ? this.userIcon : "");
                PingbackReporter.sendClick(getRpage(), "infocard_function", "infocard_function_sx");
            }
        } else if (id == R.id.go_user_center) {
            if (TextUtils.isEmpty(this.userId)) {
                return;
            }
            // Opens the user's personal space, closes the card, and then sends both the legacy and
            // the infocard click pingbacks.
            QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(this.userId));
            dismiss();
            ServiceConfig.getInstance().getRouter().sendClickPingback(getRpage(), "xc_userwin_space", "xc_userwin");
            PingbackReporter.sendClick("infocard", "infocard_function", "infocard_function_kj");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A null configuration leaves the current orientation flag and window size unchanged.
        if (configuration == null) {
            return;
        }
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; the window is resized for
        // the new orientation straight away.
        this.isLandscape = configuration.orientation == 2;
        refreshGiftSection();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Applies this card's sizing after the parent configures the window, so these values
        // override the parent's.
        refreshGiftSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed medal action so that it cannot open anything after the card is
        // destroyed.
        AppHelper.cancel(this.medalActionRunnable);
        if (this.dismissListener != null && !this.atUserClicked) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // When the mark button is laid out again while its tip is showing, the old bubble is
        // dismissed. A new one is anchored to the new position only in portrait, with the button
        // visible and outside multi-mic rooms.
        if (view.getId() == R.id.user_mark_tv && this.markTip != null && this.markTip.isShowing()) {
            this.markTip.dismiss();
            if (!this.isLandscape && this.userMarkText.getVisibility() == View.VISIBLE && !LiveRoomState.getInstance().isMultiMicRoom()) {
                showTooltip(view, "全新打卡功能上线啦");
            }
        }
    }

    // Shows a bubble above the given view and lets its content bounce up and down.
    public void showTooltip(View view, String text) {
        // The tooltip needs an attached fragment, a context and an anchor view, and it silently
        // skips if any is missing.
        if (!isAdded()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // The bubble is anchored to the given view and uses the c_f9d322 color; the initializer
        // below styles the text content.
        this.markTip = BubbleToast.create(getContext(), true, view, 0, -2, 0,
                getContext().getResources().getColor(R.color.c_f9d322), new BubbleToast.ContentInitializer() {
                    @Override
                    public void init(View contentView) {
                        // Only a TextView content can be styled; other content views are left as
                        // created.
                        if (!(contentView instanceof TextView)) {
                            return;
                        }
                        TextView textView = (TextView) contentView;
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                        // Fixes the bubble text to 152x56dp with 20dp side and 8dp vertical
                        // padding, centered, at most two lines at 14sp.
                        layoutParams.height = DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 56.0f);
                        layoutParams.width = DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 152.0f);
                        textView.setPadding(DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 20.0f),
                                DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 8.0f),
                                DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 20.0f),
                                DensityUtils.dip2px(ProfileAnchorCardDialog.this.getContext(), 8.0f));
                        textView.setGravity(Gravity.CENTER);
                        textView.setMaxLines(2);
                        textView.setText(text);
                        textView.setTextSize(14.0f);
                    }
                }, Integer.MAX_VALUE);
        // The bounce starts after 50ms, and only if the card is still attached and resumed at that
        // moment.
        this.markTip.getContainerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ProfileAnchorCardDialog.this.getContext() != null && ProfileAnchorCardDialog.this.isAdded()
                        && ProfileAnchorCardDialog.this.isResumed()) {
                    // Moves the bubble from 7dp up to its place over 600ms, reversing forever
                    // until the view or animation is cleared.
                    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                            DisplayUtils.dp2px(ProfileAnchorCardDialog.this.getContext(), -7.0f), 0.0f);
                    animation.setDuration(600L);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    ProfileAnchorCardDialog.this.markTip.getBubbleView().startAnimation(animation);
                }
            }
        }, 50L);
        // The 28dp vertical offset is applied right after creation.
        this.markTip.setYOffset(DensityUtils.dip2px(getContext(), 28.0f));
    }

    public final void bindAvatars(final UserCardData user) {
        // A detached card or a missing context or data leaves the views untouched.
        if (isDetached() || getContext() == null || user == null) {
            return;
        }
        this.userIcon = user.user_icon;
        // An empty user_icon keeps whatever image is already in the avatar; otherwise it is drawn
        // as a circle with a 3dp white border and the male default as placeholder and on failure.
        if (!TextUtils.isEmpty(this.userIcon)) {
            this.userIconView.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = this.userIconView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setRoundingParams(RoundingParams.asCircle().setBorderColor(Color.parseColor("#ffffff")).setBorderWidth((float) DensityUtils.dip2px(getContext(), 3.0f)));
            hierarchy.setPlaceholderImage(R.drawable.default_user_photo_man);
            hierarchy.setFailureImage(R.drawable.default_user_photo_man);
            ImageHelper.displayUrl(this.userIconView, user.user_icon);
        }
        GenericDraweeHierarchy hierarchy1 = this.contributorAvatar.getHierarchy();
        hierarchy1.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy1.setRoundingParams(RoundingParams.asCircle());
        hierarchy1.setPlaceholderImage(R.drawable.icon_user_default_avatar);
        hierarchy1.setFailureImage(R.drawable.icon_user_default_avatar);
        // Without a top user icon the contributor slot shows the default avatar resource.
        if (user.top_user_info != null && !TextUtils.isEmpty(user.top_user_info.user_icon)) {
            ImageHelper.displayUrl(this.contributorAvatar, user.top_user_info.user_icon);
        } else {
            ImageHelper.displayResource(this.contributorAvatar, R.drawable.icon_user_default_avatar);
        }
        // The contributor layout is shown only when the card is not a multi-mic style card for an
        // on-mic user and top_user_info exists; with no top_user_info its visibility is left as it
        // was.
        if (this.mode != 2 || !isUserOnMic()) {
            if (user.top_user_info != null) {
                String iconUrl1 = BadgeUrls.getAuInfoCardUrl("ic_week_rank_3x");
                this.weekRankIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                ImageHelper.displayUrl(this.weekRankIcon, iconUrl1);
                this.contributorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.contributorLayout.setVisibility(View.GONE);
        }
        GenericDraweeHierarchy hierarchy2 = this.guardAvatar.getHierarchy();
        hierarchy2.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy2.setRoundingParams(RoundingParams.asCircle());
        hierarchy2.setPlaceholderImage(R.drawable.icon_user_default_avatar);
        hierarchy2.setFailureImage(R.drawable.icon_user_default_avatar);
        // The guard avatar loads only when guard_info names a user id; otherwise the default
        // avatar is shown.
        if (user.guard_info != null && !TextUtils.isEmpty(user.guard_info.user_id)) {
            ImageHelper.displayUrl(this.guardAvatar, user.guard_info.user_icon);
        } else {
            ImageHelper.displayResource(this.guardAvatar, R.drawable.icon_user_default_avatar);
        }
        // The guard layout and its sign badge are shown in every case except mode 2 with the user
        // on a mic, even when there is no guard.
        if (this.mode != 2 || !isUserOnMic()) {
            this.guardSignView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            ImageHelper.displayUrl(this.guardSignView, BadgeUrls.getAuInfoCardUrl("user_icon_guard_sign_3x"));
            this.guardLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.guardLayout.setVisibility(View.GONE);
    }


    public final void bindProfileInfo(UserCardData userCardData) {
        // Sets the name, ID, fans and detail rows. Each optional row is shown only when its value
        // is present, and the dividers are settled afterwards.
        if (isDetached() || getContext() == null || userCardData == null) {
            return;
        }
        this.userNameText.setText(StringUtils.emptyIfNull(userCardData.nick_name));
        this.userNameText.setVisibility(View.VISIBLE);
        // Cleared on every bind so that repeated cards do not stack official icons; with no icon
        // the layout is left empty but keeps its visibility.
        this.officialIconLayout.removeAllViews();
        if (!TextUtils.isEmpty(userCardData.official_icon)) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
            // The official icon is 40x16dp, vertically centered (gravity 16) with a 6dp left gap
            // after the name.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 40.0f), DensityUtils.dip2px(getContext(), 16.0f));
            layoutParams.gravity = 16;
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 6.0f);
            simpleDraweeView.setLayoutParams(layoutParams);
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            ImageHelper.displayUrl(simpleDraweeView, userCardData.official_icon);
            this.officialIconLayout.addView(simpleDraweeView);
            this.officialIconLayout.setVisibility(View.VISIBLE);
        }
        // The ID text is written even when it is hidden, so an empty show_id still leaves "ID: "
        // text in a hidden view.
        DrawableUtils.setVisibilityCompat(this.showIdText, !TextUtils.isEmpty(userCardData.show_id));
        this.showIdText.setText("ID: " + userCardData.show_id);
        this.fansText.setText("粉丝：" + userCardData.follow_me);
        this.fansText.setVisibility(View.VISIBLE);
        this.baseInfoLayout.setVisibility(View.VISIBLE);
        if (userCardData.location_info != null && !TextUtils.isEmpty(userCardData.location_info.city)) {
            this.locationLayout.setVisibility(View.VISIBLE);
            this.locationText.setText(userCardData.location_info.city);
        } else {
            this.locationLayout.setVisibility(View.GONE);
        }
        if (userCardData.occupation != null && !TextUtils.isEmpty(userCardData.occupation.v)) {
            this.occupationText.setVisibility(View.VISIBLE);
            this.occupationText.setText(userCardData.occupation.v);
        } else {
            this.occupationText.setVisibility(View.GONE);
        }
        // Height and weight are shown only when positive; for example, height 175 becomes "175cm"
        // and 0 hides the row.
        if (userCardData.height > 0) {
            this.heightText.setVisibility(View.VISIBLE);
            this.heightText.setText(String.valueOf(userCardData.height) + "cm");
        } else {
            this.heightText.setVisibility(View.GONE);
        }
        if (userCardData.weight > 0) {
            this.weightText.setVisibility(View.VISIBLE);
            this.weightText.setText(String.valueOf(userCardData.weight) + "kg");
        } else {
            this.weightText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userCardData.social_emotion_tag_desc)) {
            this.emotionTagText.setVisibility(View.VISIBLE);
            // The extra info layout is made visible here, but updateInfoDividers decides its final
            // visibility from all the rows.
            this.extraInfoLayout.setVisibility(View.VISIBLE);
            this.emotionTagText.setText(userCardData.social_emotion_tag_desc);
        } else {
            this.emotionTagText.setVisibility(View.GONE);
        }
        // Dividers must be computed after every row's visibility is set, because they read those
        // visibilities.
        updateInfoDividers();
        bindGenderAndAge(userCardData);
    }

    public final void bindGenderAndAge(final UserCardData userCardData) {
        // i and z both end up true only when sex equals "1".
        int i = 1;
        boolean z = true;
        if (TextUtils.isEmpty(userCardData.sex) || !TextUtils.equals(userCardData.sex, "1")) {
            i = 0;
        }
        if (i == 0) {
            z = false;
        }
        // Male styling is used only for "1"; null, empty or any other value such as "2" gets the
        // female background and icon. The icon is visible in both cases.
        if (z) {
            this.genderIcon.setVisibility(View.VISIBLE);
            this.genderAgeLayout.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4);
            ImageHelper.displayUrl(this.genderIcon, "https://static.example/images/match_male@3x.png");
        } else {
            this.genderIcon.setVisibility(View.VISIBLE);
            this.genderAgeLayout.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4);
            ImageHelper.displayUrl(this.genderIcon, "https://static.example/images/match_female@3x.png");
        }
        // The age is written as its plain string value whatever the gender branch.
        this.ageText.setText(String.valueOf(userCardData.age));
    }

    public final void bindMarkButton(String flag, String card_medal_url, int tips_cnt) {
        // The flag is stored first, even when nothing else happens, so anchorFlag always holds the
        // last value received.
        this.anchorFlag = flag;
        // The mark button is set up only for someone else's card, when marking is allowed and the
        // flag is "1".
        if (!TextUtils.equals(getUserId(), ServiceConfig.getInstance().getAccount().getUserId()) && this.canMark && TextUtils.equals(flag, "1")) {
            if (ServiceConfig.getInstance().getAccount().isLogin()) {
                // In a room where isLantaRen is true the mark button is hidden and no tip is
                // shown.
                if (LiveRoomState.getInstance().getLiveRoomInfo() != null && LiveRoomState.getInstance().getLiveRoomInfo().isLantaRen()) {
                    if (this.userMarkText != null) {
                        this.userMarkText.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                // A positive count shows the count and tags the view with 1; for example, 3 shows
                // "3次". Zero or less shows the default mark text with tag 0.
                if (tips_cnt > 0) {
                    if (this.userMarkText != null) {
                        this.userMarkText.setTag(1);
                        this.userMarkText.setText(tips_cnt + "次");
                    }
                } else if (this.userMarkText != null) {
                    this.userMarkText.setTag(0);
                    this.userMarkText.setText("打卡");
                }
                // The tip is shown at most once per install: IS_MARK_TIPS defaults to true and is
                // set to false right after the tip appears. It needs a visible button and no
                // multi-mic room.
                this.markTipShown = PreferenceStore.getInstance(getContext()).getBoolean("IS_MARK_TIPS", true);
                if (this.markTipShown && this.userMarkText != null && this.userMarkText.getVisibility() == View.VISIBLE && !LiveRoomState.getInstance().isMultiMicRoom()) {
                    showTooltip(this.userMarkText, "全新打卡功能上线啦");
                    PreferenceStore.getInstance(getContext()).putBoolean("IS_MARK_TIPS", false);
                }
            } else if (this.userMarkText != null) {
                this.userMarkText.setTag(0);
                this.userMarkText.setText("打卡");
                this.markTipShown = PreferenceStore.getInstance(getContext()).getBoolean("IS_MARK_TIPS", true);
                if (this.markTipShown && this.userMarkText.getVisibility() == View.VISIBLE && !LiveRoomState.getInstance().isMultiMicRoom()) {
                    showTooltip(this.userMarkText, "全新打卡功能上线啦");
                    PreferenceStore.getInstance(getContext()).putBoolean("IS_MARK_TIPS", false);
                }
            }
        }
    }

    public final void bindCardList(UserCardData data) {
        // Rebuilds the horizontal card row from scratch on each bind.
        if (isDetached() || getContext() == null || data == null) {
            return;
        }
        if (this.cardContainer == null) {
            return;
        }
        if (this.cardContainer.getChildCount() > 0) {
            this.cardContainer.removeAllViews();
        }
        Context context = getContext();
        // Cards are added in this order: level, fans, activity. The first card that is actually
        // added gets no left margin and each later one gets 10dp.
        addAnchorLevelCard(context, data);
        addFansCard(context, data);
        addActivityCard(context, data);
        // The row wraps its content, is centered horizontally (gravity 1), and sits 20dp below the
        // top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 1;
        params.topMargin = DensityUtils.dip2px(getContext(), 20.0f);
        this.cardContainer.setLayoutParams(params);

        // Returning true consumes every touch on the scroll view, so the user cannot drag the row;
        // the taps are handled by the cards themselves.
        this.cardScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public final void addActivityCard(Context context, UserCardData data) {
        // Own cards have no activity card.
        if (this.userRole == 3) {
            return;
        }
        ProfileCardView cardView = new ProfileCardView(context);
        cardView.setCanAnimation(false);
        cardView.setBackgroundImage(BadgeUrls.getAuInfoCardUrl("short_video_bg_3x"));

        ProfileCharmCardView charmView = new ProfileCharmCardView(context);
        charmView.setTopTitle("TA的动态", 14);
        charmView.boldTopTitle();
        charmView.setTopVisible(true);

        cardView.setFrontView(charmView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DimenUtils.isFastClick()) {
                    return;
                }
                // Opens the personal space with 2 for the current userId field, read at tap time;
                // quick repeat taps are ignored.
                QXRoute.toUserPersonalSpaceActivity(getContext(), new UserIntent(userId, 2));
            }
        });
        // Only a card after the first gets the 10dp gap.
        if (this.cardContainer.getChildCount() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            params.leftMargin = DensityUtils.dip2px(context, 10.0f);
            cardView.setLayoutParams(params);
        }
        this.cardContainer.addView(cardView);
    }

    public void addAnchorLevelCard(Context context, UserCardData data) {
        float progressPerc;
        Logger2.logOff(ProfileAnchorCardDialog.class.getSimpleName(), "##addAnchorLevelCard##isCurrentAnchor=" + this.currentAnchor + ",AnchorLevelInfoNew=" + (data == null ? null : data.new_anchor_level_info));
        // The level card is built only for the current anchor with level info; otherwise nothing
        // is added and the next card becomes the first.
        if (this.currentAnchor && data != null) {
            UserCardData.AnchorLevelInfoNew anchorLevel = data.new_anchor_level_info;
            if (anchorLevel == null) {
                return;
            }
            if (anchorLevel.frame != null) {
                ImageHelper.displayUrl(this.levelFrameView, anchorLevel.frame);
            }

            // Non-numeric values fall back to 1 for the next level, 0 for the current level and 0
            // for experience, which keeps the division defined.
            BigDecimal next_level_experience = new BigDecimal(TextFormat.isNumeric(anchorLevel.next_level_experience) ? anchorLevel.next_level_experience : "1");
            BigDecimal current_level_experience = new BigDecimal(TextFormat.isNumeric(anchorLevel.current_level_experience) ? anchorLevel.current_level_experience : "0");
            BigDecimal anchor_exp = new BigDecimal(TextFormat.isNumeric(anchorLevel.anchor_exp) ? anchorLevel.anchor_exp : "0");
            // Remaining experience is clamped at zero. For example, current 100, next 300 and exp
            // 250 give 50 remaining.
            BigDecimal lastExp = next_level_experience.compareTo(anchor_exp) > 0 ? next_level_experience.subtract(anchor_exp) : BigDecimal.ZERO;
            BigDecimal curExp = anchor_exp.subtract(current_level_experience);
            BigDecimal nextExp = next_level_experience.subtract(current_level_experience);
            // The ratio is rounded to 2 places half-up (mode 4). In the same example
            // (250-100)/(300-100) = 0.75. A non-positive span gives 0.
            float perc = nextExp.compareTo(new BigDecimal("0")) > 0 ? curExp.divide(nextExp, 2, 4).floatValue() : 0;
            // Clamps the progress to the range 0 to 1, since experience may be outside the current
            // level's range.
            if (perc > 1) {
                progressPerc = 1f;
            } else if (perc < 0) {
                progressPerc = 0;
            } else {
                progressPerc = perc;
            }

            ProfileCardView cardView = new ProfileCardView(context);
            cardView.setCanAnimation(true);
            cardView.setBackgroundImage(anchorLevel.bg);

            ProfileCharmCardView frontView = new ProfileCharmCardView(context);
            frontView.setFrontIcon(anchorLevel.icon);
            // Type 1 shows the peak-rank name and type 2 shows the numeric level such as "12级".
            // Any other type leaves the front title and description unset.
            if (1 == anchorLevel.type) {
                frontView.setFrontTitle("巅峰段位");
                frontView.setFrontDes(buildNameSpan(anchorLevel.level_name));
            } else if (2 == anchorLevel.type) {
                frontView.setFrontTitle("主播等级");
                frontView.setFrontDes(
                        buildAgeSpan(
                                TextFormat.parseLongOrZero(anchorLevel.level) + "级"
                        )
                );
            }
            frontView.setFrontVisible(true);
            cardView.setFrontView(frontView);

            ProfileCharmCardView backView = new ProfileCharmCardView(context);
            // lastExp is the ZERO constant exactly when experience has reached the next level.
            // That case, or equal strings, shows the full bar with the max-level text instead of a
            // remaining value.
            if (TextUtils.equals(anchorLevel.anchor_exp, anchorLevel.next_level_experience) || lastExp == BigDecimal.ZERO) {
                backView.setBackProgressPercent(1f);
                backView.setBackCenterTitle(1 == anchorLevel.type ? "已达最高段位" : "哇~满级啦", 14);
                backView.setBackDesVisible(false);
            } else {
                backView.setBackProgressPercent(progressPerc);
                backView.setBackTitle(1 == anchorLevel.type ? "晋升还需巅峰值" : "升级还需经验值");
                // Trailing zeros are stripped for display, so 50.00 shows as "50".
                backView.setBackDes(lastExp.stripTrailingZeros().toPlainString());
            }
            backView.setBackVisible(true);

            cardView.setBackView(backView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DimenUtils.isFastClick()) return;
                    try {
                        // With an action URL, the tap routes to actionType plus "?url=" and the
                        // UTF-8 encoded URL; without one, it flips the card to its progress side.
                        // Any error is only printed.
                        if (anchorLevel.action != null && !TextUtils.isEmpty(anchorLevel.action.url)) {
                            String url = anchorLevel.action.actionType
                                    + "?url="
                                    + URLEncoder.encode(anchorLevel.action.url, "utf-8");
                            ActionRouter.getInstance().handleAction(v.getContext(), url, null);
                        } else {
                            cardView.flip();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // Only a card after the first gets the 10dp gap.
            if (this.cardContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                params.leftMargin = DensityUtils.dip2px(context, 10.0f);
                cardView.setLayoutParams(params);
            }

            this.cardContainer.addView(cardView);
        }
    }

    public final void updateInfoDividers() {
        // hasLevel reflects the location row. Each divider appears only when its own row is
        // visible and some row before it is visible too.
        boolean hasLevel = this.locationLayout.getVisibility() == View.VISIBLE;
        boolean hasOccupation = this.occupationText.getVisibility() == View.VISIBLE;
        boolean hasHeight = this.heightText.getVisibility() == View.VISIBLE;
        boolean hasWeight = this.weightText.getVisibility() == View.VISIBLE;
        boolean hasEmotion = this.emotionTagText.getVisibility() == View.VISIBLE;

        if (hasLevel && hasOccupation) {
            this.occupationDivider.setVisibility(View.VISIBLE);
        } else {
            this.occupationDivider.setVisibility(View.GONE);
        }

        // For example, with location hidden and occupation and weight shown, the occupation and
        // height dividers are hidden and the weight divider is shown.
        if ((hasLevel || hasOccupation) && hasHeight) {
            this.heightDivider.setVisibility(View.VISIBLE);
        } else {
            this.heightDivider.setVisibility(View.GONE);
        }

        if ((hasLevel || hasOccupation || hasHeight) && hasWeight) {
            this.weightDivider.setVisibility(View.VISIBLE);
        } else {
            this.weightDivider.setVisibility(View.GONE);
        }

        if ((hasLevel || hasOccupation || hasHeight || hasWeight) && hasEmotion) {
            this.emotionDivider.setVisibility(View.VISIBLE);
        } else {
            this.emotionDivider.setVisibility(View.GONE);
        }

        // The whole extra info block is hidden when all five rows are hidden.
        if (hasLevel || hasOccupation || hasHeight || hasWeight || hasEmotion) {
            this.extraInfoLayout.setVisibility(View.VISIBLE);
        } else {
            this.extraInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void bindFollowButton(final UserCardData userCardData) {
        if (isDetached() || getContext() == null || userCardData == null) {
            return;
        }
        // With no bottom actions the whole bar is hidden. Otherwise the follow button reflects
        // is_follow, where only "1" counts as following.
        if (!hasAnyBottomAction()) {
            this.bottomActionLayout.setVisibility(View.GONE);
        } else {
            this.bottomActionLayout.setVisibility(View.VISIBLE);
            this.followLayout.setVisibility(View.VISIBLE);
            setFriendshipText(this.followText, TextUtils.equals(userCardData.is_follow, "1"));
        }
    }

    public final void bindSexInfo(final UserCardData userCardData) {
        if (isDetached() || getContext() == null || userCardData == null) {
            return;
        }
        // The default avatar is chosen from sex before bindAvatars loads the real image, and then
        // the card-bound hook runs.
        setDefaultAvatar(userCardData.sex);
        onCardDataBound(userCardData);
    }

    public final void bindMedals(UserCardData userCardData) {
        if (isDetached() || getContext() == null || userCardData == null) {
            return;
        }

        // Test builds skip the medal section entirely, including the window resize and mark button
        // binding at the end.
        if (RuntimeUtils.getTestBuild()) {
            return;
        }

        if (this.medalContentView == null) return;

        if (this.medalLayout == null) return;

        // Both medal containers are cleared so that a rebind does not duplicate title or medal
        // views.
        if (this.medalLayout.getChildCount() > 0) {
            this.medalLayout.removeAllViews();
        }
        if (this.titleWebpLayout != null) {
            this.titleWebpLayout.removeAllViews();
        }

        // The total count text is updated only when medal_count is present; otherwise the previous
        // text stays.
        if (userCardData.medal_count != null) {
            this.medalCountText.setText("共获得" + userCardData.medal_count + "枚勋章");
        }

        if (!TextUtils.isEmpty(userCardData.title_icon)) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
            // The title image is 102x30dp inside the medal row. Its view is hidden if loading
            // fails and shown once the final image is set.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 102.0f), DensityUtils.dip2px(getContext(), 30.0f));
            layoutParams.gravity = 16;
            simpleDraweeView.setLayoutParams(layoutParams);
            this.medalLayout.addView(simpleDraweeView);
            ResizingControllerListener listener = new ResizingControllerListener() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (simpleDraweeView != null) {
                        simpleDraweeView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (simpleDraweeView != null) {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                    }
                }
            };
            ImageOptionsBuilder imageOptionsBuilder = new ImageOptionsBuilder();
            ImageOptions imageOptions = imageOptionsBuilder
                    .setListener(listener)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build();
            ImageHelper.displayUrlWithOptions(simpleDraweeView, userCardData.title_icon, imageOptions);

            // The animated title is added only with a static title, at 102x36dp in its own layout,
            // and center-cropped.
            if (!TextUtils.isEmpty(userCardData.title_webp_icon)) {
                SimpleDraweeView simpleDraweeView2 = new SimpleDraweeView(getContext());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 102.0f), DensityUtils.dip2px(getContext(), 36.0f));
                layoutParams2.gravity = 16;
                simpleDraweeView2.setLayoutParams(layoutParams2);
                this.titleWebpLayout.addView(simpleDraweeView2);

                ResizingControllerListener listener2 = new ResizingControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        simpleDraweeView2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        simpleDraweeView2.setVisibility(View.VISIBLE);
                    }
                };
                ImageOptionsBuilder imageOptionsBuilder1 = new ImageOptionsBuilder();
                ImageOptions imgOptions2 = imageOptionsBuilder1
                        .setListener(listener2)
                        .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build();
                ImageHelper.displayUrlWithOptions(simpleDraweeView2, userCardData.title_webp_icon, imgOptions2);
            }
        }

        // With a title image only the first 2 medals are shown, otherwise up to 3. For example, 5
        // medals and no title show 3.
        if (userCardData.medal != null && userCardData.medal.size() > 0) {
            List<UserCardData.MedalBean> medalBeans;
            if (TextUtils.isEmpty(userCardData.title_icon)) {
                if (userCardData.medal.size() > 3) {
                    medalBeans = userCardData.medal.subList(0, 3);
                } else {
                    medalBeans = userCardData.medal;
                }
            } else {
                if (userCardData.medal.size() > 2) {
                    medalBeans = userCardData.medal.subList(0, 2);
                } else {
                    medalBeans = userCardData.medal;
                }
            }

            if (medalBeans.size() > 0) {
                for (final UserCardData.MedalBean medalBean : medalBeans) {
                    SimpleDraweeView simpleDraweeView3 = new SimpleDraweeView(getContext());
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30.0f), DensityUtils.dip2px(getContext(), 30.0f));
                    layoutParams3.gravity = 16;
                    // The first medal in an empty row gets a 73dp left margin only while
                    // medalOffset is 0; every other medal gets 4dp.
                    if (this.medalLayout.getChildCount() == 0 && this.medalOffset == 0) {
                        layoutParams3.leftMargin = DensityUtils.dip2px(getContext(), 73.0f);
                        this.medalOffset++;
                    } else {
                        layoutParams3.leftMargin = DensityUtils.dip2px(getContext(), 4.0f);
                        this.medalOffset++;
                    }
                    this.medalOffset++;
                    simpleDraweeView3.setLayoutParams(layoutParams3);
                    this.medalLayout.addView(simpleDraweeView3);

                    ResizingControllerListener listener = new ResizingControllerListener() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // A medal that fails to load becomes INVISIBLE rather than GONE, so
                            // the other medals keep their positions.
                            super.onFailure(id, throwable);
                            if (simpleDraweeView3 != null) {
                                simpleDraweeView3.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            if (simpleDraweeView3 != null) {
                                simpleDraweeView3.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    ImageOptionsBuilder imageOptionsBuilder1 = new ImageOptionsBuilder();
                    ImageOptions imgOptions3 = imageOptionsBuilder1
                            .setListener(listener)
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                            .build();
                    ImageHelper.displayUrlWithOptions(simpleDraweeView3, medalBean.medal_pic_240, imgOptions3);
                }
            }
        }

        // The section is shown, and its tap action stored, only when at least one title or medal
        // view was added.
        if (this.medalLayout.getChildCount() > 0) {
            this.medalAction = userCardData.medal_action;
            this.medalContentView.setVisibility(View.VISIBLE);
        } else {
            this.medalContentView.setVisibility(View.GONE);
        }

        // The window is resized once the medal section's visibility is settled; then the mark
        // button is bound from is_anchor and the live card count.
        refreshGiftSection();
        bindMarkButton(userCardData.is_anchor, userCardData.user_id, userCardData.continue_live_card_cnt);
    }


    public void addFansCard(Context context, UserCardData data) {
        // The fans card uses the server background and icon when given, and the bundled defaults
        // otherwise.
        ProfileCardView cardView = new ProfileCardView(context);
        cardView.setCanAnimation(false);
        if (data.fans_card_msg != null && !TextUtils.isEmpty(data.fans_card_msg.bgIcon)) {
            cardView.setBackgroundImage(data.fans_card_msg.bgIcon);
        } else {
            cardView.setBackgroundImage(BadgeUrls.getAuInfoCardUrl("ic_real_love_fans_bg_3x"));
        }
        // A missing or non-numeric fans_num becomes 0, which shows "0人".
        long fansCount = TextFormat.parseLongOrZero(data.fans_num);


        ProfileCharmCardView charmView = new ProfileCharmCardView(context);
        if (data.fans_card_msg != null && !TextUtils.isEmpty(data.fans_card_msg.icon)) {
            charmView.setFrontIcon(data.fans_card_msg.icon);
        } else {
            charmView.setFrontIcon(BadgeUrls.getAuInfoCardUrl("ic_real_love_fans_3x"));
        }
        charmView.setFrontTitle("真爱团");
        charmView.setFrontDes(buildAgeSpan(fansCount + "人"));
        charmView.setFrontVisible(true);

        cardView.setFrontView(charmView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DimenUtils.isFastClick()) {
                    return;
                }
                // A logged-out viewer is sent to login. Otherwise the fan-group event carries
                // userId and the displayed name, and is skipped while the name is empty.
                if (!ServiceConfig.getInstance().getAccount().isLogin() && getActivity() != null) {
                    try {
                        ServiceConfig.getInstance().getRouter().login(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (fragmentManager != null && !TextUtils.isEmpty(userId)) {
                    if (userNameText != null && !TextUtils.isEmpty(userNameText.getText())) {
                        NotificationCenter.getInstance().dispatch(2252, 0, userId, userNameText.getText().toString());
                    }
                }
                // The click pingback is sent on every tap that passes the debounce, including the
                // login path.
                PingbackReporter.sendClick("infocard", "infocard_function", "infocard_function_zat");

            }
        });
        // The fans card gets a 10dp gap only if the level card was added before it.
        if (this.cardContainer.getChildCount() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            params.leftMargin = DensityUtils.dip2px(context, 10.0f);
            cardView.setLayoutParams(params);
        }

        this.cardContainer.addView(cardView);
    }


    public void openMedalAction(UserCardData.Action action) {
        // A null action means the medal section has no target, so taps do nothing.
        if (action == null) {
            return;
        }
        // In landscape the card first broadcasts 2206, then runs the action 300ms later through
        // medalActionRunnable, which reads the medalAction field at that time. Portrait routes the
        // given action as JSON at once.
        if (this.isLandscape) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(medalActionRunnable, 300);
        } else {
            ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(action), null);
        }
    }

    /**
     * Posted with a delay and cancelled in onDestroy; it does nothing if the medal action or
     * activity is gone when it runs.
     */
    public Runnable medalActionRunnable = new Runnable() {
        @Override
        public void run() {
            if (medalAction == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(medalAction), null);
        }
    };

    @Override
    public void registerNotifications() {
        // The ids added here match those removed in unRegisterNotifications, so the two methods
        // must stay paired.
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, 2057);
        NotificationCenter.getInstance().addObserver(this, 1960);
        NotificationCenter.getInstance().addObserver(this, 2072);
        NotificationCenter.getInstance().addObserver(this, 1993);
        NotificationCenter.getInstance().addObserver(this, 2157);
        NotificationCenter.getInstance().addObserver(this, 1990);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2057);
        NotificationCenter.getInstance().removeObserver(this, 1960);
        NotificationCenter.getInstance().removeObserver(this, 2072);
        NotificationCenter.getInstance().removeObserver(this, 1993);
        NotificationCenter.getInstance().removeObserver(this, 2157);
        NotificationCenter.getInstance().removeObserver(this, 1990);
    }

    @Override
    public void onFollowClicked() {
        // Only reports the follow click; the follow itself is handled by the parent.
        PingbackReporter.sendClick("infocard", "infocard_function", "infocard_function_follow");
    }

    @Override
    public boolean isManageVisible() {
        // This card never shows the manage button.
        return false;
    }

}
