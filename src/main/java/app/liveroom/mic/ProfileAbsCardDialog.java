/*
 * Shows a user's profile card inside a live room as a dialog fragment, with concrete subclasses
 * deciding which controls appear through the abstract is...Visible predicates and the id, room and
 * page getters. findViews binds the layout in four passes (main, header, center, bottom), after
 * which data such as the gift archive row and fans counts is filled in. Follow and unfollow
 * requests set the follow button's text, and onClick reads that text back as the current follow
 * state. micInfo and targetMicInfo, set through setMicInfoByUserId, must be in place before
 * onViewCreated, where for profile type 2 they go with pendingRefresh to MicChangeDetector once.
 * Management actions go from a bottom sheet, sometimes through a confirm dialog, to one of three
 * room requests.
 */
package app.liveroom.mic;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.dialog.BottomAlertModel;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.beans.profilecard.UserManagePanelData;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.view.ProfileCardInfoLlt;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.follow2.FollowRequests;
import app.function.ThrowingConsumer;
import app.imageresize.ResizingControllerListener;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.log10.WindowUtils;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.report.PanelRegistry;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import scheduler2.AndroidSchedulers;
import xj0.aux;
import image3.ImageHelper;
import image3.ImageOptions;
import ui.dialog3.BottomAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户资料卡 dialog 基类
 */
