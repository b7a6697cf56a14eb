/*
 * Drives the anchor strip at the top of a live room. It inflates its layout, fills the anchor,
 * attention, audience-count, contribution and hot-rank views from a LiveRoomInfoItem in
 * bindRoomInfo, and forwards taps to listeners the caller sets. The attention button's look
 * follows the fansFollow string "0" to "4". That string is written back into the bound item's
 * extra info, so a later rebind reproduces the same state. Hot-rank views are handled by an
 * IxnoZaController created on the first bind that carries hotRankInfo, and a
 * RoomNotificationReceiver is bound to this view only while it is attached to a window. The
 * fly-screen containers are found once and handed to other code through getters.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomAudienceItem;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMessageIxnoZaList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.RoomDescriptionView;
import com.iqiyi.ishow.liveroom.houerrank.IxnoZaControlView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.robinhood.ticker.TickerView;

import app.adapter.OnItemClickListener;
import app.liveroom2.RoomAnchorView;
import app.card.AudienceListAdapter;
import util.ResourceUtil;
import app.widget.DensityUtils;
import app.util4.LoadStatus;
import flipanim.FlipAnimation;
import app.ixnoza.IxnoZaController;
import imageloader.ImageLoader2;
import image3.ImageHelper;
import json.GsonHolder;
import app.liveroom3.FlyScreenGiftModel;
import app.liveroom3.FlyScreenModel;
import app.liveroom3.LiveRoomBackStore;
import app.notify.NotificationCenter;
import analytics.PingbackReporter;
import app.chat.effect.RoomNotificationReceiver;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import ui.ticker.text.CharSets;
import app.log10.Logger2;
import app.log10.TextFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义View，封装直播间主播信息区域
 * 1.观众头像列表
 * 2.主播信息(头像、名称）
 */
public class LiveRoomAnchorInfoNewLayout extends RelativeLayout implements View.OnClickListener, RoomAnchorView, IxnoZaControlView.OnArrowStatusListener, IxnoZaController.RankChangeListener {

    private TextView audienceNumView;
    private RecyclerView audienceRecyclerView;
    private RelativeLayout anchorArea;
    private AudienceListAdapter audienceAdapter;
    /**
     * Holds a copy of the last list given to setAudienceAdapter; getAudienceList returns this same
     * instance, so callers see later replacements.
     */
    private List<LiveRoomAudienceItem> audienceList = new ArrayList<>();
    private TickerView contributeView;//贡献值
    private TextView feedbackView;//直播反馈
    /**
     * Counts setFeedBackBtn(true) calls since the last attach; onAttachedToWindow resets it to 0,
     * and the feedback view shows only once it exceeds 2.
     */
    private int feedbackShowCount = 0;
    /**
     * Set when the feedback view is tapped and never cleared in this class, so after one tap
     * setFeedBackBtn never shows the view again for this instance.
     */
    private boolean feedbackClicked = false;
    private IxnoZaControlView ixnoZaView;
    private IxnoZaControlView topRankView;
    /**
     * Null until bindRoomInfo first sees hotRankInfo, then reused; every use of it is
     * null-guarded, so rank calls made before that are dropped.
     */
    private IxnoZaController ixnoZaPresenter;

    public interface OnSectionClickListener {
        void onClick(View v);
    }

    public interface OnAudienceClickListener {
        void onItemClick(View view, Object tag, int position);
    }

    private OnSectionClickListener anchorInfoClickListener;
    private OnSectionClickListener attentionClickListener;
    private OnSectionClickListener audienceClickListener;
    private OnAudienceClickListener audienceItemClickListener;

    private ImageView anchorIconView;
    private TextView anchorNameView;
    private TextView attentionButton;
    private String anchorId;
    private String roomId;
    private String liveId;
    private String nickname;
    private RoomNotificationReceiver liveRoomController;
    /**
     * Attention state as a string; bindRoomInfo defaults it to "0". onClick treats "0" as not
     * followed and any other non-null value as followed.
     */
    private String fansFollow;

    private RelativeLayout verticalFlyScreenContainer;
    private RelativeLayout verticalAdvancedFlyScreenContainer;
    private RelativeLayout horizontalFlyScreenContainer;
    private RelativeLayout verticalGiftFlyScreenContainer;
    private RelativeLayout horizontalGiftFlyScreenContainer;
    private RelativeLayout pkFlyScreenContainer;