public abstract class ProfileAbsCardDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * 上麦邀请回调函数
     */
    public interface InteractionCallback {
        /**
         * 送礼点击
         */
        void onGiftClick();

        /**
         * 上麦邀请成功回调函数
         */
        void onInviteSuccess();

        /**
         * 上麦邀请失败函数
         */
        void onInviteFailed();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Orientation the card was built for; onClick reads it to delay gift routing, and
     * updateLayoutParams reads it, not its argument, to pick the background drawable.
     */
    protected boolean isLandscape = false;
    /**
     * Must be set before showDialog; while it is null showDialog returns without showing anything.
     */
    protected FragmentManager fragmentManager;
    // 连麦逻辑用到的数据
    protected boolean pendingRefresh = false;
    /**
     * Told about gift clicks from showSendGiftButton and about the outcome of inviteOnMic; every
     * call site checks it for null, so leaving it unset is allowed.
     */
    protected InteractionCallback inviteCallback;
    protected int panelType = 1;
    protected int mode = 0;
    /**
     * 管理面板数据
     */
    protected List<UserManagePanelData> managePanelItems = new ArrayList<>();

    /**
     * 按钮文本
     */
    protected List<String> buttonTexts = new ArrayList<>();
    /**
     * Kept so the manage actions and the confirm dialog can close the bottom sheet themselves,
     * since showManageDialog builds it with setDismissOnSelect(false).
     */
    protected BottomAlertDialog bottomAlertDialog;
    /**
     * Filled by setMicInfoByUserId when isMicList is true; together with targetMicInfo it is
     * passed to MicChangeDetector for profile type 2, while inviteOnMic and sendMicEvent use only
     * targetMicInfo.
     */
    protected LiveRoomInfoItem.MicInfo micInfo;
    /**
     * 目标用户信息
     */
    protected LiveRoomInfoItem.MicInfo targetMicInfo;
    protected SimpleDraweeView profileCardBg;
    protected FrameLayout backPanel;
    //bottom
    protected LinearLayout bottomContainer; // 底部容器
    protected LinearLayout bottomActionContainer; // 底部动作容器
    protected TextView createFriendshipsBtn; // 关注
    protected TextView atUserText; // @ta
    protected TextView goMsgCenterText;
    protected TextView goUserCenterText; // 个人主页
    protected ScrollView scrollView;
    protected ViewGroup userExternContainer;

    //room info
    protected LinearLayout centerContainer;
    protected TextView userNameText; // 房间用户昵称
    protected SimpleDraweeView userBadgeGold;
    protected SimpleDraweeView userIcon;  // 用户头像
    protected SimpleDraweeView fansTitle;
    protected TextView ageText;
    protected TextView userLocationText;
    protected LinearLayout charmContainer;         //魅力值容器
    protected View sexLayout; // 性别框
    protected View divider0;
    protected View divider1;
    protected View divider3;
    protected View divider4;
    protected View divider5;
    protected LinearLayout roomInfoLocationLayout;
    protected TextView roomInfoLocationText;
    protected TextView roomInfoJobText;
    protected TextView roomInfoHeightText;
    protected TextView roomInfoWeightText;
    protected TextView roomInfoEmotionText;
    protected SimpleDraweeView roomTitleInfo;
    // medal
    protected FrameLayout medalContainer; // 勋章外层
    protected FrameLayout medalContent;
    protected SimpleDraweeView medalBg;
    protected LinearLayout medalLayout;
    protected FrameLayout medalWebp;
    protected ImageView medalRightArrow;
    // gift
    protected FrameLayout giftContainer; // 礼物外层
    protected LinearLayout giftLayout;
    protected FrameLayout headerContainer;
    // room info
    protected LinearLayout roomInfoLayout; // 房间基本信息容器
    protected TextView roomInfoIdText; // ID
    protected TextView roomFansNumText; // 房间粉丝数
    // 隐藏布局
    protected LinearLayout contentContainer;
    protected ProfileCardInfoLlt infoTab1;
    protected ProfileCardInfoLlt infoTab2;
    protected ProfileCardInfoLlt infoTab3;
    protected ProfileCardInfoLlt infoTab4;
    protected FrameLayout giftContent;
    protected TextView giftNumText; // 礼物数量
    protected TextView medalNumText;
    /**
     * Set by bindGiftArchive only when at least one gift icon was added; onClick on the gift area
     * serialises it with Gson and routes it, and does nothing while it is null.
     */
    protected UserCardData.Action giftAction;
    protected SimpleDraweeView sexBg;
    protected SimpleDraweeView sexIcon;
    protected FrameLayout rootLayout;
    /**
     * 滚动布局
     */
    protected HorizontalScrollView scrollViewHorizontal;
    private LinearLayout warnText;
    LinearLayout manageBtn;
    protected TextView userMarkText;
    protected LinearLayout locationContainer;
    protected RelativeLayout userPokeLayout;
    private View clickHideArea;//点击隐藏的layout
    private FrameLayout guardFl;
    private SimpleDraweeView guardUserIcon;
    private SimpleDraweeView guardUserStock;
    private FrameLayout contentFl;
    private SimpleDraweeView contentUserIcon;
    private SimpleDraweeView contentUserStock;
    private LinearLayout warnManageContainer;
    protected LinearLayout userTagsContainer;

    /**
     * 直接设置麦上信息，或按用户id生成麦上信息
     *
     * @param userId
     * @param userInfo
     * @param dialog
     * @param isMicList 为 true 时写入 micInfo，否则写入 targetMicInfo
     */
    public static void setMicInfoByUserId(String userId, LiveRoomInfoItem.MicInfo userInfo, ProfileAbsCardDialog dialog, boolean
            isMicList) {
        // Either stores the given MicInfo as is or builds a minimal one from userId; isMicList
        // picks the target field in both branches, so the other field is left untouched.
        if (userInfo != null) {
            if (isMicList) {
                dialog.micInfo = userInfo;
            } else {
                dialog.targetMicInfo = userInfo;
            }
        } else {
            // With an empty userId the new MicInfo keeps its default userId and roleId.
            LiveRoomInfoItem.MicInfo mi = new LiveRoomInfoItem.MicInfo();
            if (!TextUtils.isEmpty(userId)) {
                // userId is parsed as a decimal long, so "123" becomes userId 123 with roleId 0.
                mi.userId = Long.valueOf(userId);
                mi.roleId = 0L;
            }
            if (isMicList) {
                dialog.micInfo = mi;
            } else {
                dialog.targetMicInfo = mi;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The base class still gets its onCreateView call, but its return value is dropped and the
        // card layout is inflated without attaching it to container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_liveroom_new_profile_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first; when offline it shows a toast and dismisses, but the lines below still run
        // in this same call.
        checkNetwork();
        // Only profile type 2 hands the mic fields to MicChangeDetector; pendingRefresh is cleared
        // right after, so a later view creation does not repeat the refresh unless a caller sets
        // the flag again.
        if (getProfileType() == 2) {
            new MicChangeDetector(this).applyAction(this.micInfo, this.targetMicInfo, this.pendingRefresh);
            this.pendingRefresh = false;
        }
    }

    /**
     * 初始化Views
     *
     * @param rootView
     */
    @Override
    public void findViews(View rootView) {
        // A null root makes binding a no-op and leaves every view field as it was.
        if (rootView == null) return;

        // The bind order matters: bindMainViews calls updateLayoutParams, and bindHeaderViews ends
        // with the onHeaderBound hook, so subclass code there can rely on the main and header
        // views but not on the center or bottom ones.
        rootLayout = rootView.findViewById(R.id.root);
        bindMainViews(rootView);
        bindHeaderViews(rootView);
        bindCenterViews(rootView);
        bindBottomViews(rootView);
    }

    /**
     * Binds the top controls and sets their visibility from the subclass predicates. It ends with
     * updateLayoutParams(isLandscape); on a first binding the scroll view is not bound yet at that
     * point, so only the margins and the background change.
     */
    protected void bindMainViews(View rootView) {
        sexBg = rootView.findViewById(R.id.profile_sex_bg);
        backPanel = (FrameLayout) rootView.findViewById(R.id.back_panel_fl);
        profileCardBg = rootView.findViewById(R.id.profile_card_bg);
        warnManageContainer = rootView.findViewById(R.id.warn_manage_container);
        //警告
        warnText = (LinearLayout) rootView.findViewById(R.id.warn_text);
        warnText.setOnClickListener(this);
        warnText.setVisibility(isWarnVisible() ? View.VISIBLE : View.GONE);
        //管理
        manageBtn = (LinearLayout) rootView.findViewById(R.id.manage_btn);
        manageBtn.setOnClickListener(this);
        manageBtn.setVisibility(isManageVisible() ? View.VISIBLE : View.GONE);
        //标记
        userMarkText = (TextView) rootView.findViewById(R.id.user_mark_tv);
        userMarkText.setOnClickListener(this);
        userMarkText.setVisibility(isMarkVisible() ? View.VISIBLE : View.GONE);
        userMarkText.setTag(0);
        userMarkText.setText("打卡");
        // The layout change listener is this dialog; since the class is abstract, the concrete
        // subclass supplies onLayoutChange and receives these callbacks.
        userMarkText.addOnLayoutChangeListener(this);
        //拍一拍
        userPokeLayout = rootView.findViewById(R.id.user_poke_fl);
        userPokeLayout.setOnClickListener(this);
        // 更新LayoutParams
        updateLayoutParams(isLandscape);
    }

    /**
     * Returns early without a context, leaving every bottom view null; hideBottomBar,
     * showBottomBar and the button setters check a field for null before using it.
     */
    protected void bindBottomViews(View rootView) {
        if (getContext() == null) return;
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.bottom_container);
        bottomActionContainer = (LinearLayout) rootView.findViewById(R.id.bottom_action_container);
        createFriendshipsBtn = (TextView) rootView.findViewById(R.id.create_friendships);
        atUserText = (TextView) rootView.findViewById(R.id.at_user_tv);
        goMsgCenterText = (TextView) rootView.findViewById(R.id.go_msg_center);
        goUserCenterText = (TextView) rootView.findViewById(R.id.go_user_center);
        // 绑定点击监听器
        createFriendshipsBtn.setOnClickListener(this);
        atUserText.setOnClickListener(this);
        goMsgCenterText.setOnClickListener(this);
        goUserCenterText.setOnClickListener(this);
        // 底部动作容器初始为 INVISIBLE
        bottomActionContainer.setVisibility(View.INVISIBLE);
        // 子类控制显示
        createFriendshipsBtn.setVisibility(isFollowVisible() ? View.VISIBLE : View.GONE);
        atUserText.setVisibility(isAtUserVisible() ? View.VISIBLE : View.GONE);
        goMsgCenterText.setVisibility(isMsgCenterVisible() ? View.VISIBLE : View.GONE);
        goUserCenterText.setVisibility(isUserCenterVisible() ? View.VISIBLE : View.GONE);
        // 如果所有都隐藏，隐藏容器
        if (isFollowVisible() || isAtUserVisible() || isMsgCenterVisible() || isUserCenterVisible()) {
            // bottomContainer follows the same four predicates as hasAnyBottomAction, while
            // bottomActionContainer stays INVISIBLE, keeping its space, until showBottomBar or one
            // of the button setters makes it visible.
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the center info section. The four info tabs are created with their labels but not
     * attached; addProfileTab attaches a tab and reveals contentContainer, which starts GONE here.
     */
    protected void bindCenterViews(View rootView) {
        if (getContext() == null) return;
        scrollView = rootView.findViewById(R.id.scroll_view);
        centerContainer = (LinearLayout) rootView.findViewById(R.id.center_container);
        // 用户基本信息
        userNameText = rootView.findViewById(R.id.user_name);
        userTagsContainer = rootView.findViewById(R.id.user_tags_container);
        roomInfoLayout = (LinearLayout) rootView.findViewById(R.id.room_info_ll);
        roomInfoIdText = (TextView) rootView.findViewById(R.id.room_info_id_txt);
        roomFansNumText = (TextView) rootView.findViewById(R.id.room_fans_num_txt);
        divider0 = rootView.findViewById(R.id.divide_0);
        divider1 = rootView.findViewById(R.id.divide_1);
        divider3 = rootView.findViewById(R.id.divide_3);
        divider4 = rootView.findViewById(R.id.divide_4);
        divider5 = rootView.findViewById(R.id.divide_5);
        // user extern
        userExternContainer = rootView.findViewById(R.id.user_extern_info);
        // r_location_layout
        roomInfoLocationLayout = (LinearLayout) rootView.findViewById(R.id.room_info_location_ll);
        roomInfoLocationText = (TextView) rootView.findViewById(R.id.room_info_location_txt);
        roomInfoJobText = (TextView) rootView.findViewById(R.id.room_info_user_job);
        roomInfoHeightText = (TextView) rootView.findViewById(R.id.room_info_user_height);
        roomInfoWeightText = (TextView) rootView.findViewById(R.id.room_info_user_weight);
        roomInfoEmotionText = (TextView) rootView.findViewById(R.id.room_info_user_emotion);
        roomTitleInfo = (SimpleDraweeView) rootView.findViewById(R.id.room_title_info);
        charmContainer = rootView.findViewById(R.id.charm_container);

        medalContainer = rootView.findViewById(R.id.medal_container); // 勋章外层
        scrollViewHorizontal = (HorizontalScrollView) rootView.findViewById(R.id.scrollview);
        medalContent = rootView.findViewById(R.id.medal_content);
        medalBg = rootView.findViewById(R.id.medal_bg);
        medalLayout = rootView.findViewById(R.id.medal_ll);
        medalWebp = rootView.findViewById(R.id.medal_webp);
        medalRightArrow = rootView.findViewById(R.id.medal_right_arrow);
        // Medal and gift taps both go to onClick, which in this class acts only on the gift area.
        medalContent.setOnClickListener(this);

        giftContainer = rootView.findViewById(R.id.gift_container); // 礼物外层
        giftLayout = rootView.findViewById(R.id.gift_ll);
        giftContent = rootView.findViewById(R.id.gift_content);
        giftNumText = rootView.findViewById(R.id.gift_num);
        medalNumText = rootView.findViewById(R.id.medal_num);
        giftContent.setOnClickListener(this);

        contentContainer = rootView.findViewById(R.id.content_container);
        contentContainer.setVisibility(View.GONE);

        // These three lookups go through the dialog's own findViewById rather than rootView.
        sexLayout = findViewById(R.id.layout_sex); // 性别框
        sexIcon = (SimpleDraweeView) findViewById(R.id.icv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);

        locationContainer = (LinearLayout) rootView.findViewById(R.id.user_location_ll);
        userLocationText = (TextView) rootView.findViewById(R.id.user_location_txt);

        infoTab1 = new ProfileCardInfoLlt(getContext());
        infoTab1.setDescribeText(getContext().getString(R.string.profile_card_info_tab1));
        infoTab2 = new ProfileCardInfoLlt(getContext());
        infoTab2.setDescribeText(getContext().getString(R.string.profile_card_info_tab2));
        infoTab3 = new ProfileCardInfoLlt(getContext());
        infoTab3.setDescribeText(getContext().getString(R.string.profile_card_info_tab3));
        infoTab4 = new ProfileCardInfoLlt(getContext());
        infoTab4.setDescribeText(getContext().getString(R.string.profile_card_info_tab4));
    }

    /**
     * Binds the avatar area. The fans title and both framed avatar slots start GONE, so code that
     * fills them must also show them.
     */
    protected void bindHeaderViews(View rootView) {
        if (getContext() == null) return;
        headerContainer = rootView.findViewById(R.id.header_container);
        userIcon = rootView.findViewById(R.id.user_icon);
        fansTitle = rootView.findViewById(R.id.fans_title);
        fansTitle.setVisibility(View.GONE);
        userBadgeGold = rootView.findViewById(R.id.user_badge_gold);
        clickHideArea = rootView.findViewById(R.id.click_to_hide_area);
        userIcon.setOnClickListener(this);
        // Taps on the area outside the card close it through onClick.
        clickHideArea.setOnClickListener(this);

        guardFl = rootView.findViewById(R.id.guard_fl);
        guardUserIcon = rootView.findViewById(R.id.guard_user_icon);
        guardUserStock = rootView.findViewById(R.id.guard_user_stock);
        guardFl.setVisibility(View.GONE);
        guardFl.setOnClickListener(this);

        contentFl = rootView.findViewById(R.id.cont_fl);
        contentUserIcon = rootView.findViewById(R.id.cont_user_icon);
        contentUserStock = rootView.findViewById(R.id.cont_user_stock);
        contentFl.setVisibility(View.GONE);
        contentFl.setOnClickListener(this);
        onHeaderBound();
    }

    /**
     * Runs once the header views are bound; the user card reports its follow state here.
     */
    protected void onHeaderBound() {
    }

    /**
     * 创建年龄段的文字
     *
     * @param ageStr
     * @return
     */
    public SpannableString buildAgeSpan(String ageStr) {
        // Styles only the last character: for "25岁", length 3, the range 2..3 gets normal weight
        // and 14sp. An empty string would give the range -1..0, so callers must pass at least one
        // character.
        SpannableString spannableString = new SpannableString(ageStr);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
                ageStr.length() - 1, ageStr.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                ageStr.length() - 1, ageStr.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建名称和id的文字
     *
     * @param idStr
     * @return
     */
    public SpannableString buildNameSpan(String idStr) {
        // Joins the first run of characters in U+4E00..U+9FA5 with every digit of the input,
        // wherever the digits sit. For "靓号:12345" the result is "靓号12345", with 0..2 normal at
        // 12sp and 2..7 bold at 16sp. The span bounds come from trueName, so the input must
        // contain such a character.
        Pattern chinese = Pattern.compile("([\u4e00-\u9fa5]+)");
        Matcher matcher = chinese.matcher(idStr);
        String trueName = null;
        if (matcher.find()) {
            trueName = matcher.group(0);
        }
        Pattern p2 = Pattern.compile("[^0-9]");//这里把想要替换的字符写在中括号内
        Matcher m2 = p2.matcher(idStr);
        String uid = m2.replaceAll("");
        String fullIdStr = trueName + uid;

        SpannableString spannableString = new SpannableString(fullIdStr);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
                0, trueName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                0, trueName.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                trueName.length(), fullIdStr.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true),
                trueName.length(), fullIdStr.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Page name sent with every click pingback from this card.
     */
    public abstract String getRpage();

    /**
     * Passed to the follow and unfollow requests alongside the user id.
     */
    protected abstract String getSourceId();

    /**
     * onViewCreated compares this with 2 to decide whether MicChangeDetector runs.
     */
    protected abstract int getProfileType();

    /**
     * Room used by the manage requests in operateUserManage.
     */
    protected abstract String getRoomId();

    /**
     * Target user for follow, unfollow and manage requests; an empty id makes the follow button do
     * nothing.
     */
    public abstract String getUserId();

    /**
     * Tag passed to show() in showDialog.
     */
    protected abstract String getFragmentTag();

    /**
     * 关注接口，凡是需要走关注接口的地方都调用这个
     *
     * @param userId 被关注的人的id
     */
    public void followUser(String userId, String sourceId) {
        // On success the button gets the followed text, which later makes onClick offer unfollow;
        // a failure only shows a toast and leaves the text as it was. Unlike unfollowUser, no
        // notification is dispatched here.
        FollowRequests.followUserWithSource(userId, 2, sourceId, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(@NonNull FollowResultBean followResultBean) {
                setFriendshipText(createFriendshipsBtn, true);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                ToastHelper.showShortRes(R.string.friendship_create_failed);
            }
        });
    }

    @Deprecated
    public void checkFollowStatus(String userId) {
        // Reads the follow state from a plain Retrofit call: body data of "1" marks the user as
        // followed, any other value as not followed. Network failures and empty bodies leave the
        // button unchanged.
        ApiHolder.getInstance().getService(QXApi.class).isfollow(userId).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                if (response != null && response.body() != null) {
                    String res = response.body().getData();
                    boolean isFollow = TextUtils.equals("1", res);
                    setFriendshipText(createFriendshipsBtn, isFollow);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
            }
        });
    }

    /**
     * Both containers are changed together, and only when both were bound.
     */
    public void hideBottomBar() {
        if (bottomActionContainer != null && bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
            bottomActionContainer.setVisibility(View.GONE);
        }
    }

    public void showBottomBar() {
        if (bottomActionContainer != null && bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomActionContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveals the action row while hiding the profile link and dropping its click listener.
     */
    public void hideGoUserCenter() {
        if (goUserCenterText != null) {
            bottomActionContainer.setVisibility(View.VISIBLE);
            goUserCenterText.setVisibility(View.GONE);
            goUserCenterText.setOnClickListener(null);
        }
    }

    /**
     * Reuses the profile-link view as the invite button: the text and listener replace the ones
     * from bindBottomViews, so taps on this view no longer reach onClick.
     */
    public void showInviteButton() {
        if (goUserCenterText != null) {
            bottomActionContainer.setVisibility(View.VISIBLE);
            goUserCenterText.setVisibility(View.VISIBLE);
            goUserCenterText.setText(getResources().getString(R.string.text_mic_invitation));
            goUserCenterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // inviteOnMic starts the request and returns at once, so onInviteClicked runs
                    // before any invite result arrives.
                    inviteOnMic();
                    onInviteClicked();
                }
            });
        }
    }

    /**
     * Also reuses the profile-link view, here as a send-gift button; whichever of this and
     * showInviteButton runs last owns the view's text and listener.
     */
    public void showSendGiftButton() {
        if (goUserCenterText != null) {
            bottomActionContainer.setVisibility(View.VISIBLE);
            goUserCenterText.setVisibility(View.VISIBLE);
            goUserCenterText.setText(getResources().getString(R.string.text_send_gift));
            goUserCenterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is dismissed first, then notification 2133 carries targetMicInfo to
                    // observers, then the callback hears about the gift click.
                    getDialog().dismiss();
                    sendMicEvent();
                    if (inviteCallback != null) {
                        inviteCallback.onGiftClick();
                    }
                }
            });
        }
    }

    /**
     * Shows a toast and dismisses the card when AppHelper reports no network; otherwise does
     * nothing.
     */
    public void checkNetwork() {
        if (!AppHelper.isNetworkAvailable()) {
            ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style,
                    "网络中断,请检查网络");
            dismiss();
        }
    }

    /**
     * 点击事件处理
     * <ul>
     * <li>[X] 关闭</li>
     * <li>[O] 关注/取关</li>
     * <li>[O] 礼物区域：路由跳转</li>
     * </ul>
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // This class handles only the close area, the follow button and the gift area; the other
        // views registered with this listener do nothing here unless a subclass overrides onClick.
        int id = v.getId();
        if (id == R.id.click_to_hide_area) {
            dismissAllowingStateLoss();
        } else if (id == R.id.create_friendships) {
            // Without a target user id the follow tap is ignored entirely, including the login
            // prompt.
            if (TextUtils.isEmpty(getUserId())) {
                return;
            }
            // A logged-out tap only starts login; no follow request is sent, but onFollowClicked
            // still runs. Exceptions from starting login are printed and do not stop the method.
            if (!ServiceConfig.getInstance().getAccountService().isLogin() && getActivity() != null) {
                try {
                    ServiceConfig.getInstance().getActionService().startLogin(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFollowClicked();
                return;
            }

            // The button text is the follow state: TextUtils.equals compares characters, so the
            // colour span set by setFriendshipText does not stop the match. The followed text
            // leads to the unfollow confirmation, any other text to a follow request.
            if (TextUtils.equals(((TextView) v).getText(), getString(R.string.friendship_added))) {
                ServiceConfig.getInstance().getActionService().sendClickPingback(getRpage(), "xc_userwin_nofollow", "xc_userwin");
                showUnfollowDialog();
            } else {
                ServiceConfig.getInstance().getActionService().sendClickPingback(getRpage(), "xc_userwin_follow", "xc_userwin");
                followUser(getUserId(), getSourceId());
                onFollowClicked();
            }
        } else if (id == R.id.gift_content) {
            if (this.giftAction == null) {
                return;
            }
            // gift 处理
            if (isLandscape) {
                // 横屏时先发通知，延迟后再执行路由
                NotificationCenter.getInstance().dispatch(2206);
                // The delayed task re-checks the action and that the fragment is still attached,
                // because the card can be closed during the 300 ms wait.
                AppHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (giftAction != null && getActivity() != null && isAdded()) {
                            ActionRouter.getInstance().handleAction(getActivity(), (AppUtils.gson.toJson(giftAction)), null);
                        }
                    }
                }, 300L);
            } else {
                ActionRouter.getInstance().handleAction(getActivity(), AppUtils.gson.toJson(giftAction), null);
            }
        }
    }

    /**
     * Asks before unfollowing: confirm sends a pingback and calls unfollowUser, cancel sends a
     * different pingback, and both close the confirm dialog. Any exception while building or
     * showing it is printed and swallowed.
     */
    public void showUnfollowDialog() {
        try {
            if (getContext() != null) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setTitle(R.string.alert_remove_subscribe);
                confirmDialog.setOkListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onOkBtnClicked() {
                        ServiceConfig.getInstance().getActionService().sendClickPingback(getRpage(), "xc_userwin_cfmnofol", "xc_userwin");
                        unfollowUser(getUserId(), getSourceId());
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceConfig.getInstance().getActionService().sendClickPingback(getRpage(), "xc_userwin_cclnofol", "xc_userwin");
                        confirmDialog.dismiss();
                    }
                });
                // FLAG_NOT_FOCUSABLE is set for the show() call and the status bar mode change,
                // and cleared right after both.
                if (confirmDialog.getWindow() != null) {
                    confirmDialog.getWindow().setFlags(WindowManager.LayoutParams
                            .FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                confirmDialog.show();
                // The status bar mode is applied only when RuntimeUtils.getDebugBuild() returns
                // false.
                if (!RuntimeUtils.getDebugBuild()) {
                    WindowUtils.setStatusBarMode(confirmDialog.getWindow(), true);
                }
                confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unfollowUser(String userId, String sourceId) {
        // Sends the auth cookie with the user and source ids. A successful body sets the button to
        // the not-followed text and dispatches notification 2167 with the user id, an id this
        // dialog also observes; any other response or a network failure shows the same toast.
        ApiHolder.getInstance().getService(QXApi.class).destroy_friendships(
                ServiceConfig.getInstance().getAccountService().getAuthCookie(), userId, sourceId).
                enqueue(new Callback<ApiResponse<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                        if (response != null && response.body() != null && response.body().isSuccessful()) {
                            setFriendshipText(createFriendshipsBtn, false);
                            NotificationCenter.getInstance().dispatch(2167, userId);
                        } else {
                            ToastHelper.showShortRes(R.string.friendship_destroy_failed);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                        ToastHelper.showShortRes(R.string.friendship_destroy_failed);
                    }
                });
    }

    /**
     * Both checks go by current visibility, so they answer false before binding and after
     * bindGiftArchive hides the gift row.
     */
    public boolean hasMedalContent() {
        return medalContainer != null && medalContainer.getVisibility() == View.VISIBLE;
    }

    public boolean hasGiftContent() {
        return giftContainer != null && giftContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * These lifecycle overrides only forward to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Showing is skipped once the manager has saved its state, because committing the show
     * transaction then would throw IllegalStateException.
     */
    public void showDialog() {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, getFragmentTag());
    }

    /**
     * The same three ids are removed in unRegisterNotifications; a new id has to be added to both
     * methods or the observer stays registered.
     */
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2167);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2167);
    }

    /**
     * 上麦邀请流程
     */
    private void inviteOnMic() {
        // Sends a mic invite for targetMicInfo in the current room. A target already in the online
        // mic list only gets a toast with its id; that check uses List.contains, so it relies on
        // MicInfo.equals.
        List<LiveRoomInfoItem.MicInfo> microList = LiveRoomState.getInstance().getOnlineMicList();

        if (targetMicInfo == null) {
            return;
        }
        String targetUserId = String.valueOf(targetMicInfo.userId);
        // 目标用户已在麦上则提示
        if (microList != null && microList.contains(targetMicInfo)) {
            Toast.makeText(getContext(), String.format(getContext().getResources()
                    .getString(R.string.text_already_have_a_mic), targetUserId), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The application context is captured for the toasts, since the callback can run after
        // this dialog has been detached.
        final Context appContext = getContext().getApplicationContext();
        ApiHolder.getInstance().getService(QXApi.class).inviteMic(LiveRoomState.getCurrentRoomId(),
                targetUserId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Success needs both an HTTP success and a body that reports success; only then is
                // the callback told and the card dismissed.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    Toast.makeText(appContext, "上麦邀请已经发送", Toast.LENGTH_SHORT).show();
                    if (inviteCallback != null) {
                        inviteCallback.onInviteSuccess();
                    }
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                } else {
                    // Reaching this branch means an HTTP error, an empty body, or a body that
                    // reports failure. Code "E00001" shows the server's own message; any other
                    // case is logged and given a generic toast.
                    if (response.body() != null && "E00001".equals(response.body().getCode())) {
                        Toast.makeText(appContext, response.body().getMsg(), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        Logger2.logError("ProfileAbsCardDialog", "邀请上麦请求错误: detail = " +
                                (response.body() != null ? response.body().getMsg() : response.code()));
                        Toast.makeText(appContext, "邀请上麦失败", Toast.LENGTH_SHORT).show();
                    }
                    if (inviteCallback != null) {
                        inviteCallback.onInviteFailed();
                    }
                }
            }

            // A network failure logs the message, shows the generic toast, reports failure and
            // also dismisses the card, which the failed-response branch above does not do.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Logger2.logError("ProfileAbsCardDialog", "邀请上麦请求错误: detail = " + t
                        .getMessage());
                Toast.makeText(appContext, "邀请上麦失败", Toast.LENGTH_SHORT).show();
                if (inviteCallback != null) {
                    inviteCallback.onInviteFailed();
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
    }

    /**
     * Each tab gets a quarter of DensityUtils.getScreenSize() as width and 45dp as height, and the
     * first tab added makes contentContainer visible. Nothing is added before bindCenterViews has
     * run.
     */
    public void addProfileTab(ProfileCardInfoLlt child) {
        if (contentContainer == null) return;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.getScreenSize() / 4, DensityUtils.dip2px(getContext(), 45));
        contentContainer.addView(child, lp);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Margins and the scroll height follow the isLandscape argument, while the background step at
     * the end follows the stored field.
     */
    public void updateLayoutParams(boolean isLandscape) {
        // 调整 backPanel 的上边距
        if (backPanel != null) {
            // Top margins in dp, landscape versus portrait: backPanel 0 / 33, warnManageContainer
            // 10 / 36, userMarkText and userPokeLayout 30 / 56.
            FrameLayout.LayoutParams backPanelLayoutParams = (FrameLayout.LayoutParams) backPanel.getLayoutParams();
            if (isLandscape) {
                backPanelLayoutParams.topMargin = 0;
            } else {
                backPanelLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 33);
            }
            backPanel.setLayoutParams(backPanelLayoutParams);
        }
        // 调整 warnManageContainer 的上边距
        if (warnManageContainer != null) {
            FrameLayout.LayoutParams warnManageContainerLayoutParams = (FrameLayout.LayoutParams) warnManageContainer.getLayoutParams();
            if (isLandscape) {
                warnManageContainerLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 10);
            } else {
                warnManageContainerLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 36);
            }
            warnManageContainer.setLayoutParams(warnManageContainerLayoutParams);
        }
        // 调整 userMarkText 的上边距
        if (userMarkText != null) {
            FrameLayout.LayoutParams userMarkTextLayoutParams = (FrameLayout.LayoutParams) userMarkText.getLayoutParams();
            if (isLandscape) {
                userMarkTextLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 30);
            } else {
                userMarkTextLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 56);
            }
            userMarkText.setLayoutParams(userMarkTextLayoutParams);
        }
        // 调整 userPokeLayout 的上边距
        if (userPokeLayout != null) {
            FrameLayout.LayoutParams userPokeLayoutParams = (FrameLayout.LayoutParams) userPokeLayout.getLayoutParams();
            if (isLandscape) {
                userPokeLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 30);
            } else {
                userPokeLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 56);
            }
            userPokeLayout.setLayoutParams(userPokeLayoutParams);
        }
        if (scrollView != null) {
            // 更新lp
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
            // This branch reads the dialog window, so it needs getDialog() to be non-null.
            WindowManager.LayoutParams lp2 = getDialog().getWindow().getAttributes();

            if (isLandscape) {
                // 屏幕尺寸减去底部栏55.5，再减去状态栏和导航栏高度
                lp.height = DensityUtils.getScreenSize() - DensityUtils.dip2px(getContext(), 55.5f) - DensityUtils
                        .getStatusBarHeight(getActivity()) - DensityUtils.getNavigationBarHeight(getContext());
            } else {
                if (hasAnyBottomAction()) {
                    // 有底部操作栏时要-55.5
                    if (lp2.height > 0) {
                        // Worked example: a 600px window at density 2 has 55.5dp = 111px, so the
                        // scroll view gets 489px. A non-positive window height, such as the
                        // MATCH_PARENT or WRAP_CONTENT constants, falls back to MATCH_PARENT.
                        lp.height = lp2.height - DensityUtils.dip2px(getContext(), 55.5f);
                    } else {
                        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
            }
            scrollView.setLayoutParams(lp);
        }
        // 背景按当前保存的横竖屏状态设置
        if (backPanel != null) {
            if (this.isLandscape) {
                backPanel.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape_5dp);
            } else {
                backPanel.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_5dp);
            }
        }
    }

    /**
     * The warn, manage and mark predicates are read once in bindMainViews; a later change in their
     * answers needs a new binding to show.
     */
    protected abstract boolean isWarnVisible();

    protected abstract boolean isManageVisible();

    protected abstract boolean isMarkVisible();

    /**
     * The four bottom predicates set the bottom buttons in bindBottomViews and, through
     * hasAnyBottomAction, decide whether the portrait scroll view leaves room for the 55.5dp bar.
     */
    protected abstract boolean isFollowVisible();

    protected abstract boolean isAtUserVisible();

    protected abstract boolean isMsgCenterVisible();

    protected abstract boolean isUserCenterVisible();

    public boolean hasAnyBottomAction() {
        return isFollowVisible() || isAtUserVisible() || isMsgCenterVisible() || isUserCenterVisible();
    }

    /**
     * Picks one of three requests by button_type: "admin" goes to operateRoomAdmin with type and
     * op_type; "multiLinkHost" and "cancelMultiLinkHost" go to updateRoomHost with "0" and "1";
     * any other type, special-guest ones included, goes to operateRoomBanUser. The request runs on
     * the scheduler from aux.getTertiary() and its result arrives on the main scheduler.
     */
    protected void operateUserManage(UserManagePanelData data) {
        ("admin".equals(data.button_type)
                ? ApiHolder.getInstance().getService(QXApi.class).operateRoomAdmin(data.type,
                getUserId(), getRoomId(), data.op_type)
                : !"multiLinkHost".equals(data.button_type) && !"cancelMultiLinkHost".equals(data
                .button_type)
                ? ApiHolder.getInstance().getService(QXApi.class).operateRoomBanUser(data
                .type, getUserId(), getRoomId(), data.op_type)
                : ApiHolder.getInstance().getService(QXApi.class).updateRoomHost(
                "multiLinkHost".equals(data.button_type) ? "0" : "1", getUserId(), getRoomId()))
                .subscribeOn(aux.getTertiary())
                .observeOn(AndroidSchedulers.getMainScheduler())
                .subscribe(new ThrowingConsumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // onManageChanged runs only for a successful result while the fragment is
                        // still added and visible, but the server message is shown as a toast in
                        // every case; an error in the stream shows a fixed failure toast instead.
                        if (apiResponse.isSuccess() && isAdded() && isVisible()) {
                            onManageChanged();
                        }
                        ToastHelper.showText(apiResponse.getMsg());
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastHelper.showText("操作失败");
                    }
                });
    }

    /**
     * Hook for subclasses after a successful manage action; empty here.
     */
    public void onManageChanged() {
    }

    /**
     * Needs a context and non-empty user and room ids. Logged-out users get the login dialog
     * instead; otherwise a pingback is sent and the report panel opens, and its returned id goes
     * to LiveRoomVerticalActivity only when hasLimit is true and the host is that activity.
     */
    public void reportUser(String targetUserId, String targetRoomId, boolean hasLimit) {
        if (getContext() == null || TextUtils.isEmpty(targetUserId) || TextUtils.isEmpty(targetRoomId)) {
            return;
        }
        if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
            ServiceConfig.getInstance().getActionService().showLoginDialog(getActivity());
        } else {
            Context context = getContext();
            ServiceConfig.getInstance().getActionService().sendClickPingback(getRpage(), "xc_userwin_report", "xc_userwin");
            long reportId = PanelRegistry.showReportPanel(context, getFragmentManager(),
                    targetUserId, targetRoomId, hasLimit, null);
            if (getActivity() instanceof LiveRoomVerticalActivity && hasLimit) {
                ((LiveRoomVerticalActivity) getActivity()).onReportPanelShown(reportId);
            }
        }
    }

    /**
     * 礼物区域绑定完成后调用
     */
    public abstract void refreshGiftSection();

    /**
     * Wraps targetMicInfo, null included, in a one-item list and dispatches it with notification
     * 2133 and an empty string.
     */
    private void sendMicEvent() {
        List<LiveRoomInfoItem.MicInfo> data = new ArrayList<>();
        data.add(targetMicInfo);
        NotificationCenter.getInstance().dispatch(2133, "", data);
    }

    /**
     * buttonTexts and managePanelItems are parallel lists: sheet row i shows buttonTexts[i] and
     * acts on managePanelItems[i]. With no context or no texts nothing is shown.
     */
    public void showManageDialog() {
        if (getContext() == null || buttonTexts == null || buttonTexts.isEmpty()) return;
        List<BottomAlertModel> list = new ArrayList<>();
        for (int i = 0; i < buttonTexts.size(); i++) {
            final int index = i;
            list.add(new BottomAlertModel(buttonTexts.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two lists may differ in length; a row with no matching item does
                    // nothing, so with three texts and two items the third row is ignored.
                    if (managePanelItems == null || index > managePanelItems.size() - 1) {
                        return;
                    }
                    // Revoking an admin (op_type "-1"), setting or removing a host, and setting or
                    // revoking a special guest go through showConfirmDialog first; type "8" only
                    // changes the wording of the revoke prompt.
                    UserManagePanelData data = managePanelItems.get(index);
                    // 撤销管理员操作单独弹框
                    if ("admin".equals(data.button_type) && "-1".equals(data.op_type)) {
                        showConfirmDialog("确认撤销TA的" + ("8".equals(data.type) ? "临时"
                                : "") + "管理员权限?", data);
                        // 主持人操作单独弹框
                    } else if ("multiLinkHost".equals(data.button_type)) {
                        showConfirmDialog("确认将TA设为主持人权限？", data);
                    } else if ("cancelMultiLinkHost".equals(data.button_type)) {
                        showConfirmDialog("确认解除TA的主持人权限？", data);
                        // 特邀嘉宾操作单独弹框
                    } else if ("multiLinkSpecGuest".equals(data.button_type)) {
                        showConfirmDialog("确认将TA设为特邀嘉宾权限?", data);
                    } else if ("cancelMultiLinkSpecGuest".equals(data.button_type)) {
                        showConfirmDialog("确认撤销TA特邀嘉宾权限?", data);
                    } else {
                        operateUserManage(data);
                        // 直接执行操作后关闭当前弹框
                        if (bottomAlertDialog != null) {
                            bottomAlertDialog.dismissAllowingStateLoss();
                        }
                    }
                }
            }));
        }
        // setDismissOnSelect(false) keeps the sheet open after a tap, so each path closes it
        // itself through this field.
        bottomAlertDialog = new BottomAlertDialog.BottomAlertBuilder()
                .addItems(list)
                .setDismissOnSelect(false)
                .show(getChildFragmentManager(), "BottomAlertDialog");
    }

    //管理操作确认弹窗
    private void showConfirmDialog(String content, final UserManagePanelData data) {
        // Both buttons close the bottom sheet; only confirm runs operateUserManage, which sends
        // its request before the sheet is closed.
        new AlertActionDialog.Builder()
                .setContent(content)
                .addAction(new CommonAlertAction.Action("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomAlertDialog != null) {
                            bottomAlertDialog
                                    .dismissAllowingStateLoss();
                        }
                    }
                }))
                .addAction(new CommonAlertAction.Action("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operateUserManage(data);
                        if (bottomAlertDialog != null) {
                            bottomAlertDialog
                                    .dismissAllowingStateLoss();
                        }
                    }
                }))
                .show(getChildFragmentManager(), "CommonAlertDialog");
    }

    /**
     * Returns without change when there is no context, the fragment is not added or the view is
     * null, because follow callbacks can arrive after the card closed and getResources() would
     * then throw.
     */
    public void setFriendshipText(TextView viewFriendships, boolean isMyFriends) {
        if (getContext() == null) {
            return;
        }
        // 没有添加至页面
        if (!isAdded()) {
            return;
        }
        // 控件没有创建
        if (viewFriendships == null) {
            return;
        }
        String hintContent;
        ForegroundColorSpan span;
        // The followed state shows friendship_added in gray_999, the other state
        // addfriendship_create in the secondary text colour; onClick matches the first string to
        // tell the states apart.
        if (isMyFriends) {
            hintContent = getResources().getString(R.string.friendship_added);
            span = new ForegroundColorSpan(getResources().getColor(R.color.gray_999));
        } else {
            hintContent = getResources().getString(R.string.addfriendship_create);
            span = new ForegroundColorSpan(getResources().getColor(R.color.app_text_secondary_color));
        }
        SpannableString spannableString = new SpannableString(hintContent);
        spannableString.setSpan(span, 0, hintContent.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        viewFriendships.setText(spannableString);
    }

    /**
     * Called after a follow request is sent and also after a logged-out tap starts login; not
     * called before the unfollow dialog.
     */
    protected abstract void onFollowClicked();

    /**
     * Called right after inviteOnMic starts, before its result is known.
     */
    protected abstract void onInviteClicked();

    /**
     * Only margins and scroll height follow this argument; the stored isLandscape field is not
     * changed here, so the background keeps the orientation it had.
     */
    public void refreshLayout(boolean isLandscape) {
        updateLayoutParams(isLandscape);
    }

    /**
     * Turns a fans string into tab text. "9999" is shown as given; 12345 lies in 10000..99999999
     * and goes through StringUtils.formatWan; 100000000 and above go through formatLargeCount. In
     * both formatted cases the last character gets normal weight and 14sp, as in buildAgeSpan.
     */
    public void setFansCount(ProfileCardInfoLlt tab, String fans) {
        if (getContext() == null) {
            return;
        }
        String str = fans;
        boolean isSpan = false;
        // The parsed number only decides the range; the branch below 10000 displays the raw
        // string, not the parsed value.
        long fansCount = TextFormat.parseLongOrZero(fans);
        if (fansCount >= 10000 && fansCount < 100000000) {
            isSpan = true;
            str = StringUtils.formatWan(fansCount);
        } else if (fansCount >= 100000000) {
            isSpan = true;
            str = StringUtils.formatLargeCount(fansCount);
        } else {
            tab.setNumText(fans);
        }

        if (isSpan) {
            SpannableString spannableFans = new SpannableString(str);
            spannableFans.setSpan(new StyleSpan(Typeface.NORMAL),
                    str.length() - 1, str.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableFans.setSpan(new AbsoluteSizeSpan(14, true),
                    str.length() - 1, str.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            tab.setNumText(spannableFans);
        }
    }

    /**
     * 设置默认背景图
     *
     * @param gender "2" 使用女性背景，其他使用男性背景
     */
    public void setDefaultAvatar(String gender) {
        // Picks one of two fixed background images by gender and loads it into sexBg; null, empty
        // or any value other than "2" uses the first one.
        String url = "https://cdn.example/fix/sc/nppbg_ziliaoka_boy@3x.png";
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            url = "https://cdn.example/fix/sc/nppbg_ziliaoka_girl@3x.png";
        }
        ImageHelper.displayUrl(sexBg, url);
    }

    /**
     * Rebuilds the gift row from scratch on each call, so calling it again replaces icons rather
     * than appending. It returns early, changing nothing, when detached, without a context, with a
     * null list or before the gift views are bound.
     */
    public void bindGiftArchive(UserCardData.ArchiveList archiveList) {
        if (isDetached() || getContext() == null) return;
        if (archiveList == null || giftContainer == null || giftLayout == null) return;
        if (giftLayout.getChildCount() > 0) {
            giftLayout.removeAllViews();
        }
        // total_num is shown only when present; otherwise the previous count text stays.
        if (archiveList.total_num != null) {
            giftNumText.setText("共点亮" + archiveList.total_num + "个礼物");
        }

        List<UserCardData.ArchiveItem> itemList = archiveList.archiveItem;
        if (itemList != null && itemList.size() > 0) {
            // 最多显示3个
            if (archiveList.archiveItem.size() > 3) {
                // Only the first three items are shown: with five items, subList(0, 3) keeps
                // indexes 0 to 2.
                itemList = archiveList.archiveItem.subList(0, 3);
            } else {
                itemList = archiveList.archiveItem;
            }

            if (itemList.size() > 0) {
                for (UserCardData.ArchiveItem each : itemList) {
                    SimpleDraweeView itemView = new SimpleDraweeView(getContext());
                    // Each icon is a 30dp square centred vertically, and every icon after the
                    // first gets a 4dp left margin, so three icons take 98dp.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30), DensityUtils.dip2px(getContext(), 30));
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    if (giftLayout.getChildCount() > 0) {
                        lp.leftMargin = DensityUtils.dip2px(getContext(), 4);
                    }
                    itemView.setLayoutParams(lp);
                    giftLayout.addView(itemView);
                    ImageHelper.displayUrlWithOptions(itemView, each.pic,
                            new ImageOptions.ImageOptionsBuilder().setListener(new ResizingControllerListener() {
                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                    // A failed load hides that icon, but it stays a child of
                                    // giftLayout and still counts in the visibility check below.
                                    if (itemView != null) {
                                        itemView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFinalImageSet(String id, Object imageInfo, Animatable
                                        anim) {
                                    super.onFinalImageSet(id, imageInfo, anim);
                                    if (itemView != null) {
                                        itemView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }).setActualScaleType(ScalingUtils.ScaleType.FIT_XY).build());
                }
            }
        }

        // The row and giftAction depend on how many icons were added, not on how many loaded; an
        // empty list hides the row and keeps the previous giftAction.
        if (giftLayout.getChildCount() > 0) {
            this.giftAction = archiveList.action_type;
            giftContainer.setVisibility(View.VISIBLE);
        } else {
            giftContainer.setVisibility(View.GONE);
        }
        // The subclass hook runs after every completed binding, whether the row ended up shown or
        // hidden.
        refreshGiftSection();
    }
}