    private CountDownLayout countDownLayout;
    private ImageView muteStatusView;

    private SimpleDraweeView backgroundIconView;
    private SimpleDraweeView frameIconView;
    private RoomDescriptionView roomDescriptionView;

    /**
     * Last item accepted by bindRoomInfo; setAttentionStatus(String) does nothing while it is
     * null, and onExtraDataChanged rebinds it.
     */
    private LiveRoomInfoItem roomInfoItem;


    public LiveRoomAnchorInfoNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: bindViews needs the inflated children, and initListeners uses the views
     * bindViews found; the receiver is created here so the attach and detach callbacks always have
     * one.
     */
    public LiveRoomAnchorInfoNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        bindViews();
        initListeners();
        liveRoomController = new RoomNotificationReceiver();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_anchor_info_new, this, true);
    }

    public void setAnchorInfoOnClickLinstenser(OnSectionClickListener listener) {
        this.anchorInfoClickListener = listener;
    }

    public void setAttentionOnClickLinstenser(OnSectionClickListener listener) {
        this.attentionClickListener = listener;
    }

    public void setAudienceOnClickLinstenser(OnSectionClickListener listener) {
        this.audienceClickListener = listener;
    }

    public void setOnClickAudienceLinstenser(OnAudienceClickListener listener) {
        this.audienceItemClickListener = listener;
    }


    public final void bindViews() {
        anchorIconView = findViewById(R.id.anchor_icon);
        anchorNameView = findViewById(R.id.anchor_name);
        attentionButton = findViewById(R.id.attention_button);
        anchorArea = findViewById(R.id.anchor_area);
        audienceRecyclerView = findViewById(R.id.audience_recyclerview);
        feedbackView = findViewById(R.id.liveroom_feedback);
        audienceNumView = findViewById(R.id.iv_audience_view);
        contributeView = findViewById(R.id.tv_contribute);
        ixnoZaView = findViewById(R.id.hour_rank_control_view);
        topRankView = findViewById(R.id.top_rank_control_view);

        verticalFlyScreenContainer = findViewById(R.id.view_fs_vertical_container);
        horizontalFlyScreenContainer = findViewById(R.id.view_fs_horizontal_container);
        verticalAdvancedFlyScreenContainer = findViewById(R.id.view_fs_advanced_vertical_container);
        verticalGiftFlyScreenContainer = findViewById(R.id.view_fs_gift_vertical_container);
        horizontalGiftFlyScreenContainer = findViewById(R.id.view_fs_gift_horizontal_container);
        pkFlyScreenContainer = findViewById(R.id.view_fs_pk_container);
        backgroundIconView = findViewById(R.id.sdv_bg_icon);
        frameIconView = findViewById(R.id.sdv_frame);
        // Default backdrop drawable until bindRoomInfo supplies a non-null background URL.
        ImageHelper.displayResource(backgroundIconView, R.drawable.live_room_anchorinfo);
        // The ticker may only roll through digit characters, animating each change over 500 ms
        // from the left edge in whichever direction it picks.
        contributeView.setCharacterLists(CharSets.digits());
        contributeView.setAnimationDuration(500);//贡献值数字跳动
        contributeView.setGravity(Gravity.START);//左对齐
        contributeView.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);

        roomDescriptionView = findViewById(R.id.room_desc_view);
        countDownLayout = findViewById(R.id.privateLantaRenCountDown);
        muteStatusView = findViewById(R.id.muteStatus);
        RelativeLayout rl = findViewById(R.id.audience_area);
        RelativeLayout.LayoutParams lp = (LayoutParams) rl.getLayoutParams();
        // Outside debug builds the audience area gets an 8dp left margin; debug builds keep the
        // margin from the layout.
        if (!RuntimeUtils.getDebugBuild()) {
            lp.leftMargin = DensityUtils.dip2px(getContext(), 8.f);
        }
    }

    public void bindRoomInfo(LiveRoomInfoItem roomInfoItem) {
        // An item missing any of its four parts is ignored entirely, leaving the previous binding
        // and stored ids as they were.
        if (roomInfoItem == null || roomInfoItem.getAnchorInfo() == null || roomInfoItem.getRoomInfo() == null || roomInfoItem.roomExtraInfo == null) {
            return;
        }
        // Stored before setAttentionStatus below, which returns early while roomInfoItem is null.
        this.roomInfoItem = roomInfoItem;
        anchorId = roomInfoItem.getAnchorInfo().getUserId();
        roomId = roomInfoItem.getRoomInfo().getRoomId();
        liveId = roomInfoItem.getRoomInfo().getLiveId();
        nickname = roomInfoItem.getAnchorInfo().getNickName();
        setAnchorIcon(roomInfoItem.getAnchorInfo().getUserIcon());
        setAnchorName(nickname);
        setAnchorBackgroundIcon(roomInfoItem.getAnchorInfo().getBackgroundIcon());
        // A missing or empty head icon becomes "", which setAnchorFrameIcon turns into the
        // transparent drawable instead of leaving a previous room's frame.
        setAnchorFrameIcon(TextUtils.isEmpty(roomInfoItem.getAnchorInfo().getHeadIcon()) ? "" : roomInfoItem.getAnchorInfo().getHeadIcon());
        fansFollow = roomInfoItem.roomExtraInfo.getFansFollow();
        // Missing follow state counts as not followed, so the button starts in its plain follow
        // look.
        if (fansFollow == null) {
            fansFollow = "0";
        }
        setAttentionStatus(fansFollow);
        if (roomInfoItem.getRoomInfo() != null && roomInfoItem.getRoomInfo().getRoomUserStat() != null) {
            setAudienceNum(roomInfoItem.getRoomInfo().getRoomUserStat().getOnlineNum());
        }
        // Three layouts: a private LantaRen room shows a countdown from prCreateTime; a public
        // LantaRen room or an audio room shows the description and releases any countdown; any
        // other room hides both and releases the countdown.
        if (roomInfoItem.isLantaRen()) {
            if (roomInfoItem.isPrivateLantaRen()) {
                roomDescriptionView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.VISIBLE);
                countDownLayout.startCountDown(roomInfoItem.prCreateTime);
            } else {
                roomDescriptionView.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.GONE);
                countDownLayout.release();
                if (this.roomInfoItem != null
                        && this.roomInfoItem.roomExtraInfo != null
                        && this.roomInfoItem.roomExtraInfo.multiLinkMicRank != null) {
                    roomDescriptionView.setMultiLinkMicRankConfig(this.roomInfoItem.roomExtraInfo.multiLinkMicRank.action);
                }
                roomDescriptionView.showDescriptionDelayed();
            }
        } else if (roomInfoItem.isAudioLiveRoom()) {
            roomDescriptionView.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
            countDownLayout.release();
            if (this.roomInfoItem != null
                    && this.roomInfoItem.roomExtraInfo != null
                    && this.roomInfoItem.roomExtraInfo.multiLinkMicRank != null) {
                roomDescriptionView.setMultiLinkMicRankConfig(this.roomInfoItem.roomExtraInfo.multiLinkMicRank.action);
            }
            roomDescriptionView.showDescriptionDelayed();
        } else {
            roomDescriptionView.setVisibility(View.GONE);
            countDownLayout.setVisibility(View.GONE);
            countDownLayout.release();
        }
        // The rank view is shown first and hidden again below when the item has no hotRankInfo.
        ixnoZaView.setVisibility(View.VISIBLE);
        // Same call, with the same fixed arguments, that setAudienceNum makes, using the ids just
        // stored.
        liveRoomController.navigate(roomId, liveId, 1, 20);
        contributeView.setVisibility(View.VISIBLE);
        String liveScore = roomInfoItem.getRoomInfo() != null ? roomInfoItem.roomExtraInfo.getLiveScore() : "";
        showFollowTip(liveScore);//包含贡献值更新
        if (roomInfoItem.roomExtraInfo.hotRankInfo != null) {
            // The presenter is built once, so topRankView is made visible only on that first bind,
            // and only if peakLevelEntrance is present; later binds reuse the presenter and
            // reapply the initial rank data.
            if (ixnoZaPresenter == null) {
                if (roomInfoItem.roomExtraInfo.peakLevelEntrance != null) {
                    topRankView.setVisibility(View.VISIBLE);
                }
                ixnoZaPresenter = new IxnoZaController(ixnoZaView, topRankView);
                ixnoZaPresenter.setRankListener(this);
            }
            ixnoZaView.setOnArrowStatusListener(this);
            ixnoZaPresenter.applyInitRankData(roomInfoItem);
            if (roomInfoItem.roomExtraInfo.hotRankInfo != null
                    && roomInfoItem.roomExtraInfo.hotRankInfo.popupInfo != null) {
                ixnoZaPresenter.showCountdown(roomInfoItem.roomExtraInfo.hotRankInfo.popupInfo, false);
            }
            ixnoZaPresenter.updateWeekStar(GsonHolder.gson.toJson(roomInfoItem.weekStarAction));
        } else {
            ixnoZaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnchorIconChanged(String id, String icon) {
        setAnchorBackgroundIcon(id);
        setAnchorFrameIcon(icon);
    }


    /**
     * A null URL leaves the current background untouched.
     */
    private void setAnchorBackgroundIcon(String id) {
        if (id == null) {
            return;
        }
        ImageHelper.displayUrl(backgroundIconView, id);
    }

    /**
     * Null or the literal "invalidate" leaves the current frame as is; an empty string clears it
     * to the transparent drawable; anything else is loaded as a URL.
     */
    private void setAnchorFrameIcon(String iconid) {
        if (iconid == null || iconid.equals("invalidate")) {
            return;
        }
        if (!TextUtils.isEmpty(iconid)) {
            ImageHelper.displayUrl(frameIconView, iconid);
        } else {
            ImageHelper.displayResource(frameIconView, R.drawable.bg_transparent);
        }
    }

    /**
     * Mirrors onAttachedToWindow: the receiver is unbound, rank updates are paused, and any
     * running countdown is released.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        liveRoomController.unbindView();
        if (ixnoZaPresenter != null) {
            ixnoZaPresenter.pauseRank();
        }
        if (countDownLayout != null) {
            countDownLayout.release();
        }
    }

    /**
     * Returns null unless the description view is visible, so callers must null-check; it is
     * hidden for private LantaRen rooms and non-audio, non-LantaRen rooms.
     */
    public RoomDescriptionView getRoomDescriptionView() {
        if (roomDescriptionView != null && roomDescriptionView.getVisibility() == View.VISIBLE) {
            return roomDescriptionView;
        }
        return null;
    }

    public RelativeLayout getVerticalFlyScreenViewContainer() {
        if (verticalFlyScreenContainer != null) {
            return verticalFlyScreenContainer;
        }
        return null;
    }

    public RelativeLayout getVerticalAdvancedFlyScreenViewContainer() {
        return verticalAdvancedFlyScreenContainer;
    }

    public RelativeLayout getHorizontalAdvancedFlyScreenViewContainer() {
        return horizontalFlyScreenContainer;
    }

    public RelativeLayout getHorizontalFlyScreenViewContainer() {
        if (horizontalFlyScreenContainer != null) {
            return horizontalFlyScreenContainer;
        }
        return null;
    }

    public RelativeLayout getVerticalGiftFlyScreenViewContainer() {
        return verticalGiftFlyScreenContainer;
    }

    public RelativeLayout getHorizontalGiftFlyScreenViewContainer() {
        return horizontalGiftFlyScreenContainer;
    }

    public RelativeLayout getPkFlyScreenViewContainer() {
        return pkFlyScreenContainer;
    }

    /**
     * The anchor area, attention button, audience count and feedback view all route to onClick,
     * which tells them apart by view id; the audience list scrolls horizontally.
     */
    public final void initListeners() {
        audienceNumView.setOnClickListener(this);
        anchorArea.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 5dp after every audience avatar, the last one included.
                outRect.right = DimenUtils.dipToPx(getContext(), 5);
            }
        };
        audienceRecyclerView.addItemDecoration(mDecoration);
        feedbackView.setOnClickListener(this);
    }

    public void setMuteStatusVisibility(int visibility) {
        if (muteStatusView != null) {
            muteStatusView.setVisibility(visibility);
        }
    }

    /**
     * The feedback show count restarts at 0 on each attach, so three more visible requests are
     * needed before the feedback view appears again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        liveRoomController.bindView(this);
        if (ixnoZaPresenter != null) {
            ixnoZaPresenter.resumeRank();
        }
        this.feedbackShowCount = 0;
    }

    @Override
    public String getAnchorId() {
        return anchorId;
    }

    /**
     * Dispatch by view id; ids other than these four are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.anchor_area) {
            if (anchorInfoClickListener != null) {
                anchorInfoClickListener.onClick(v);
            }
        } else if (id == R.id.attention_button) {
            if (fansFollow == null) {
                return;
            }
            // Only "0" reaches the attention listener; values "1" to "4" dispatch notification
            // 2252 instead, and only when the context is a FragmentActivity.
            if ("0".equals(fansFollow)) {
                if (attentionClickListener != null) {
                    attentionClickListener.onClick(v);
                }
            } else {
                if (getContext() instanceof FragmentActivity) {
                    NotificationCenter.getInstance().dispatch(2252);
                }
            }
        } else if (id == R.id.liveroom_feedback) {
            // Flagged before navigating, so later setFeedBackBtn(true) calls keep the view hidden.
            feedbackClicked = true;
            ServiceConfig.getInstance().getFeedbackRouter().gotoFeedBackActivity(LoadStatus.KADUN);
            feedbackView.setVisibility(View.GONE);
        } else if (id == R.id.iv_audience_view) {
            if (audienceClickListener != null) {
                audienceClickListener.onClick(v);
            }
        }
    }

    /**
     * Counts under 20 are shown as "<20", e.g. "7" gives "<20", while "35" goes through
     * formatChineseDigits with 1 as its second argument.
     */
    @Override
    public void setAudienceNum(String count) {
        int num = TextFormat.parseInt(count);
        if (num < 20) {
            audienceNumView.setText("<20");
        } else {
            audienceNumView.setText(TextFormat.formatChineseDigits(count, 1));
        }
        liveRoomController.navigate(roomId, liveId, 1, 20);
    }

    /**
     * Shifts any non-empty current room name into the back name before recording the new one;
     * binding room A and then room B leaves back = A and current = B.
     */
    public void setAnchorName(String name) {
        if (anchorNameView != null) {
            anchorNameView.setText(name);
            anchorNameView.setSelected(true);
        }
        if (!TextUtils.isEmpty(LiveRoomBackStore.getCurrentRoomName(getContext()))) {
            LiveRoomBackStore.setBackRoomName(getContext(), LiveRoomBackStore.getCurrentRoomName(getContext()));
        }
        LiveRoomBackStore.setCurrentRoomName(getContext(), name);
    }

    @Override
    public void setAnchorName2(String name) {
        if (attentionButton != null && name != null) {
            attentionButton.setText(name);
        }
    }

    /**
     * Placeholder and error image are the default user photo; the memory cache is skipped for this
     * load.
     */
    public void setAnchorIcon(String icon) {
        if (anchorIconView != null) {
            ImageLoader2.with(getContext()).load(icon).
                    placeholder(R.drawable.default_user_photo_man).
                    error(R.drawable.default_user_photo_man).
                    skipMemoryCache().into(anchorIconView);
        }
    }

    @Override
    public void setAttentionStatus(boolean status) {
        if (attentionButton != null) {
            attentionButton.setVisibility(status ? View.GONE : View.VISIBLE);
            if (status) {
                Map<String, String> data = new HashMap<>();
                data.put("linetp", "tv");
                data.put("anchor_id", anchorId);
                data.put("roomid", roomId);
                data.put("r", liveId);
            }
        }
    }

    /**
     * Needs a bound roomInfoItem, so calls before the first successful bindRoomInfo change
     * nothing. Each value is also written into roomExtraInfo so a rebind keeps it. Values outside
     * "0" to "4" still update fansFollow and make the button visible at 36dp but leave its text
     * and background as they were.
     */
    @Override
    public void setAttentionStatus(String status) {

        if (attentionButton == null || getContext() == null || status == null
                || roomInfoItem == null || roomInfoItem.roomExtraInfo == null) {
            return;
        }
        attentionButton.setVisibility(View.VISIBLE);
        // Every state starts from a visible 36dp-wide button; case "1" then hides it.
        attentionButton.getLayoutParams().width = DimenUtils.dipToPx(getContext(), 36);
        fansFollow = status;
        switch (status) {
            case "0":
                attentionButton.setTextSize(12);
                attentionButton.setText("关注");
                attentionButton.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_text_secondary_color));
                attentionButton.setBackgroundResource(R.drawable.bg_ffffff_corner_15dp);
                roomInfoItem.roomExtraInfo.setFansFollow("0");
                break;
            case "1":
                attentionButton.setTextSize(12);
                attentionButton.setVisibility(View.GONE);
                roomInfoItem.roomExtraInfo.setFansFollow("1");
                break;
            case "2":
                attentionButton.setTextSize(8);
                attentionButton.setText("");
                attentionButton.setBackgroundResource(R.drawable.ic_add_zhenaituan);
                roomInfoItem.roomExtraInfo.setFansFollow("2");
                break;
            case "3":
                attentionButton.setTextSize(8);
                attentionButton.setTextColor(Color.parseColor("#cc8fff"));
                // Fan-club states "3" and "4" show the fans level as the button text in 8sp, with
                // different colour and background.
                attentionButton.setText(roomInfoItem.roomExtraInfo.getFansLevel());
                attentionButton.setBackgroundResource(R.drawable.ic_zhenaituan);
                roomInfoItem.roomExtraInfo.setFansFollow("3");
                break;

            case "4":
                attentionButton.setTextSize(8);
                attentionButton.setTextColor(Color.parseColor("#b4b6ce"));
                attentionButton.setText(roomInfoItem.roomExtraInfo.getFansLevel());
                attentionButton.setBackgroundResource(R.drawable.ic_zhenaituan_invalidate);
                roomInfoItem.roomExtraInfo.setFansFollow("4");
                break;

        }
    }

    /**
     * A null list is ignored, so the old avatars stay; an empty list clears them.
     */
    @Override
    public void setAudienceAdapter(ArrayList<LiveRoomAudienceItem> data) {
        if (data == null || audienceRecyclerView == null) {
            return;
        }
        audienceList.clear();
        audienceList.addAll(data);
        Logger2.logOff("alex setAudienceAdapter list size = ", data.size() + "");
        if (audienceAdapter == null) {
            // The first adapter is built directly on the caller's list, not on audienceList, and
            // the scroll and item-click listeners are attached only this once.
            audienceAdapter = new AudienceListAdapter(getContext(), data);
            audienceRecyclerView.setAdapter(audienceAdapter);
            audienceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reports a click event when a drag starts, not on every scroll step.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        PingbackReporter.sendClick("room", "xc_onlist", "xc_onlist_slide");
                    }
                }
            });
            audienceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, Object tag, int position) {
                    // Item taps are forwarded only if a listener is set; long presses are not
                    // consumed.
                    if (audienceItemClickListener != null) {
                        audienceItemClickListener.onItemClick(view, tag, position);
                    }
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, Object tag, int position) {
                    return false;
                }
            });
        } else {
            // The clear runs with change notification switched off and the addAll with it switched
            // back on.
            audienceAdapter.setNotifyOnChange(false);
            audienceAdapter.clear();
            audienceAdapter.setNotifyOnChange(true);
            audienceAdapter.addAll(data);
        }
    }

    public List<LiveRoomAudienceItem> getAudienceList() {
        return audienceList;
    }

    @Override
    public void clearAudience() {
        if (attentionButton != null) {
            attentionButton.performClick();
        }
    }

    @Override
    public void refreshAttention() {
        if (anchorArea != null) {
            anchorArea.performClick();
        }
    }

    /**
     * Event 2126 (route 60116): the room's extra info changed, so the bound item is shown again.
     */
    public void onExtraDataChanged() {
        bindRoomInfo(roomInfoItem);
    }

    public View getAnchorIcon() {
        return anchorIconView;
    }


    /**
     * Both fly-screen showing flags are static, so clearing them here affects every user of those
     * models, not just this view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FlyScreenModel.isShowing = false;
        FlyScreenGiftModel.isShowing = false;
    }

    /**
     * Unparsable input counts as 0. Values of 1,000,000 or more go through formatLargeCount and
     * smaller ones through formatThousands, so "2500" uses formatThousands and "1500000" uses
     * formatLargeCount; the result is prefixed with "贡献 ".
     */
    @Override
    public void showFollowTip(String followNumer) {
        Logger2.logOff("LiveRoomAnchorInfo", "updateContribution: " + followNumer);
        long count = TextFormat.parseLongOr(followNumer, 0);
        String countStr;
        if (count >= 1000000) {
            countStr = StringUtils.formatLargeCount(count);
        } else {
            countStr = StringUtils.formatThousands(count);
        }
        contributeView.setText("贡献 " + countStr);
    }

    /**
     * Dropped while no presenter exists, i.e. until a bind that carries hotRankInfo.
     */
    @Override
    public void showHotRank(ChatMessageHotRank hotRank, boolean auto) {
        if (ixnoZaPresenter != null) {
            ixnoZaPresenter.onRankChange(hotRank, auto);
        }
    }

    @Override
    public void showNotice(Object hotRank) {
    }

    @Override
    public void showIxnoZa(ChatMessageIxnoZaList ixnoZaList) {
    }

    public void releaseIxnoZaPresenter() {
        if (ixnoZaPresenter != null) {
            ixnoZaPresenter.refresh();
        }
    }

    /**
     * Showing needs three conditions: the view was never tapped, this is more than the second
     * visible request since attach, and the current room is not LantaRen. For example, calls 1 and
     * 2 change nothing and call 3 shows it. Hiding is unconditional.
     */
    @Override
    public void setFeedBackBtn(boolean visible) {
        if (feedbackView == null) {
            return;
        }
        // Reads the room from the shared LiveRoomState, not from the item bound to this view.
        boolean isLantaRen = LiveRoomState.getInstance().getRoomItem() != null && LiveRoomState.getInstance().getRoomItem().isLantaRen();
        if (visible) {
            feedbackShowCount++;
            if (!feedbackClicked && feedbackShowCount > 2 && !isLantaRen) {
                feedbackView.setVisibility(View.VISIBLE);
            }
        } else {
            feedbackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onArrowOpenChanged(boolean open) {
    }

    @Override
    public void onArrowReset() {
    }

    /**
     * fansFollow becomes "3" before the flip starts, so a tap during or after it takes the non-"0"
     * branch of onClick whatever result is.
     */
    @Override
    public void setJalsaRiaStatus(String result) {
        fansFollow = "3";
        // The pivot is the button's current centre; an unmeasured button has size 0, so the flip
        // turns around its top-left corner.
        float centerX = attentionButton.getWidth() / 2.0f;
        float centerY = attentionButton.getHeight() / 2.0f;
        // Flips from 180 to 0 degrees over 300 ms at constant speed and keeps the end state; the
        // restyle waits for the animation to end.
        final FlipAnimation rotation = new FlipAnimation(getContext(), 180, 0, centerX, centerY, 0.0f, false);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The restyle needs a bound item with extra info; without one the button keeps its
                // old look after the flip.
                if (roomInfoItem != null && roomInfoItem.roomExtraInfo != null) {
                    attentionButton.getLayoutParams().width = DimenUtils.dipToPx(getContext(), 36);
                    attentionButton.setTextSize(8);
                    // Results other than "3", "2" and "4" only reset width and text size. Case "2"
                    // keeps the current text colour.
                    switch (result) {
                        case "3":
                            attentionButton.setTextColor(Color.parseColor("#cc8fff"));
                            setAnchorName2(roomInfoItem.roomExtraInfo.getFansLevel());
                            attentionButton.setBackgroundResource(R.drawable.ic_zhenaituan);
                            roomInfoItem.roomExtraInfo.setFansFollow("3");
                            break;
                        case "2":
                            attentionButton.setTextSize(8);
                            setAnchorName2("");
                            attentionButton.setBackgroundResource(R.drawable.ic_add_zhenaituan);
                            roomInfoItem.roomExtraInfo.setFansFollow("2");
                            break;
                        case "4":
                            attentionButton.setTextColor(Color.parseColor("#b4b6ce"));
                            setAnchorName2(roomInfoItem.roomExtraInfo.getFansLevel());
                            attentionButton.setBackgroundResource(R.drawable.ic_zhenaituan_invalidate);
                            roomInfoItem.roomExtraInfo.setFansFollow("4");
                            break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        attentionButton.startAnimation(rotation);
    }
}
