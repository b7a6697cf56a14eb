/*
 * Runs the anchor's side of a live room on top of the camera stream: it lays out chat, danmu, fly
 * screens, share and rank views, turns bottom-bar actions into dialogs or calls on the hosting
 * activity's live controller, and reacts to chat-room notifications. onCreate reads the live id,
 * room id, mode and from type from the arguments, creates the ChatRoomPresenter and starts a 300
 * ms poll of queued virtual gift messages; onViewCreated then builds the chat list, bottom bar,
 * pendant and VallaRex views and runs initRoomViews. When room info arrives with notification
 * 2179, bindRoomInfo starts the chat and builds the RoomInfoProvider that card dialogs, pendants
 * and stats reporting read. didReceivedNotification sends each observed id to its own branch, and
 * closeLiveRoom and onDestroyView stop chat, timers and fly screens. State is shared through the
 * static liveClosed flag, PkStateHolder.inPk and the LiveRoomState singleton.
 */
package com.iqiyi.melmetor.live.onlive;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomAudienceItem;
import com.iqiyi.ishow.beans.LiveRoomAudienceUserList;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.RankTabBean;
import com.iqiyi.ishow.beans.SearchAnchorData;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.beans.chat.ChatMessageAnchorSeasonAlert;
import com.iqiyi.ishow.beans.chat.ChatMessageAnchorTaskComplete;
import com.iqiyi.ishow.beans.chat.ChatMessageBirthPartyUpdate;
import com.iqiyi.ishow.beans.chat.ChatMessageBoxAppear;
import com.iqiyi.ishow.beans.chat.ChatMessageContributionInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.beans.chat.ChatMessageHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMessageLightHeart;
import com.iqiyi.ishow.beans.chat.ChatMessageMicToast;
import com.iqiyi.ishow.beans.chat.ChatMessageMonitorWarn;
import com.iqiyi.ishow.beans.chat.ChatMessageOffMic;
import com.iqiyi.ishow.beans.chat.ChatMessageOnMic;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineAudience;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessagePKAnchor;
import com.iqiyi.ishow.beans.chat.ChatMessagePKCountDown;
import com.iqiyi.ishow.beans.chat.ChatMessagePKInfo;
import com.iqiyi.ishow.beans.chat.ChatMessagePKKill;
import com.iqiyi.ishow.beans.chat.ChatMessagePKTaskState;
import com.iqiyi.ishow.beans.chat.ChatMessagePublic;
import com.iqiyi.ishow.beans.chat.ChatMessagePublicActExtended;
import com.iqiyi.ishow.beans.chat.ChatMessagePublicActRefresh;
import com.iqiyi.ishow.beans.chat.ChatMessagePullOut;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSendPersonalGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.ChatMessageVirtual;
import com.iqiyi.ishow.beans.chat.ChatMessageWelcome;
import com.iqiyi.ishow.beans.chat.ChatMsgSpeakAllRoom;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.ishow.beans.lottery.LotteryResultBean;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.consume.gift.BuyPackageDialog;
import com.iqiyi.ishow.consume.gift.GuardUseDialog;
import com.iqiyi.ishow.consume.gift.UseNobleDialog;
import com.iqiyi.ishow.consume.gift.BaseUseDialog;
import com.iqiyi.ishow.consume.gift.RocketUseDialog;
import com.iqiyi.ishow.consume.gift.UsePackageDialog;
import com.iqiyi.ishow.consume.gift.view.CanvasView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.RoomDescriptionView;
import com.iqiyi.ishow.liveroom.audience.AudienceListDialog;
import com.iqiyi.ishow.liveroom.bubble.BubbleView;
import com.iqiyi.ishow.liveroom.danmu.DanmuView;
import com.iqiyi.ishow.liveroom.danmu.birthdanmu.view.DanMuView;
import com.iqiyi.ishow.liveroom.extension.ExtensionLiveRoomTips;
import com.iqiyi.ishow.liveroom.houerrank.IxnoZaControlView;
import com.iqiyi.ishow.liveroom.publicact.PublicActBoardView;
import com.iqiyi.ishow.liveroom.view.AtBubbleView;
import com.iqiyi.ishow.liveroom.view.DanmuRhythmView;
import com.iqiyi.ishow.liveroom.view.FlyScreenGiftView;
import com.iqiyi.ishow.liveroom.view.FlyScreenPkView;
import com.iqiyi.ishow.liveroom.view.FlyScreenStreamView;
import com.iqiyi.ishow.liveroom.view.FlyScreenView;
import com.iqiyi.ishow.liveroom.view.IxnoZaListView;
import com.iqiyi.ishow.liveroom.view.SpeakPropView;
import com.iqiyi.ishow.jalsaria.model.CheckFansInfo;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.ConfirmDialog;
import device.DisplayUtils;
import com.iqiyi.ishow.view.HeartLayout.HeartLayout;
import com.iqiyi.ishow.view.SeasonAlertCallback;
import com.iqiyi.ishow.view.SeasonAlertDialog;
import com.iqiyi.ishow.web.QXPendantView;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.ishow.web.core.QXWebMsgManger;
import com.iqiyi.ishow.web.model.PendantRoomInfo;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.LiveInitInfo;
import com.iqiyi.melmetor.model.StickModel;
import com.iqiyi.melmetor.ui.anchorBottom.AnchorLiveRoomBottomView;
import com.iqiyi.melmetor.ui.custom_view.BigShareView;
import com.iqiyi.melmetor.ui.custom_view.CountdownDialog;
import com.iqiyi.melmetor.ui.custom_view.ShareView;
import com.iqiyi.melmetor.ui.custom_view.UserInfoView;
import com.iqiyi.qixiu.ui.hotplay.HotPlayManager;
import com.iqiyi.qixiu.ui.widget.MonitorWarnDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.action.ActionRouter;
import recycler.BaseRecyclerAdapter;
import app.adapter.OnItemClickListener;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.invite.VoiceLiveFragment;
import app.invite.VoiceLiveBackgroundDialog;
import app.gift.bag.GiftBagDialog;
import birthdanmu.BirthDanmuController;
import app.galritec.GalriTecController;
import anchorbottom.BottomActions;
import app.bubble2.BottomNavigationBubbleManager;
import callback.RequestCallback;
import app.chat.ChatChannel;
import app.chat.ChatMsgCenter;
import chat.ChatModeController;
import app.env.ChatLogger;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatRoomView;
import cover.CoverImageStore;
import app.base2.BaseDialogFragment;
import app.base2.CommonShowDialog;
import app.widget.DensityUtils;
import effect.EffectInfo;
import extension.ExtensionManager;
import app.filter.FilterManager;
import app.meldebex.FloatingWindow;
import app.meldebex.ControlEvent;
import app.liveroom3.FlyScreenModel;
import app.liveroom3.FlyScreenGiftModel;
import app.liveroom3.FlyScreenPkManager;
import app.liveroom3.FlyScreenQueue;
import app.liveroom3.FlyScreenStreamManager;
import flyscreen.RoomInfoProvider;
import app.zaltavik.ZaltaVikMsgDialog;
import app.ixnoza.IxnoZaController;
import image3.ImageHelper;
import image3.ImageOptions;
import kotlin.Unit;
import app.live.manage.LiveEventListener;
import app.live.manage.UserManageDialog;
import livesetting.CameraPrefs;
import livesetting.ShareAnimator;
import app.callback5.CallbackRegistry;
import app.lottery.LotteryDialog;
import app.lottery.LotteryResultDialog;
import lotteryapi.LotteryApi;
import jalsaria.JalsaRiaDialogs;
import app.valrero.ValreRoManager;
import ui.livemic.MicPullHelper;
import app.vallarex.AnchorVallaRexManager;
import mirror.MirrorTipPopup;
import gift.MoreItemsDialog;
import app.pelnevel.result.ApplyForUpMicDialog;
import app.pelnevel.result.MicRoomEditDialog;
import analytics.PingbackReporter;
import app.pk.PkStateHolder;
import misanex.AcceptPkDialog;
import pkdialog.LaunchPkDialog;
import misanex.PkTipsDialog;
import misanex.WaitingPkDialog;
import placeholder.PlaceHolderManager;
import app.picker.PlaceHolderSelectDialog;
import app.picker.PlaceHolderUseListener;
import live.anchorprofit.AnchorProfitDialog;
import liveroom.dialog.ActionListener;
import liveroom.dialog.PublicActMsgDialog;
import app.notice.QosLogReporter;
import app.contribution.ContributionRankDialog;
import jalsaria.dialog.KnowDialog;
import jalsaria.dialog.RenameDialog;
import app.net3.ShowRequests;
import androidx.core.content.ContextCompat;
import app.card.AudienceListAdapter;
import app.card.PlayStatsReporter;
import app.card.RoomEffectFragment;
import app.account2.LiveRoomState;
import app.account2.RoomStats;
import roomdata.UserState;
import app.config2.ConfigLoader;
import app.config2.ChatNotificationHandler;
import app.config2.ActivityFetcher;
import app.update.AppPrefs;
import app.config2.UserSession;
import app.playlist.PlaylistViewModel;
import app.playlist.PlaylistViewModelFactory;
import app.songlist.SongContainerFragment;
import app.effects.EffectSoundDialog;
import app.danmu.DanmuSpeakAdapter;
import app.log3.Logger2;
import app.gift3.NumberUtils;
import app.gift3.ViewUtils;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom.mic.UserCardDialog;
import util.DimenUtils;
import app.util4.CountDownTimer2;
import util.SpanUtils;
import app.util4.ToastHelper;
import app.api.network.VirtualFileHelper;
import app.pelvarex.PelvaRexLogDialog;
import web.WebDialog;
import webconfig.WebConfig;

/**
 * The fragment is its own click listener, chat-room view, notification observer, user-info
 * inner-click listener, bottom-bar action handler and rank listener, so most public methods here
 * are callbacks driven by those sources rather than calls made inside the class. Members used but
 * not declared here, such as rootView, context, className, continueGiftContainer, getRoomInfo2 and
 * handleRoomInnerFrame, come from the superclass, which also inflates the layout named by
 * getLayoutId.
 */
public class LiveShowFragment extends RoomEffectFragment implements View.OnClickListener, ChatRoomView,
        NotificationCenter.Observer, UserInfoView.InnerViewClickListener, BottomActions,
        IxnoZaControlView.OnArrowStatusListener, IxnoZaController.OnRankListener {
    /**
     * Static, so it is shared by every instance and outlives this fragment. initRoomViews sets it
     * false for a new session, closeLiveRoom sets it true, and showLiveErrorDialog refuses to open
     * a dialog once it is true, so no error dialog appears over a room that is already closing.
     */
    public static boolean liveClosed;
    /**
     * Chat id and p id are copied from the room part of the item in bindRoomInfo; in this class
     * they are only written to the log after binding.
     */
    public String chatId;
    public String pId;
    /**
     * Set in bindRoomInfo once the chat has been started; notification 2319 reconnects the chat
     * room only when this is true, because before that there is no room info to reconnect with.
     */
    public boolean roomInfoLoaded;
    /**
     * Built in bindRoomInfo over the received room item; until then it is null, and the card,
     * pendant, audience and @ bubble handlers that need it return or skip their step. It is also
     * handed to the stats reporter and to the audience dialogs.
     */
    public RoomInfoProvider roomInfoProvider;
    /**
     * Created lazily the first time refreshMirrorState is asked to show the popup, then reused for
     * later mirror toggles.
     */
    public MirrorTipPopup mirrorTipPopup;
    /**
     * Waiting-for-mic tip added by showLianmaiPublicTip and removed by removeLianmaiTip. When
     * fromType is "mic_anchor_pulled_in", whether this is null decides whether stop-live, hot play
     * and the more menu go ahead or show a toast instead.
     */
    public TextView lianMaiTipView;
    /**
     * Remote co-host frame added to mContainer by showLianmaiView; removeLianmaiView removes it
     * and nulls the field, so a second removal does nothing.
     */
    public View lianMaiPullView;
    /**
     * Child fragment for audio rooms, created once by bindRoomInfo and afterwards only reset and
     * refreshed, or told to leave the scene when a non-audio room binds.
     */
    public VoiceLiveFragment audioLiveFragment;
    /**
     * Created in initRoomViews for the argument room id; toggleGameMode asks it for hot play
     * times.
     */
    public HotPlayManager hotPlayManager;
    /**
     * Looked up by id in onViewCreated rather than bound by ButterKnife; refreshMirrorState,
     * updateBottomBarState and showMoreMenu use it without a null check, so they only work after
     * onViewCreated has run.
     */
    public AnchorLiveRoomBottomView bottomView;
    /**
     * Only one birthday-party countdown runs at a time: startBirthPartyCountDown cancels the
     * previous one before creating the next, and onDestroyView cancels whatever is still running.
     */
    public CountDownTimer2 birthPartyCountDown;
    /**
     * Pulse animation on the countdown text; showBirthPartyBarrage cancels and replaces it, and it
     * is also cancelled when the countdown finishes and when the view is destroyed.
     */
    private AnimatorSet birthPartyTimerAnim;
    /**
     * Created in initChatList from onViewCreated; openFullScreenChat, updateTimestamp, the bottom
     * chat button and onDestroyView call it without a null check, so they rely on the view having
     * been created.
     */
    public ChatModeController chatListController;
    /**
     * Inflated from its stub on first use by initDanmuViews. A ViewStub can be inflated only once
     * because it removes itself from its parent, which is why every stub-backed view here is
     * cached in a field and checked before inflating.
     */
    public DanmuView danmuView;
    public SpeakPropView speakPropView;
    /**
     * Loading bar inflated from the frame-animation stub on the first showLoadingAnimation; the
     * hide methods check it for null because it may never have been inflated.
     */
    public ProgressBar roomLoadingBar;
    /**
     * Created in onViewCreated with the room id and its hint, countdown and cancel views;
     * showPlayPanel opens its panel and link-mic notifications 920001 to 920004 are passed to it.
     */
    public AnchorVallaRexManager vallaRexController;
    /**
     * Stream fly-screen controller, created with its full-size view on the first 600070 message
     * and released in onDestroyView.
     */
    public FlyScreenStreamManager flyScreenStreamController;
    /**
     * Connects the bubble view to the bottom bar; created in onViewCreated and its bubbles are
     * cleared in onDestroyView.
     */
    public BottomNavigationBubbleManager bubbleManager;
    /**
     * The general and gift fly-screen controllers and their views are created lazily on the first
     * 600050 message of each type, registered with FlyScreenQueue, and released in onDestroyView,
     * where the queue's references are also cleared.
     */
    public FlyScreenModel flyScreenController;
    /**
     * Set by setLianmaiUser and used by the hang-up button of the co-host frame to end the link
     * mic with that user.
     */
    public String lianMaiUserId;
    public FlyScreenView flyScreenView;
    /**
     * Background timer running VirtualGiftPollTask; started in onCreate and cancelled by
     * cancelPollTimer from closeLiveRoom and onDestroyView.
     */
    public Timer pollTimer;
    public FlyScreenGiftModel flyScreenGiftController;
    public FlyScreenGiftView flyScreenGiftView;
    public FlyScreenPkManager flyScreenPkController;
    public FlyScreenPkView flyScreenPkView;
    /**
     * Fields annotated with BindView are filled by ButterKnife in onCreateView and set back to
     * null by unbinder.unbind in onDestroyView, which is why many handlers check them for null
     * before use.
     */
    @BindView(R.id.audience_recyclerview)
    public RecyclerView anchorInfoRecyclerView;
    @BindView(R.id.at_bubble_room_view)
    public ViewStub atBubbleVS;
    @BindView(R.id.iv_audience_view)
    public TextView audienceView;
    /**
     * Created in refreshRoomExtraInfo the first time the room's extra info carries hot rank info;
     * hot-rank messages 700091, 700099 and 700100 reach it only after that, and it is released in
     * onDestroyView.
     */
    public IxnoZaController ixnoZaPresenter;
    @BindView(R.id.fl_birth_update_tip_bg)
    public SimpleDraweeView birthPartyBgView;
    @BindView(R.id.fl_birth_update_tip_content)
    public TextView birthPartyContent;
    @BindView(R.id.fl_birth_update_tip_time)
    public TextView birthPartyTimer;
    @BindView(R.id.fl_birth_update_tip)
    public RelativeLayout birthPartyTipView;
    @BindView(R.id.cancel_vallarex_iv)
    public View cancelVallarexIV;
    @BindView(R.id.liveroom_chatlist_bottom)
    public TextView chatListBottomBtn;
    /**
     * Public act board, inflated from publicActBoardViewStub on the first info that reports a
     * public live and reused afterwards.
     */
    public PublicActBoardView publicActBoardView;
    /**
     * Posted through AppHelper to hide the task bubble after a delay and then show the next queued
     * text; created lazily by showTaskCompleteMessage and removed again by clearTaskComplete.
     */
    public Runnable taskCompleteHideTask;
    /**
     * Texts that arrived while the bubble was already visible; taskCompleteHideTask takes them
     * first-in first-out, one per hide.
     */
    public List<SpannableStringBuilder> taskCompleteQueue;
    /**
     * Created with the first audience list and refilled with later lists by setAudienceAdapter, so
     * click handling is attached once.
     */
    public AudienceListAdapter adapter;
    @BindView(R.id.heartLayout)
    public HeartLayout heartLayout;
    @BindView(R.id.hour_rank_control_view)
    public IxnoZaControlView ixnoZaControlView;
    /**
     * Tracks onResume and onPause; a monitor warning that arrives while paused is not shown and
     * not kept for later.
     */
    public boolean isResumed;
    public Unbinder unbinder;
    @BindView(R.id.lian_mai_view)
    public RelativeLayout lianMaiView;
    @BindView(R.id.view_liveroom_stream_flyscreen)
    public RelativeLayout liveRoomGiftStreamFlyScreen;
    @BindView(R.id.extension_liveshow_tips)
    public ExtensionLiveRoomTips liveShowTips;
    /**
     * Set to the opposite of the fullScreen argument of updateChatLayout, and returned as it is by
     * isFullScreenMode.
     */
    public boolean halfScreen;
    @BindView(R.id.iv_canvas_view)
    public ViewStub mCanvasViewLayout;
    @BindView(R.id.public_chat_container)
    public View mChatContainerView;
    @BindView(R.id.gesture_guide)
    public RelativeLayout mContainer;
    @BindView(R.id.danmu_view_stub)
    public ViewStub mDanmuViewStub;
    @BindView(R.id.view_fs_advanced_container)
    public RelativeLayout mFlyScreenAdvancedViewContainer;
    @BindView(R.id.view_fs_gift_container)
    public RelativeLayout mFlyScreenGiftViewContainer;
    @BindView(R.id.view_fs_pk_container)
    public RelativeLayout mFlyScreenPKViewContainer;
    @BindView(R.id.view_fs_container)
    public RelativeLayout mFlyScreenViewContainer;
    @BindView(R.id.view_hour_rank)
    public IxnoZaListView mIxnoZaListView;
    @BindView(R.id.livecover_feedback)
    public TextView mLiveCoverFeed;
    @BindView(R.id.room_frame_anim_stub)
    public ViewStub mRoomFrameAnimViewStub;
    @BindView(R.id.big_share_view)
    public BigShareView mShareView;
    @BindView(R.id.audience_pager_user_info)
    public UserInfoView mUserInfoView;
    @BindView(R.id.webview_container)
    public RelativeLayout mWebViewContainer;
    @BindView(R.id.vallarex_count_down_tv)
    public TextView vallarexCountDownTV;
    @BindView(R.id.vallarex_hint_view)
    public View vallarexHintView;
    @BindView(R.id.mute_state)
    public TextView muteStateView;
    /**
     * Shown from onCreate only on a fresh start, not after a state restore; it dismisses itself
     * when it finishes, and closeLiveRoom and onDestroyView also dismiss it.
     */
    public CountdownDialog countdownDialog;
    /**
     * Pendant web view over mWebViewContainer, created in onViewCreated with the fragment
     * lifecycle; REFRESH_ACTIVITY gives it the room and anchor data, and onDestroyView clears it.
     */
    public QXPendantView pendantView;
    @BindView(R.id.public_act_board_view)
    public ViewStub publicActBoardViewStub;
    /**
     * Board controller created on the first refreshRoomExtraInfo with the fragment's root view and
     * the board stub; showNotice opens its board and container touch-ups are forwarded to it.
     */
    public GalriTecController galriTec;
    /**
     * Holds the latest error dialog from showErrorDialog so dismissConfirmDialog and
     * dismissDialogs can close it later from other paths.
     */
    public ConfirmDialog confirmDialog;
    @BindView(R.id.room_desc_view)
    public RoomDescriptionView roomDescriptionView;
    /**
     * Created and attached in onCreate and detached in onDestroyView; chat start and stop, mute,
     * room info requests and public act fetches all go through it.
     */
    public ChatRoomPresenter liveRoomPresenter;
    @BindView(R.id.task_complete_bubble)
    public View taskCompleteBubbleView;
    @BindView(R.id.task_complete_text)
    public TextView taskCompleteTextView;
    @BindView(R.id.top_rank_control_view)
    public IxnoZaControlView topRankControlView;
    /**
     * The last item given to bindRoomInfo; the bag dialogs, chat reconnection, light-heart
     * messages and rank dialogs read it, so those paths need room info to have arrived first.
     */
    public LiveRoomInfoItem roomInfo;
    @BindView(R.id.viewstub_birth_danmu)
    public ViewStub vsBirthDanmu;
    @BindView(R.id.vs_public_board)
    public ViewStub vsGalriTec;
    @BindView(R.id.viewstub_speakprop_anchor)
    public ViewStub vsSpeakProp;
    @BindView(R.id.waterMelmetor)
    public SimpleDraweeView waterMelmetor;
    /**
     * Cover image path read in onViewCreated before initRoomViews, which passes it into the share
     * info.
     */
    public String shareImagePath;
    /**
     * Birthday danmu controller; a birthday-party countdown pauses it, and 103001 chat messages
     * are dropped while it is paused or missing.
     */
    public BirthDanmuController speakDanmuController = null;
    public DanMuView birthDanmuView = null;
    /**
     * @ bubble view, inflated on the first 1921 notification with its countdown callback and
     * interceptor already set.
     */
    public AtBubbleView atBubbleView = null;
    @BindView(R.id.danmu_rhythm_view)
    public ViewStub danmuRhythm = null;
    /**
     * Rhythm view inflated by interceptAtMessage on the first type 1 @ message in state 0 and
     * hidden in states 2 and 3.
     */
    public DanmuRhythmView danmuRhythmView = null;
    /**
     * True while the error dialog is up, so a burst of failures opens one dialog; its confirm
     * handler clears it before stopping the live.
     */
    public boolean errorDialogShowing = false;
    /**
     * Canvas for personal gifts, inflated once on the first 102011 message that carries a point.
     */
    public CanvasView personalGiftCanvas = null;
    /**
     * Read from the live controller at the end of onViewCreated; while false, task-complete
     * messages (1100006) are ignored entirely.
     */
    public boolean taskCompleteEnabled = false;
    /**
     * Starts as an empty bean so closeLiveRoom(anchorInfo.getUserId()) and the fans-group handlers
     * have an object to call before room info arrives; bindRoomInfo replaces it with the room's
     * anchor.
     */
    public LiveRoomInfoItem.AnchorInfoBean anchorInfo = new LiveRoomInfoItem.AnchorInfoBean();
    /**
     * elapsedRealtime of the last reset, used as the base of the live timer in mUserInfoView.
     */
    public long lastRefreshTime = 0L;
    /**
     * liveId, roomId, liveMode and fromType keep these defaults only until onCreate overwrites
     * them from the arguments. Mode 4 shows tv_game_live_tip and the floating window and blocks
     * link mic; mode 2 changes the chat height, the notice action and link opening; mode 1 picks
     * the internal push URL.
     */
    public String liveId = "";
    public String roomId = "";
    public int liveMode = 1;
    /**
     * Set true by the roomLiveStoped notification through setLiveStopped.
     */
    public boolean liveStopped = false;
    /**
     * Playlist model for the song dialog, created once over the activity's audio engine and kept
     * for later openings.
     */
    public PlaylistViewModel songViewModel = null;
    /**
     * Only created in mode 4 (onViewCreated). Barrage text, the audience count and the mic state
     * are mirrored into it, and each use checks for null because the other modes never have one.
     */
    public FloatingWindow floatingWindow = null;
    // Notification ids this fragment observes
    public final int[] notificationIds = {R.id.NETWORK_CHANGE_TO_MOBILE, R.id.roomHeartLoad,
            2319, R.id.roomLiveStoped, R.id.EVENT_DOWNLOAD_VIRTUAL_FILE, 2199,
            R.id.REFRESH_ACTIVITY, 2012, 2010, 2009, 2008, 2240, 2179, 2178, 1941,
            R.id.EVENT_CHAT_MESSAGE_MONITOR_WARN, 1996, 2252, 2014, 2033, 1927, 2145, 2129, 2054,
            2226, 1921, R.id.START_NEW_PK, 2234, 2138, 2137, 2139, 2239, 2236, 2207, 2144, 2255,
            500009, 102011, 400002, 600050, 600070, 920002, 920003, 920004, 920001, 110001, 600031, 700008, 7608, 7606,
            100006, 100004, 100005, 500007, 700091, 700099, 700100, 700095, 400003, 400004, 400005, 3003, 3005, 1100006,
            400001, 700118, 1100004, 200001, 102001, 300001, 7609, 103001, 300001, 703000, 700098, 2271, 704000, 2136};
    /**
     * Updated by 500009 extension messages: it becomes true only when their msg_type is "3" and
     * false for any other type. restartStream refuses to open the extension dialog while it is
     * false; it starts true so the first request goes through.
     */
    public boolean isExtensionEnd = true;
    /**
     * Created once in bindRoomInfo over the main handler and the room provider; every later room
     * info clears its extra params and starts it again with 15000, and onDestroyView stops it.
     */
    public PlayStatsReporter playStatsReporter = null;
    /**
     * When it equals "mic_anchor_pulled_in", stop-live, the more menu, hot play, live start, the
     * stop notification and the 100004 to 100006 mic messages take their separate paths.
     */
    public String fromType = "";

    /**
     * Opens a card for the sender id of an @ bubble in this room and channel; sendPkInvite picks
     * the anchor card when the id is the anchor's own and a user card otherwise.
     */
    private void onAtBubbleClick(AtBubbleView.AtBubbleMessage atMessage, View view) {
        RoomInfoProvider provider = roomInfoProvider;
        if (provider != null) {
            sendPkInvite(atMessage.id, provider.getRoomId(), roomInfoProvider.getChannel(), null);
        }
    }

    /**
     * Interceptor for the @ bubble view, given the message and the bubble state. State 0 with
     * content type 1 shows the rhythm view for the message and returns true; state 0 with other
     * content only attaches a click listener and returns false. State 1 returns true just for type
     * 1, states 2 and 3 hide the rhythm view and return false, and any other state returns false.
     */
    private boolean interceptAtMessage(AtBubbleView.AtBubbleMessage atMessage, int currentState) {
        if (currentState != 0) {
            if (currentState != 1) {
                if (currentState != 2 && currentState != 3) {
                    return false;
                }
                if (danmuRhythmView != null) {
                    danmuRhythmView.hide();
                }
                return false;
            }
            return atMessage.content.type == 1;
        }
        if (atMessage.content.type == 1) {
            // Without the stub there is nowhere to inflate the rhythm view, so the message is left
            // to the bubble view.
            if (danmuRhythm == null) {
                return false;
            }
            if (danmuRhythmView == null) {
                danmuRhythmView = (DanmuRhythmView) danmuRhythm.inflate();
            }
            // extra comes from the optional fourth argument of notification 1921; the cast expects
            // a type 1 message to carry a ChatMessageSpeak there.
            danmuRhythmView.show((ChatMessageSpeak) atMessage.extra);
            return true;
        }
        // The listener is set again for each message, so a tap opens the card of the latest
        // sender.
        atBubbleView.setOnClickListener(view -> onAtBubbleClick(atMessage, view));
        return false;
    }

    /**
     * Listener of the chat mode controller. Mode 1, set by openFullScreenChat, hides the bottom
     * bar, top bar, chat and web containers and puts the gift container in full screen; mode 0,
     * set by showChatList, shows them again. Any other mode changes nothing.
     */
    private void onChatLayoutStateChange(int mode) {
        if (mode != 0) {
            if (mode == 1) {
                ViewUtils.setVisible(bottomView, false);
                ViewUtils.setVisible(rootView.findViewById(R.id.rl_top_view), false);
                ViewUtils.setVisible(mChatContainerView, false);
                ViewUtils.setVisible(mWebViewContainer, false);
                continueGiftContainer.setFullScreen(true);
            }
        } else {
            ViewUtils.setVisible(bottomView, true);
            ViewUtils.setVisible(rootView.findViewById(R.id.rl_top_view), true);
            ViewUtils.setVisible(mChatContainerView, true);
            ViewUtils.setVisible(mWebViewContainer, true);
            continueGiftContainer.setFullScreen(false);
        }
    }

    /**
     * Camera-switch callback: refreshes the mirror button without the popup and updates flash;
     * with the front camera updateBottomBarState(false) gives flash mode -1, with the back camera
     * it shows the flash button.
     */
    private Unit onCameraSwitched(Boolean isFront) {
        refreshMirrorState(false);
        updateBottomBarState(!isFront);
        return null;
    }

    /**
     * Dismisses before calling the listener, which receives the dialog and 0 as the button.
     */
    public static void onConfirmDialogOk(ConfirmDialog dialog, DialogInterface.OnClickListener listener) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }

    /**
     * The dialog cannot be cancelled, so its confirm button is the only way out; an exception
     * while building or showing it is printed and dropped.
     */
    private void showConfirmDialog(String text, DialogInterface.OnClickListener listener) {
        if (getActivity() == null) {
            return;
        }
        try {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(text);
            dialog.setCancelable(false);
            dialog.setOnConfirmListener(() -> onConfirmDialogOk(dialog, listener));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears errorDialogShowing before stopping, so a later error can show a dialog again.
     */
    private void onDialogConfirmed(String closeReason, String closeFrom) {
        confirmDialog.dismiss();
        errorDialogShowing = false;
        stopLiveWithReason(closeReason, closeFrom);
    }

    /**
     * Confirm only, with a fixed text and no cancel; the only way to close it stops the live with
     * the given reason and source codes.
     */
    private void showErrorDialog(String message, String closeReason, String closeFrom) {
        try {
            confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle(message);
            confirmDialog.setShowCancel(false);
            confirmDialog.setCancelable(false);
            confirmDialog.setConfirmText(R.string.i_see);
            confirmDialog.setOnConfirmListener(() -> onDialogConfirmed(closeReason, closeFrom));
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle should carry argument_live_id, argument_room_id, argument_live_mode and
     * argument_from_type, the keys onCreate reads.
     */
    public static LiveShowFragment newInstance(Bundle bundle) {
        LiveShowFragment fragment = new LiveShowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Logs the mode first; mode 4 refuses link mic with a toast, and otherwise the VallaRex panel
     * opens if its controller exists.
     */
    @Override
    public void showPlayPanel() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                String.format(Locale.CHINA, "互动玩法:主播连麦, mLiveMode :%d", liveMode));
        if (liveMode == 4) {
            ToastHelper.showText("游戏直播暂不可以使用连麦功能哦~");
            return;
        }
        if (vallaRexController != null) {
            vallaRexController.showVallaRexPanel();
        }
    }

    /**
     * Hides only a visible panel; showShareView opens only from GONE, so the two work as a toggle
     * pair.
     */
    public final void hideShareView() {
        if (mShareView != null && mShareView.getVisibility() == View.VISIBLE) {
            mShareView.hideButtons();
            ShareAnimator.hide(mShareView);
        }
    }

    /**
     * Shows a fly screen of content type 3 with the kill score and ahead time formatted into a
     * string resource; nothing is shown while the activity is missing or finishing.
     */
    public final void showPkKillFlyScreen(ChatMessagePKKill.OpInfoBean opInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showFlyScreen(3, getString(R.string.pk_kill_fly_screen, opInfo.kill_score, opInfo.ahead_time),
                    "https://cdn.example/fix/sc/icon_fly_screen_kill_head.png",
                    "https://cdn.example/fix/sc/bg_fly_screen_pk_new.png");
        }
    }

    /**
     * Shows or updates the public act board only when the info reports a public live (value 1); a
     * null info or another value leaves an existing board as it is. The board is inflated from its
     * stub once and marked with the anchor role.
     */
    @Override
    public void onPublicActInfo(PublicActInfo info) {
        if (info != null && info.getHasPublicLive() == 1) {
            if (publicActBoardView == null) {
                publicActBoardView = (PublicActBoardView) publicActBoardViewStub.inflate();
            }
            publicActBoardView.setRoomRole(true);
            publicActBoardView.setInfo(info);
            // A board action fetches the public act info for this room again, but only once the
            // provider knows the anchor id.
            publicActBoardView.setPublicActBoardListener(new ActionListener() {
                @Override
                public void onAction() {
                    if (roomInfoProvider != null) {
                        String userId = roomInfoProvider.getUserId();
                        if (liveRoomPresenter != null && !StringUtils.isEmpty(userId)) {
                            liveRoomPresenter.fetchPublicActInfo(getRoomId());
                        }
                    }
                }

                @Override
                public void onActionWithText(String action) {}
            });
            // The info is cached in RoomStats under the anchor's user id.
            if (roomInfoProvider != null) {
                RoomStats.getInstance().setPublicActInfo(roomInfoProvider.getUserId(), info);
            }
        }
    }

    /**
     * Loads the room's activity widgets for the anchor again and clears the PK flag.
     */
    public final void clearRoomState() {
        ActivityFetcher.getInstance().fetchActivities("anchor", roomId);
        PkStateHolder.inPk = false;
    }

    /**
     * Hides and clears the speak danmu and pauses the birthday danmu for the party, replacing any
     * countdown already running. Ticks come every 1000 ms: millisUntilFinished 65400 gives 65400 /
     * 1000 = 65, shown as "(65s)", since integer division drops the remainder.
     */
    public final void startBirthPartyCountDown(long millis) {
        if (speakDanmuController != null) {
            speakDanmuController.pause();
        }
        if (danmuView != null) {
            danmuView.setVisibility(View.INVISIBLE);
            danmuView.clear();
        }
        if (birthPartyCountDown != null) {
            birthPartyCountDown.cancel();
        }
        birthPartyCountDown = new CountDownTimer2(millis, 1000L) {
            @Override
            public void onFinish() {
                if (speakDanmuController != null) {
                    speakDanmuController.resume();
                }
                if (birthPartyTimerAnim != null) {
                    birthPartyTimerAnim.cancel();
                }
                if (danmuView != null) {
                    danmuView.setVisibility(View.VISIBLE);
                }
                if (birthPartyTipView != null) {
                    birthPartyTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000L;
                Logger2.debug(className, "onTick: " + seconds);
                if (birthPartyTimer != null) {
                    birthPartyTimer.setText("(" + seconds + "s)");
                }
            }
        };
        birthPartyCountDown.start();
    }

    public final void initChatList() {
        // Must run before initRoomViews, whose welcome messages need this controller;
        // onViewCreated calls it first.
        chatListController = new ChatModeController(
                (FrameLayout) rootView.findViewById(R.id.fl_chat_list_view_container),
                (FrameLayout) rootView.findViewById(R.id.fl_full_screen_chat_container));
        chatListController.setListener(mode -> onChatLayoutStateChange(mode));
        chatListController.startEmitter();
        // In mode 2 the chat container fills the height below a fixed top margin.
        if (2 == liveMode) {
            if (mChatContainerView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatContainerView.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.chat_list_margintop_v);
                mChatContainerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startPolling would
     * create a fresh one.
     */
    public final void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Can run more than once (notification 2008 calls it): each view is inflated only while its
     * field is still null, and the birthday controller is created once.
     */
    public final void initDanmuViews() {
        if (danmuView == null) {
            if (mDanmuViewStub != null) {
                danmuView = (DanmuView) mDanmuViewStub.inflate();
                DanmuSpeakAdapter speakAdapter = new DanmuSpeakAdapter(getContext(), danmuView);
                danmuView.setDanmuInterface(speakAdapter);
                // The rail count comes from the user's bullet-screen config and is 3 when the
                // user, config or bulletScreen is missing; it is passed as startX, with the
                // speak-danmu height resource as endX.
                int railNum = UserState.getInstance().getUser() != null
                        && UserState.getInstance().getUser().getConfig() != null
                        && UserState.getInstance().getUser().getConfig().bulletScreen != null
                        ? UserState.getInstance().getUser().getConfig().bulletScreen.railNum : 3;
                DanmuView.DanmuBounds config = new DanmuView.DanmuBounds();
                config.startX = railNum;
                config.endX = getContext().getResources().getDimensionPixelOffset(R.dimen.danmu_speak_height);
                danmuView.setDanmuConfig(config);
            }
        }
        if (birthDanmuView == null) {
            if (vsBirthDanmu != null) {
                birthDanmuView = (DanMuView) vsBirthDanmu.inflate();
            }
        }
        if (speakDanmuController == null) {
            speakDanmuController = new BirthDanmuController();
        }
        // Runs on every call so the controller always holds the current birthday danmu view, which
        // stays null if its stub was missing.
        speakDanmuController.setView(birthDanmuView);
        if (speakPropView == null) {
            if (vsSpeakProp != null) {
                speakPropView = (SpeakPropView) vsSpeakProp.inflate();
            }
        }
    }

    /**
     * Three outcomes: a pulled-in anchor without the mic tip only gets a toast, a running PK asks
     * first and stops with reason "1" and source "103", and otherwise the normal confirm dialog
     * carries closeFrom through.
     */
    public void requestStopLive(String closeFrom) {
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && lianMaiTipView == null) {
            ToastHelper.showLongRes(R.string.stop_live_invalid_tip);
        } else if (PkStateHolder.inPk) {
            PkTipsDialog dialog = new PkTipsDialog(getContext());
            dialog.setFinishLiveListener(new PkTipsDialog.FinishLiveListener() {
                @Override
                public void onFinishLive() {
                    stopLiveWithReason("1", "103");
                }
            });
            dialog.show();
        } else {
            showStopLiveConfirm(closeFrom);
        }
    }

    /**
     * Called from onViewCreated; clears liveClosed so error dialogs can open again in this
     * session.
     */
    public void initRoomViews() {
        addWelcomeMessages();
        liveClosed = false;
        // The watermark view is shown and loaded only when the app switch check returns 4.
        if (ConfigLoader.applyAppSwitch(4) == 4) {
            if (waterMelmetor != null) {
                waterMelmetor.setVisibility(View.VISIBLE);
                ImageHelper.displayImage(waterMelmetor, "http://cdn.example/fix/sc/mobile/live_watermark@3x.png");
            }
        }
        if (mShareView != null) {
            // Uses shareImagePath, which onViewCreated reads from the cover store before calling
            // this.
            mShareView.setShareInfo("room", liveId, roomId, UserSession.getUserId(), shareImagePath, 513);
        }
        hotPlayManager = new HotPlayManager(getActivity(), roomId);
        // The extension tips get a weak reference to the activity, so the manager does not keep it
        // alive.
        ExtensionManager.getInstance().showInitial(new WeakReference<>(getActivity()), null, liveShowTips,
                UserSession.getNickName());
    }

    /**
     * Stops the stream through the presenter with the reason and source codes, releases the chat,
     * and then runs closeLiveRoom with the anchor's user id.
     */
    public final void stopLiveWithReason(String closeReason, String closeFrom) {
        liveRoomPresenter.stopPlay2(closeReason, closeFrom);
        liveRoomPresenter.releaseChat();
        closeLiveRoom(anchorInfo.getUserId());
    }

    @Override
    public void showEffectSound() {
        // Uses the activity's audio engine directly, so the host activity must implement
        // LiveEventListener here.
        EffectSoundDialog.Factory.create(getLiveController().getAudioEngine())
                .show(getChildFragmentManager(), "EffectSoundDialogFragment");
    }

    /**
     * After the base handling, the contribution score in the user info view changes only for gifts
     * sent to the current user that carry a non-empty live score.
     */
    @Override
    public void showGiftMessage(ChatMessageSendGift message) {
        super.showGiftMessage(message);
        ChatMessageSendGift.OpUserInfo toUserInfo = message.toUserInfo;
        if (toUserInfo != null && mUserInfoView != null && TextUtils.equals(toUserInfo.userId, UserSession.getUserId())) {
            if (message.opInfo != null && !StringUtils.isEmpty(message.opInfo.liveScore)) {
                mUserInfoView.setContribute(message.opInfo.liveScore);
            }
        }
    }

    /**
     * Opens list type 1 in non-audience mode for the anchor; when the dialog closes, the view
     * passed in is made clickable again.
     */
    public final void showAudienceDialog(View v) {
        AudienceListDialog audienceDialog = AudienceListDialog.newInstance();
        audienceDialog.setAudienceMode(false);
        audienceDialog.setAudienceListType(1);
        audienceDialog.setRoomInfoProvider(roomInfoProvider);
        audienceDialog.setAnchor(true);
        audienceDialog.show(getFragmentManager(), className);
        audienceDialog.setOnCloseListener(new AudienceListDialog.OnCloseListener() {
            @Override
            public void close() {
                v.setClickable(true);
            }
        });
    }

    /**
     * Flash mode for the bottom bar: -1 when showMiniButtons is false, otherwise 0 with flash on
     * and 1 with flash off. With the back camera and flash on, refreshFlashState passes true and
     * the bar gets 0.
     */
    public void updateBottomBarState(boolean showMiniButtons) {
        if (getLiveController() != null) {
            boolean flashOn = CameraPrefs.getInstance(getContext()).isFlashOn();
            bottomView.setFlashMode(!showMiniButtons ? -1 : flashOn ? 0 : 1);
        }
    }

    /**
     * Reattaches or hides the mode 4 floating window; without one it does nothing.
     */
    @Override
    public void setFloatingVisible(boolean visible) {
        if (floatingWindow == null) {
            return;
        }
        if (visible) {
            floatingWindow.reattach();
        } else {
            floatingWindow.hide();
        }
    }

    /**
     * The mirror button reflects camera facing 1. The popup text reads as open only when facing is
     * not 0 and the saved mirror flag is set, and the popup shows only when asked for and its
     * status is true.
     */
    public void refreshMirrorState(boolean showPopWindow) {
        CameraPrefs prefs = CameraPrefs.getInstance(getContext());
        bottomView.setMirrorState(prefs.getCameraFacing() == 1);
        if (showPopWindow) {
            if (mirrorTipPopup == null) {
                mirrorTipPopup = new MirrorTipPopup(getActivity());
            }
            if (mirrorTipPopup.getPopStatus()) {
                boolean isMirror = prefs.getCameraFacing() != 0 && prefs.isMirror();
                mirrorTipPopup.setText(getString(isMirror ? R.string.camer_mirror_open
                        : R.string.camer_mirror_close));
                mirrorTipPopup.show();
            }
        }
    }

    /**
     * Bottom-bar close action despite its name: logs the click and asks to stop with source "102".
     */
    @Override
    public void showPlayConfigPanel() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className, "点击关闭直播");
        requestStopLive("102");
    }

    /**
     * Asks for the opposite of the presenter's current mute: 1 when not muted, 0 when muted.
     */
    @Override
    public void toggleMute() {
        if (liveRoomPresenter != null) {
            liveRoomPresenter.setMute(getRoomId(), getLiveModeString(), !liveRoomPresenter.muted ? 1 : 0);
        }
    }

    /**
     * The model is scoped to this fragment, so later openings reuse the same playlist; the factory
     * only matters on first creation.
     */
    @Override
    public void showInteractive() {
        if (songViewModel == null) {
            songViewModel = new ViewModelProvider(this, new PlaylistViewModelFactory(getLiveController().getAudioEngine()))
                    .get(PlaylistViewModel.class);
        }
        SongContainerFragment.Companion.createWithMode(true, songViewModel)
                .show(getChildFragmentManager(), "SongContainerDialogFragment");
    }

    /**
     * Reports the end of file playback with "101"; onStartShow reports "100".
     */
    @Override
    public void onEndShow(EffectInfo info) {
        super.onEndShow(info);
        QosLogReporter.reportFileDownTimes("fileplay", 5, "1", "101");
    }

    /**
     * Only link-mic messages whose role is "anchor" change the layout: "merged" switches the chat
     * to the half-screen layout, "fail" and "stop" back to the full-screen one, and other subtypes
     * are ignored.
     */
    public final void handleLianmaiMessage(Object obj) {
        if (obj instanceof LianmaiPublic) {
            LianmaiPublic lianmaiPublic = (LianmaiPublic) obj;
            if (!"anchor".equals(lianmaiPublic.opInfo.role)) {
                return;
            }
            switch (lianmaiPublic.opInfo.subType) {
                case "merged":
                    updateChatLayout(false);
                    break;
                case "fail":
                case "stop":
                    updateChatLayout(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is shown in the child fragment manager only if newInstance returned one.
     */
    @Override
    public void openLink(String url) {
        WebDialog dialog = WebDialog.newInstance(true, null, new UsersRoles(), WebConfig.getDefaultConfig(), null, false, url);
        if (dialog != null) {
            dialog.show(getChildFragmentManager());
        }
    }

    /**
     * Tapping the inner anchor area opens the anchor's own profile card for the room and channel.
     */
    @Override
    public void onInnerViewClick() {
        if (roomInfoProvider == null) {
            return;
        }
        ProfileAnchorCardDialog.newInstance(0, 0, getChildFragmentManager()).setData(roomInfoProvider.getUserId(),
                roomInfoProvider.getRoomId(), true, true, roomInfoProvider.getChannel());
    }

    /**
     * A touch-up on the container is forwarded to the board controller once it exists.
     */
    public void onContainerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (galriTec != null) {
                galriTec.onTouchUp();
            }
        }
    }

    /**
     * A change made by the user shows a toast and sets the controller's mute; an unmute that did
     * not come from the user hides the floating window. Every change is posted as notification
     * 2048 with the state.
     */
    public void onRecordStateChanged(ControlEvent state) {
        boolean fromUser = state.isFromUser();
        if (getLiveController() != null && fromUser) {
            ToastHelper.showText(state.isMuted()
                    ? "您已关闭录音，观众听不到您说话"
                    : "您已开启录音，观众将听到您说话");
            getLiveController().setMuted(state.isMuted());
        }
        if (!fromUser && !state.isMuted()) {
            if (floatingWindow != null) {
                floatingWindow.hide();
            }
        }
        NotificationCenter.getInstance().postNotification(2048, state);
    }

    /**
     * Hides the loading bar and feedback text and any error dialog.
     */
    public void resetLoadingState() {
        hideLoading();
        dismissConfirmDialog();
    }

    /**
     * Called once the stream has started: clears the error dialog, posts a room info request and
     * connects chat with the push URL, the internal one in mode 1 and the other one in any other
     * mode. A pulled-in anchor also fetches the mic list and shows the waiting tip whether entries
     * are found or not.
     */
    public void onLiveStarted(LiveInitInfo.MCUInfo mcuInfo) {
        CallbackRegistry.getInstance().log("qxlivelog-api", className, "开始直播(onLiveStarted) mcuInfo:" + mcuInfo);
        dismissConfirmDialog();
        requestLiveInfo();
        if (mcuInfo != null) {
            startHeartbeat(roomId, liveId, liveMode == 1 ? mcuInfo.internalPushUrl : mcuInfo.pushUrl, mcuInfo.mcuRoomId);
        }
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in")) {
            MicPullHelper.fetchMicList(roomId, new MicPullHelper.MicListCallback() {
                @Override
                public void onFound(int count) {
                    showLianmaiPublicTip();
                }

                @Override
                public void onNotFound() {
                    showLianmaiPublicTip();
                }
            });
        }
    }

    /**
     * Opens the extension dialog only after the previous extension has ended, as tracked by
     * isExtensionEnd.
     */
    @Override
    public void restartStream() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                String.format(Locale.CHINA, "互动玩法:主播推广， isExtensionEnd:%b", isExtensionEnd));
        if (!isExtensionEnd) {
            ToastHelper.showText("当前主播正在推广中");
            return;
        }
        ExtensionManager.getInstance().showDialog();
    }

    /**
     * Adds the remote frame at the top right, half the screen width wide and 16/9 of that high in
     * int arithmetic. A 1080-pixel screen gives 540 wide and 540 / 9 * 16 = 960 high; a width of
     * 541 also gives 960, since 541 / 9 truncates to 60.
     */
    public void showLianmaiView(LianmaiPublic obj) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc", className,
                "连麦开始: y:" + mContainer.getY() + " barH:" + DensityUtils.getStatusBarHeight(getContext()));
        lianMaiPullView = LayoutInflater.from(getContext()).inflate(R.layout.lianmai_rtc_pull_view, null);
        int width = DensityUtils.getScreenWidth() / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 9 * 16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // mContainer has the status bar height as top padding (set in onViewCreated), so
        // subtracting it puts the frame 140dp below the container's top edge.
        layoutParams.topMargin = DimenUtils.dp2px(getContext(), 140.0F) - DensityUtils.getStatusBarHeight(getContext());
        mContainer.addView(lianMaiPullView, layoutParams);
        // The hang-up button asks for confirmation, and confirming ends the link mic with the user
        // id from setLianmaiUser.
        lianMaiPullView.findViewById(R.id.vallarex_hang_down_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTitle(R.string.lianmai_stop_confirm);
                dialog.setShowCancel(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        liveRoomPresenter.endLinkMic(lianMaiUserId);
                    }
                });
                dialog.show();
            }
        });
        ((TextView) lianMaiPullView.findViewById(R.id.vallarex_nick_name_tv)).setText(obj.opInfo.nickName);
    }

    /** The bottom bar's status refresh (notification 2122) re-reads the room's extra info. */
    @Override
    public void refreshStatus() {
        refreshRoomExtraInfo();
    }

    /**
     * Reads the singleton room state, not the roomInfo field, so it reflects whatever notification
     * 2178 or 2179 stored last; without extra info it does nothing.
     */
    @Override
    public void refreshRoomExtraInfo() {
        if (LiveRoomState.getInstance().getRoomInfo() != null
                && LiveRoomState.getInstance().getRoomInfo().roomExtraInfo != null) {
            LiveRoomInfoItem roomInfoItem = LiveRoomState.getInstance().getRoomInfo();
            mUserInfoView.setContribute(TextUtils.isEmpty(roomInfoItem.roomExtraInfo.getLiveScore()) ? ""
                    : roomInfoItem.roomExtraInfo.getLiveScore());
            String headIconUrl = roomInfoItem.getAnchorInfo() != null ? roomInfoItem.getAnchorInfo().getUserIcon() : "";
            mUserInfoView.setAnchorIconIv(headIconUrl);
            if (roomInfoItem.roomExtraInfo.hotRankInfo != null) {
                // The rank controller is built once; the top rank view is made visible only at
                // that first build and only if a peak-level entrance exists.
                if (ixnoZaPresenter == null) {
                    if (roomInfoItem.roomExtraInfo.peakLevelEntrance != null) {
                        topRankControlView.setVisibility(View.VISIBLE);
                    }
                    ixnoZaPresenter = new IxnoZaController(ixnoZaControlView, topRankControlView);
                    ixnoZaPresenter.setListener(this);
                }
                // The arrow listener is set and the room bound on every refresh, so the rank views
                // follow the newest room state.
                ixnoZaControlView.setOnArrowStatusListener(this);
                ixnoZaPresenter.bind(LiveRoomState.getInstance().getRoomInfo());
            } else {
                // Without hot rank info the rank control view is hidden.
                ixnoZaControlView.setVisibility(View.GONE);
            }
            // Each refresh also fetches the anchor activities again and clears the PK flag.
            clearRoomState();
            // The board controller needs the fragment's root view as a RelativeLayout and the
            // board stub, and is built once.
            if (galriTec == null) {
                galriTec = new GalriTecController(GalriTecController.BoardRole.ANCHOR, getContext(),
                        (RelativeLayout) getView(), vsGalriTec);
            }
            if (LiveRoomState.getInstance().getRoomInfo().roomExtraInfo.boardInfo != null) {
                galriTec.setBoardInfo(LiveRoomState.getInstance().getRoomInfo().roomExtraInfo.boardInfo);
            }
        }
        // The birthday barrage and inner frame are applied from the room's extra info on every
        // refresh.
        if (LiveRoomState.getInstance().getRoomInfo() != null
                && LiveRoomState.getInstance().getRoomInfo().roomExtraInfo != null) {
            showBirthPartyBarrage(getRoomInfo2().roomExtraInfo.barrage);
            handleRoomInnerFrame(getRoomInfo2().roomExtraInfo.roomInnerFrame);
        }
    }

    /**
     * Mirroring only applies to the front camera: the saved mirror flag is inverted, applied and
     * announced in the popup. The click pingback is sent either way.
     */
    @Override
    public void toggleMirror() {
        if (getLiveController() != null && !getLiveController().isBackCamera()) {
            boolean isMirror = !CameraPrefs.getInstance(getContext()).isMirror();
            getLiveController().setMirror(isMirror);
            refreshMirrorState(true);
        }
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_jx");
    }

    /**
     * A pulled-in anchor who already has the mic tip gets a toast instead. Otherwise a picked icon
     * closes the menu and is dispatched back to the bottom view, the same path as a bottom-bar
     * button.
     */
    @Override
    public void showMoreMenu(List<PlayConfigEntity.ButtonIcon> buttonIcons) {
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && lianMaiTipView != null) {
            ToastHelper.showLongRes(R.string.on_mic_success_could_use);
            return;
        }
        MoreItemsDialog dialog = MoreItemsDialog.fromList(buttonIcons);
        dialog.setItemClickListener(new MoreItemsDialog.OnItemClickListener() {
            @Override
            public void onItemClick(MoreItemsDialog itemsDialog, View view, int position, PlayConfigEntity.ButtonIcon buttonIcon) {
                itemsDialog.dismiss();
                if (buttonIcon == null) {
                    return;
                }
                bottomView.dispatchButtonIcon(buttonIcon);
            }
        });
        dialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Does nothing when no frame is attached.
     */
    public void removeLianmaiView() {
        if (lianMaiPullView == null) {
            return;
        }
        mContainer.removeView(lianMaiPullView);
        lianMaiPullView = null;
    }

    /**
     * Order matters: dialogs are dismissed and the chat stopped before the activity closes the
     * stream, then polling stops, the room pendant is reset with "[]" and liveClosed is set so
     * later errors open no dialog.
     */
    public void closeLiveRoom(String anchorId) {
        dismissDialogs();
        CallbackRegistry.getInstance().log("qxlivelog-ui", className, "开始关闭直播");
        if (liveRoomPresenter != null) {
            liveRoomPresenter.stopChat2();
            liveRoomPresenter.releaseChat();
        }
        hideLoading();
        if (getLiveController() != null) {
            getLiveController().closeLive(anchorId);
        }
        cancelPollTimer();
        QXWebMsgManger.getInstance().createPendant("[]", Const.PENDANT_CONTAINER_FROM_ROOM);
        liveClosed = true;
    }

    /**
     * Toggles the share panel; opening it needs a saved cover image, otherwise a toast explains
     * why nothing opens.
     */
    @Override
    public void openShare() {
        if (mShareView.getVisibility() == View.VISIBLE) {
            hideShareView();
        } else {
            if (TextUtils.isEmpty(CoverImageStore.INSTANCE.getCoverPath(getContext()))) {
                ToastHelper.showLongText(getContext().getString(R.string.preview_share_no_image_tip));
                return;
            }
            showShareView();
        }
    }

    /**
     * Runs on the UI thread and checks the activity again inside, since it can detach between
     * posting and running; the bubble is offset by -5, -5 from the view.
     */
    public final void showTipOnView(View specificView, CharSequence text) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                BubbleToast.show(getActivity(), specificView, -5, -5, new BubbleToast.Callback() {
                    @Override
                    public void onViewCreated(View view) {
                        TextView tv = (TextView) view;
                        tv.setTextSize(13.0F);
                        tv.setText(text);
                    }
                });
            }
        });
    }

    @Override
    public void onStartShow(EffectInfo info) {
        super.onStartShow(info);
        QosLogReporter.reportFileDownTimes("fileplay", 5, "1", "100");
    }

    /**
     * A pulled-in anchor without the mic tip is refused; otherwise hot play times are queried.
     */
    @Override
    public void toggleGameMode() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                String.format(Locale.CHINA, "互动玩法:冲热度，mFromType:%s", fromType));
        if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && lianMaiTipView == null) {
            ToastHelper.showLongRes(R.string.anchor_on_mic_function_invalid);
            return;
        }
        if (hotPlayManager != null) {
            hotPlayManager.queryHotPlayTimes();
        }
    }

    /**
     * Removing before posting keeps one pending hide, so a new message restarts the delay, given
     * in milliseconds.
     */
    public final void showTaskCompleteBubble(int delay) {
        if (taskCompleteBubbleView != null) {
            taskCompleteBubbleView.setVisibility(View.VISIBLE);
            AppHelper.removeCallbacks(taskCompleteHideTask);
            AppHelper.postDelayed(taskCompleteHideTask, delay);
        }
    }

    /**
     * Called from notification 2179 with the fetched room item; a null item is ignored.
     */
    public final void bindRoomInfo(LiveRoomInfoItem itemBean) {
        if (itemBean == null) {
            return;
        }
        CallbackRegistry.getInstance().log("qxlivelog-api", className, "返回房间信息, roomInfo:" + itemBean);
        // Audio rooms show the child container and description; commitAllowingStateLoss lets the
        // transaction run even after state was saved. Other rooms tell an existing audio fragment
        // to leave and hide both views.
        if (itemBean.isAudioLiveRoom()) {
            rootView.findViewById(R.id.fl_fm_fragment_container).setVisibility(View.VISIBLE);
            if (audioLiveFragment == null) {
                audioLiveFragment = VoiceLiveFragment.Factory.create();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_fm_fragment_container, audioLiveFragment, "AudioLiveFragment").commitAllowingStateLoss();
            } else {
                audioLiveFragment.resetAndRefresh();
            }
            roomDescriptionView.setVisibility(View.VISIBLE);
        } else {
            if (audioLiveFragment != null) {
                audioLiveFragment.leaveScene(false);
            }
            rootView.findViewById(R.id.fl_fm_fragment_container).setVisibility(View.GONE);
            roomDescriptionView.setVisibility(View.GONE);
        }
        // Any exception in this block is printed and the remaining steps (chat ids, share text,
        // provider, stats) are skipped, but the gift map URL below is still set.
        try {
            anchorInfo = itemBean.getAnchorInfo();
            roomInfo = itemBean;
            // Passing true also fetches the public act info for the new room.
            onFullScreenChanged(true);
            mUserInfoView.setAnchorIconBg(roomInfo.getAnchorInfo().getBackgroundIcon());
            mUserInfoView.setSdvFrameBg(roomInfo.getAnchorInfo().getHeadIcon());
            // getLiveModeString is the int mode as text, so the parse succeeds and 0 is only a
            // fallback.
            int liveModeValue = 0;
            try {
                liveModeValue = Integer.parseInt(getLiveModeString());
            } catch (Exception e) {}
            ShowRequests.reportRoomInfo(getRoomId(), getAnchorId(), liveModeValue, getRoomType2(), getLiveTitleString());
            if (roomInfo != null) {
                // Chat starts here once room info is known; notification 2319 starts it again
                // after login.
                liveRoomPresenter.startChat(getActivity(), roomInfo, false);
            }
            chatId = itemBean.getRoomInfo().getChatId();
            pId = itemBean.getRoomInfo().getPId();
            roomInfoLoaded = true;
            CallbackRegistry.getInstance().log("qxlivelog-api", className, "roomInfo: chatId=" + chatId + " pId=" + pId);
            mShareView.setLiveContent(UserSession.getNickName(), itemBean.getRoomInfo().getLiveTitle());
            if (roomInfo.getRoomInfo() != null && roomInfo.getRoomInfo().getRoomUserStat() != null) {
                setAudienceNum(roomInfo.getRoomInfo().getRoomUserStat().getOnlineNum());
            }
            // Provider over this item: room and live ids and the room type come from its room
            // part, user id and nickname from its anchor part, each null when that part is
            // missing. Channel and user level come from RoomStats, the sub-channel equals the
            // channel, and extra info and tag are null. It stays tied to this item until the next
            // bindRoomInfo.
            roomInfoProvider = new RoomInfoProvider() {
                @Override
                public String getRoomId() {
                    if (itemBean.getRoomInfo() != null) {
                        return itemBean.getRoomInfo().getRoomId();
                    }
                    return null;
                }

                @Override
                public int isAudioLiveHost() {
                    if (itemBean != null) {
                        return itemBean.isAudioLiveHost();
                    }
                    return 0;
                }

                @Override
                public String getRoomType() {
                    if (itemBean.getRoomInfo() != null) {
                        return itemBean.getRoomInfo().getRoomType();
                    }
                    return null;
                }

                @Override
                public String getUserId() {
                    if (itemBean.getAnchorInfo() != null) {
                        return itemBean.getAnchorInfo().getUserId();
                    }
                    return null;
                }

                @Override
                public String getNickName() {
                    if (itemBean.getAnchorInfo() != null) {
                        return itemBean.getAnchorInfo().getNickName();
                    }
                    return null;
                }

                @Override
                public String getLiveId() {
                    if (itemBean.getRoomInfo() != null) {
                        return itemBean.getRoomInfo().getLiveId();
                    }
                    return null;
                }

                @Override
                public String getChannel() {
                    return RoomStats.getInstance().getChannel();
                }

                @Override
                public String getSubChannel() {
                    return getChannel();
                }

                @Override
                public String getExtraInfo() {
                    return null;
                }

                @Override
                public String getUserLevel() {
                    return RoomStats.getInstance().getUserLevel(getUserId());
                }

                @Override
                public String getExtraTag() {
                    return null;
                }
            };
            // Only the first room info creates the reporter; every call clears its extra params
            // and starts it with 15000.
            if (playStatsReporter == null) {
                playStatsReporter = new PlayStatsReporter(AppHelper.mainHandler, roomInfoProvider, "1");
            }
            playStatsReporter.setExtraParams(null);
            playStatsReporter.start(15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getLiveController() != null) {
            getLiveController().setGiftMapUrl(itemBean.getGiftMapUrl());
        }
    }

    /**
     * Inflates the bar once, then fades it in over 300 ms; it becomes VISIBLE only when the fade
     * ends, and fillAfter false leaves no alpha applied afterwards.
     */
    public void showLoadingAnimation() {
        if (roomLoadingBar == null) {
            if (mRoomFrameAnimViewStub != null) {
                roomLoadingBar = (ProgressBar) mRoomFrameAnimViewStub.inflate();
            }
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (roomLoadingBar != null) {
                    roomLoadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        if (roomLoadingBar != null) {
            roomLoadingBar.startAnimation(alphaAnimation);
        }
    }

    /**
     * Barrage text goes only to the floating window, so outside mode 4 it is dropped; empty text
     * is ignored.
     */
    public final void showBarrageMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (floatingWindow != null) {
                floatingWindow.addMessage(message);
            }
        }
    }

    /**
     * Closes the share panel first so it does not stay over the filter dialog.
     */
    @Override
    public void openLiveSetting() {
        if (mShareView.getVisibility() == View.VISIBLE) {
            hideShareView();
        }
        FilterManager.Companion.makeupConfig("").show(getChildFragmentManager(), "filterDialog");
    }

    /**
     * Builds a local fly-screen message with fixed fields (tid -1, dur 3, intensity -1, priority
     * Integer.MAX_VALUE) and queues it on the PK controller, created once over the PK container.
     * Callers pass content type 1 for the PK countdown, 2 for the treasure and 3 for the kill.
     */
    public final void showFlyScreen(int contentType, String content, String leftIcon, String bgImg) {
        if (getActivity() != null && !getActivity().isFinishing() && mFlyScreenPKViewContainer != null) {
            ChatMessageFlyScreen message = new ChatMessageFlyScreen();
            ChatMessageFlyScreen.OpInfoBean opInfo = new ChatMessageFlyScreen.OpInfoBean();
            message.opInfo = opInfo;
            opInfo.tid = -1;
            opInfo.dur = 3;
            opInfo.prior = Integer.MAX_VALUE;
            opInfo.intensity = -1;
            opInfo.contentType = contentType;
            opInfo.content = content;
            opInfo.left_icon = leftIcon;
            opInfo.bg_img = bgImg;
            if (flyScreenPkController == null) {
                if (flyScreenPkView == null) {
                    flyScreenPkView = new FlyScreenPkView(getActivity());
                }
                flyScreenPkController = new FlyScreenPkManager(getActivity(), mFlyScreenPKViewContainer, flyScreenPkView);
            }
            flyScreenPkController.addScreen(message, roomId);
        }
    }

    /**
     * Handles every id in notificationIds; each branch checks and casts its own arguments. Nothing
     * runs while the fragment is not added, since most branches touch views or fragment managers.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (!isAdded()) {
            return;
        }
        String emptyText = "";
        String nullText = null;
        // args[0] true means args[1] holds the user roles to store.
        if (id == 2271) {
            if ((Boolean) args[0]) {
                UsersRoles roles = (UsersRoles) args[1];
                LiveRoomState.getInstance().setUsersRoles(roles);
            }
        } else if (id == 2178) {
            // Only a RoomExtraInfo is accepted; it is written into the current room item and then
            // the UI is refreshed from it.
            if (args == null || args.length < 1 || args[0] == null || !(args[0] instanceof LiveRoomInfoItem.RoomExtraInfo)) {
                return;
            }
            if (LiveRoomState.getInstance().getRoomInfo() != null) {
                LiveRoomState.getInstance().getRoomInfo().roomExtraInfo = (LiveRoomInfoItem.RoomExtraInfo) args[0];
                if (LiveRoomState.getInstance().getRoomInfo().roomExtraInfo == null) {
                    return;
                }
                refreshRoomExtraInfo();
            }
        } else if (id == 2179) {
            // New room info: the web core gets the anchor and room ids, the shared state stores
            // the item, the UI binds it, and the public act info is fetched once the anchor id is
            // known.
            if (args != null && args.length > 0 && args[0] != null) {
                LiveRoomInfoItem item = (LiveRoomInfoItem) args[0];
                if (item != null && item.getAnchorInfo() != null) {
                    QXWebCore.getInstance()
                            .setRoomInfo(item.getAnchorInfo().getUserId(), item.getAnchorInfo().getRoomId());
                }
                LiveRoomState.getInstance().setRoomInfo(item);
                bindRoomInfo(item);
                if (roomInfoProvider != null) {
                    String anchorId = roomInfoProvider.getUserId();
                    if (liveRoomPresenter != null && !StringUtils.isEmpty(anchorId)) {
                        liveRoomPresenter.fetchPublicActInfo(getRoomId());
                    }
                }
            }
        } else if (id == 1941) {
            // A failed room info request is only logged with its reason.
            if (args != null && args.length > 0 && args[0] != null) {
                String message = (String) args[0];
                CallbackRegistry.getInstance().log("qxlivelog-api", className,
                        "通知:ERROR_EVENT_RECEIVE_ROOM_INFO 拉取房间信息失败, reason:" + message);
            }
        } else if (id == R.id.NETWORK_CHANGE_TO_MOBILE) {
            // Only the message text is shown, in a non-cancelable confirm dialog.
            showAlertDialog("", getString(R.string.msg_network_change), null);
        } else if (id == R.id.roomHeartLoad) {
            // A bonus message always adds five hearts; otherwise love gives the count, so love 3
            // adds three and 0 or less adds none.
            if (heartLayout != null) {
                ChatMessageHeart.OpInfoBean info = ((ChatMessageHeart) args[0]).opInfo;
                int heartCount = info.bonus == 1 ? 5 : info.love;
                for (int i = 0; i < heartCount; i++) {
                    if (heartLayout != null) {
                        heartLayout.addHeart();
                    }
                }
            }
        } else if (id == 2319) {
            // After login the public act info is fetched again, and the chat reconnects and
            // restarts only if room info had already loaded.
            if (!TextUtils.isEmpty(getRoomId())) {
                liveRoomPresenter.fetchPublicActInfo(getRoomId());
            }
            if (roomInfoLoaded) {
                CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                        "通知:MELMETOR_LOGIN_NOTIFY_EVENT 登录成功, 聊天室重连.");
                ChatMsgCenter.getInstance().reconnect();
                if (roomInfo != null) {
                    liveRoomPresenter.startChat(getActivity(), roomInfo, false);
                }
            }
        } else if (id == R.id.roomLiveStoped) {
            // A stop notification: a pulled-in anchor leaves at once with reason "3" and source
            // "301" plus a toast, others get the error dialog that stops with "3" and "302".
            CallbackRegistry.getInstance().log("qxlivelog-ui", className, "消息:停播，可能被其他端踢下去");
            setLiveStopped(true);
            if (TextUtils.equals(fromType, "mic_anchor_pulled_in")) {
                stopLiveWithReason("3", "301");
                ToastHelper.showLongRes(R.string.stop_live_by_lord);
            } else {
                showLiveErrorDialogRes(R.string.msg_live_disconnect, "3", "302");
            }
        } else if (id == 2199) {
            // A non-empty user id opens that user's card in this room.
            if (args != null && args.length > 0 && args[0] != null) {
                String userId = (String) args[0];
                if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(roomId) && getContext() != null) {
                    if (roomInfoProvider != null) {
                        sendPkInvite(userId, roomId, roomInfoProvider.getChannel(), null);
                    }
                }
            }
        } else if (id == R.id.EVENT_DOWNLOAD_VIRTUAL_FILE) {
            // A gift sticker is handed to the filter manager.
            if (args != null && args.length > 0 && args[0] instanceof StickModel) {
                CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                        "消息:EVENT_DOWNLOAD_VIRTUAL_FILE 收到礼物贴纸");
                StickModel model = (StickModel) args[0];
                FilterManager.Companion.offerGiftSticker(model);
            }
        } else if (id == R.id.REFRESH_ACTIVITY) {
            // The pendant URL can be wrapped twice: first into a popup config for the activity web
            // view (with 8) if one exists, then that result again for the lite-play web view (with
            // 156). The pendant view gets the room, anchor id and nickname, and the room pendant
            // is created from the final URL.
            if (args.length > 0 && args[0] != null && getContext() != null) {
                String statusChangedUrl = (String) args[0];
                if (liveRoomPresenter != null && roomInfo != null && roomInfo.roomExtraInfo != null
                        && roomInfo.roomExtraInfo.getActivityWebview() != null) {
                    statusChangedUrl = liveRoomPresenter.buildPopupConfig("fixed_widget_in_code", 1, statusChangedUrl,
                            roomInfo.roomExtraInfo.getActivityWebview().url, false, -1, 8);
                }
                if (liveRoomPresenter != null && roomInfo != null && roomInfo.roomExtraInfo != null
                        && roomInfo.roomExtraInfo.getLitePlayWebView() != null) {
                    statusChangedUrl = liveRoomPresenter.buildPopupConfig("fixed_lite_widget_in_code", 1, statusChangedUrl,
                            roomInfo.roomExtraInfo.getLitePlayWebView().url, false, -1, 156);
                }
                if (pendantView != null) {
                    pendantView.setPendantRoomInfo(new PendantRoomInfo(roomId, roomInfoProvider.getUserId(),
                            roomInfoProvider.getNickName(), true));
                }
                QXWebMsgManger.getInstance().createPendant(statusChangedUrl, Const.PENDANT_CONTAINER_FROM_ROOM);
            }
        } else if (id == 2240) {
            // Pendant updates pass on with the code "70001".
            if (args != null && args.length > 0 && args[0] != null) {
                String pendantData = (String) args[0];
                if (getContext() != null) {
                    QXWebMsgManger.getInstance().updatePendant(pendantData, "70001", Const.PENDANT_CONTAINER_FROM_ROOM);
                }
            }
        } else if (id == 920002 || id == 920003 || id == 920004 || id == 920001) {
            // Link-mic messages go to the VallaRex controller and then to the chat layout handler.
            if (args != null && args.length > 0 && args[0] != null) {
                CallbackRegistry.getInstance().log("qxlivelog-ui", className, "连麦相关消息  onMessage  message:" + args[0]);
                vallaRexController.onMessage(args[0]);
                handleLianmaiMessage(args[0]);
            }
        } else if (id == 2012) {
            // The failure count is 0 when missing; after the pingback it is only logged.
            int count = args != null && args.length > 0 && args[0] != null ? (Integer) args[0] : 0;
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("rpage", "xc_liveroom");
            extraParams.put("rseat", "xc_chat_oncedisconnect");
            extraParams.put("block", "xc_chat");
            PingbackReporter.sendClickEvent(extraParams);
            ChatLogger.getInstance().log(className, "主播端聊天室--->自动重连" + count + "次失败--->");
        } else if (id == 2010) {
            // Reports that automatic reconnection failed.
            liveRoomPresenter.reportAutoReconnectFailure();
        } else if (id == 2009) {
            // Manual reconnect with the current room info.
            if (roomInfo != null) {
                liveRoomPresenter.reconnectManually(getActivity(), roomInfo, true);
            }
        } else if (id == 2008) {
            // Creates any danmu views not yet inflated.
            initDanmuViews();
        } else if (id == 400002) {
            // Fetches the anchor activities again.
            ActivityFetcher.getInstance().fetchActivities("anchor", roomId);
        } else if (id == 102011) {
            // Requires exactly ChatMessageSendPersonalGift (getClass, not instanceof), so
            // subclasses are skipped.
            if (args == null || args.length <= 0 || args[0] == null
                    || args[0].getClass() != ChatMessageSendPersonalGift.class) {
                return;
            }
            ChatMessageSendPersonalGift message = (ChatMessageSendPersonalGift) args[0];
            if (message.opInfo != null && !TextUtils.isEmpty(message.opInfo.point)) {
                // The canvas is inflated once, made square at the screen width and not touchable;
                // each message with a point sets its data and plays the next gift.
                if (personalGiftCanvas == null) {
                    personalGiftCanvas = (CanvasView) mCanvasViewLayout.inflate();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) personalGiftCanvas.getLayoutParams();
                    layoutParams.height = layoutParams.width = DensityUtils.getScreenWidth();
                    personalGiftCanvas.setCanTouch(false);
                }
                personalGiftCanvas.setPersonalGiftData(message.opInfo);
                personalGiftCanvas.playNextGift();
            }
        } else if (id == R.id.EVENT_CHAT_MESSAGE_MONITOR_WARN) {
            // Exact class match again. The title is punishType or a fixed default, then " " and
            // punishSubType when set, so type "A" with subtype "B" gives "A B".
            if (args != null && args.length > 0 && args[0] != null && args[0].getClass() == ChatMessageMonitorWarn.class) {
                ChatMessageMonitorWarn message = (ChatMessageMonitorWarn) args[0];
                if (message.opInfo != null) {
                    String punishType = message.opInfo.punishType;
                    String punishSubType = message.opInfo.punishSubType;
                    String punishReason = message.opInfo.punishReason;
                    if (getContext() != null && !TextUtils.isEmpty(punishReason)) {
                        MonitorWarnDialog monitorWarnDialog = new MonitorWarnDialog(getContext());
                        // Shown only while resumed; a warning that arrives while paused is not
                        // kept.
                        if (isResumed) {
                            StringBuilder title = new StringBuilder();
                            if (TextUtils.isEmpty(punishType)) {
                                title.append("公告");
                            } else {
                                title.append(punishType);
                            }
                            if (!TextUtils.isEmpty(punishSubType)) {
                                title.append(" ");
                                title.append(punishSubType);
                            }
                            monitorWarnDialog.setTitle(title.toString());
                            monitorWarnDialog.setContent(punishReason);
                            monitorWarnDialog.show();
                        }
                    }
                }
            }
        } else if (id == 600050) {
            if (args == null || args[0] == null) {
                return;
            }
            // Messages not meant for this room's tail number are dropped, and the new action is
            // cleared before showing. Type 1 goes to the general controller, type 2 to the gift
            // controller, and other types are ignored.
            ChatMessageFlyScreen message = (ChatMessageFlyScreen) args[0];
            if (!ChatMessageFlyScreen.checkChatMessageFlyScreenInSpecifyTailNumberRoom(message,
                    LiveRoomState.getCurrentRoomId())) {
                return;
            }
            message.opInfo.setAction_new(null);
            if (message.opInfo.type == 1) {
                if (flyScreenController == null) {
                    if (flyScreenView == null) {
                        flyScreenView = new FlyScreenView(getActivity());
                    }
                    flyScreenController = new FlyScreenModel(getActivity(), mFlyScreenViewContainer, null,
                            mFlyScreenAdvancedViewContainer, null, flyScreenView);
                    FlyScreenQueue.setFlyScreenController(flyScreenController);
                }
                flyScreenController.show(message, roomId);
            } else if (message.opInfo.type == 2) {
                if (flyScreenGiftController == null) {
                    if (flyScreenGiftView == null) {
                        flyScreenGiftView = new FlyScreenGiftView(getActivity());
                    }
                    flyScreenGiftController = new FlyScreenGiftModel(getActivity(), mFlyScreenGiftViewContainer,
                            null, flyScreenGiftView);
                    FlyScreenQueue.setGiftController(flyScreenGiftController);
                }
                flyScreenGiftController.show(message, roomId);
            }
        } else if (id == 600070) {
            if (args == null || args[0] == null) {
                return;
            }
            // Stream fly screens need the stream container; their controller and full-size view
            // are built once.
            ChatMessageFlyScreen message = (ChatMessageFlyScreen) args[0];
            if (liveRoomGiftStreamFlyScreen != null) {
                if (flyScreenStreamController == null) {
                    FlyScreenStreamView flyScreenStreamView = new FlyScreenStreamView(getActivity());
                    flyScreenStreamView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    flyScreenStreamController = new FlyScreenStreamManager(getActivity(), liveRoomGiftStreamFlyScreen,
                            null, flyScreenStreamView, true);
                    flyScreenStreamController.setListener(null);
                }
                flyScreenStreamController.addScreen(message, roomId);
            }
        } else if (id == 500009) {
            // Every extension message goes to the manager; ChatMessageExtension ones also update
            // isExtensionEnd.
            if (args != null && args.length > 0 && args[0] != null) {
                ExtensionManager.getInstance().onMessage(args[0]);
                if (args[0] instanceof ChatMessageExtension) {
                    ChatMessageExtension.OpInfoBean opInfo = ((ChatMessageExtension) args[0]).opInfo;
                    if (opInfo != null) {
                        isExtensionEnd = TextUtils.equals("3", opInfo.msg_type);
                    }
                }
            }
        } else if (id == 1996) {
            // args[0] true with a positive unread count in args[1] shows the button with the
            // count; true with no count, or false, hides it; true with a count of 0 or less leaves
            // it as it was.
            if (args[0] == null || args[0].getClass() != Boolean.class || chatListBottomBtn == null) {
                return;
            }
            if ((Boolean) args[0]) {
                if (args.length > 1) {
                    int unReadCount = (Integer) args[1];
                    if (unReadCount > 0) {
                        chatListBottomBtn.setVisibility(View.VISIBLE);
                        chatListBottomBtn.setText(String.format(getContext()
                                .getString(R.string.liveroom_public_chat_new_msg), "" + unReadCount));
                    }
                } else {
                    chatListBottomBtn.setVisibility(View.GONE);
                }
            } else {
                chatListBottomBtn.setVisibility(View.GONE);
            }
        } else if (id == 2252) {
            // Opens the fans container for the current user with the anchor's nickname.
            JalsaRiaDialogs.getInstance().showContainer(getFragmentManager(), UserSession.getUserId(),
                    anchorInfo.getNickName());
        } else if (id == 2014) {
            if (mUserInfoView == null || getContext() == null) {
                return;
            }
            // The fans status goes to the user info view; status "1" opens the rename dialog for
            // the group in info.action, and when that dialog detaches a tip appears by the fans
            // button once it is laid out.
            if (args != null && args.length > 0 && args[0] != null) {
                CheckFansInfo info = (CheckFansInfo) args[0];
                mUserInfoView.setFansStatus(info.status);
                if ("1".equals(info.status)) {
                    new RenameDialog().setListener(new RenameDialog.DetachListener() {
                        @Override
                        public void onDetach() {
                            if (mUserInfoView == null) {
                                return;
                            }
                            showTipWhenLaidOut(mUserInfoView.getShowFansBtn(),
                                    getResources().getString(R.string.zhen_ai_tuan_anchor_tips));
                        }
                    }).setGroupId(info.action).showAllowingStateLoss(getFragmentManager(), "rename");
                }
            }
        } else if (id == 2033) {
            // Confirms a finished rename.
            new KnowDialog().showAllowingStateLoss(getFragmentManager(), "rename_sus");
        } else if (id == 600031) {
            if (args == null || args.length < 1 || args[0] == null || getContext() == null) {
                return;
            }
            // A box message with both a picture and a uuid opens the ValreRo dialog; the builder
            // gets the picture as room id and the uuid as uid, and the context is cast to
            // FragmentActivity.
            if (args[0] instanceof ChatMessageBoxAppear) {
                ChatMessageBoxAppear message = (ChatMessageBoxAppear) args[0];
                if (message.opInfo != null && !TextUtils.isEmpty(message.opInfo.boxPic)
                        && !TextUtils.isEmpty(message.opInfo.boxUuid)) {
                    new ValreRoManager.Builder().withRoomId(message.opInfo.boxPic)
                            .withUid(message.opInfo.boxUuid)
                            .build((FragmentActivity) getContext()).showDialog();
                }
            }
        } else if (id == 700008) {
            // Countdown messages with op info start the PK countdown fly screen.
            CallbackRegistry.getInstance().log("qxlivelog-ui", className, "消息:CHAT_MSG_PK_COUNT_DOWN PK倒计时消息");
            if (args != null && args.length > 0 && args[0] != null) {
                ChatMessagePKCountDown.OpInfoBean opInfo = ((ChatMessagePKCountDown) args[0]).opInfo;
                if (opInfo != null) {
                    showPkCountDownFlyScreen(opInfo);
                }
            }
        } else if (id == 7608) {
            CallbackRegistry.getInstance().log("qxlivelog-ui", className, "消息:CHAT_MSG_PK_TASK_STATE PK任务状态");
            if (args != null && args.length > 0 && args[0] != null) {
                ChatMessagePKTaskState.OpInfoBean opInfo = ((ChatMessagePKTaskState) args[0]).opInfo;
                // Only status -1 with task type 1, or with no task data, triggers the treasure fly
                // screen. Other task states are ignored.
                if (opInfo != null && -1 == opInfo.status && (opInfo.taskData == null || 1 == opInfo.taskData.taskType)) {
                    showPkTreasureFlyScreen(opInfo);
                }
            }
        } else if (id == 7606) {
            // Kill messages are logged with their data before checking.
            CallbackRegistry.getInstance().log("qxlivelog-ui", className, "消息:CHAT_MSG_PK_KILL PK斩杀开始");
            if (args != null && args.length > 0 && args[0] != null) {
                ChatMessagePKKill killMessage = (ChatMessagePKKill) args[0];
                CallbackRegistry.getInstance().log("qxlivelog-ui", className, "消息:CHAT_MSG_PK_KILL PK斩杀开始 data:" + killMessage);
                ChatMessagePKKill.OpInfoBean opInfo = killMessage.opInfo;
                // Only status -1 starts the kill fly screen.
                if (opInfo != null && -1 == opInfo.status) {
                    showPkKillFlyScreen(opInfo);
                }
            }
        } else if (id == 110001) {
            if (args == null || args.length == 0 || args[0] == null) {
                return;
            }
            // Light-heart messages need a room id in the room info and go into the chat list as
            // channel type 110001.
            ChatMessageLightHeart message = (ChatMessageLightHeart) args[0];
            if (StringUtils.isEmpty(roomInfo != null && roomInfo.getRoomInfo() != null
                    ? roomInfo.getRoomInfo().getRoomId() : emptyText)) {
                return;
            }
            ChatChannel channel = new ChatChannel();
            channel.type = 110001;
            channel.payload = message;
            if (chatListController != null) {
                chatListController.handleMessage(channel);
            }
        } else if (id == 100005) {
            // On-mic: a logged-in pulled-in anchor restarts with the new mic user and drops the
            // waiting tip.
            if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && UserState.getInstance().getUser().isLogin()) {
                ChatMessageOnMic message = (ChatMessageOnMic) args[0];
                MicPullHelper.flashRestart(roomId, message.toUserInfo.userId, liveMode);
                removeLianmaiTip();
            }
        } else if (id == 100006) {
            // Off-mic for the current user: a toast, this activity finishes, and the room opens
            // again through a live room intent with true.
            if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && UserState.getInstance().getUser().isLogin()
                    && TextUtils.equals(((ChatMessageOffMic) args[0]).toUserInfo.userId,
                    UserState.getInstance().getUser().getUserId())) {
                ToastHelper.showLongRes(R.string.off_mic_now);
                if (getActivity() != null) {
                    getActivity().finish();
                    QXRoute.isOnShow = false;
                    QXRoute.toLiveRoomActivity(getActivity(), new LiveRoomIntent(roomId, true));
                }
            }
        } else if (id == 100004) {
            // Pulled-out for the current user shows the pulled-out dialog.
            if (TextUtils.equals(fromType, "mic_anchor_pulled_in") && UserState.getInstance().getUser().isLogin()
                    && TextUtils.equals(((ChatMessagePullOut) args[0]).toUserInfo.userId,
                    UserState.getInstance().getUser().getUserId())) {
                MicPullHelper.showPulledOutDialog(getActivity(), getChildFragmentManager(), roomId);
            }
        } else if (id == 2145 || id == 2129) {
            // Both ids open the card of the given user.
            if (args != null && args.length > 0 && args[0] != null) {
                String userId = (String) args[0];
                if (roomInfoProvider != null) {
                    sendPkInvite(userId, roomId, roomInfoProvider.getChannel(), null);
                }
            }
        } else if (id == 2054) {
            // The list is cast unchecked; a null list is ignored by setAudienceAdapter.
            if (args != null && args.length > 0) {
                setAudienceAdapter((ArrayList<LiveRoomAudienceItem>) args[0]);
            }
        } else if (id == 2226) {
            // Only opened while the fragment is visible.
            if (isVisible() && getFragmentManager() != null) {
                ZaltaVikMsgDialog.newInstance(roomId, 0).show(getFragmentManager(), "HeatMsgStatementDialog");
            }
        } else if (id == 500007) {
            // Handled by status in handlePkAnchor.
            handlePkAnchor((ChatMessagePKAnchor) args[0]);
        } else if (id == 1921) {
            // @ messages need at least three arguments, with the content at index 0 and the sender
            // id at index 2; an optional fourth argument is kept as extra data.
            if (args != null && args.length >= 3 && args[0] != null) {
                if (atBubbleVS == null) {
                    return;
                }
                ChatMessageAllContent content = (ChatMessageAllContent) args[0];
                AtBubbleView.AtBubbleMessage atMessage = new AtBubbleView.AtBubbleMessage();
                atMessage.id = (String) args[2];
                atMessage.content = content;
                if (args.length > 3) {
                    atMessage.extra = args[3];
                }
                // The bubble view is inflated once with a countdown callback, where type 1 uses
                // remainSeconds and falls back to the default when it does not parse, and the
                // interceptor; every message is then added and the view brought to the front.
                if (atBubbleView == null) {
                    atBubbleView = (AtBubbleView) atBubbleVS.inflate();
                    atBubbleView.setCountDownTimerCallBack(new AtBubbleView.CountDownCallback() {
                        @Override
                        public long onCountDown(AtBubbleView.AtBubbleMessage message, long defaultSeconds) {
                            ChatMessageAllContent messageContent = message.content;
                            if (messageContent.type == 1) {
                                try {
                                    return Long.parseLong(messageContent.remainSeconds);
                                } catch (Exception e) {
                                    return defaultSeconds;
                                }
                            }
                            return defaultSeconds;
                        }
                    });
                    atBubbleView.setAtMessageInterceptor((message, state) -> interceptAtMessage(message, state));
                }
                atBubbleView.addAtBubbleMsg(atMessage);
                atBubbleView.bringToFront();
            }
        } else if (id == 700091 || id == 700099) {
            // 700091 and 700099 pass false, 700100 passes true; a payload of the wrong type is
            // printed and ignored.
            if (args.length > 0) {
                if (ixnoZaPresenter != null) {
                    try {
                        ixnoZaPresenter.onHotRankMessage((ChatMessageHotRank) args[0], false);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == 700100) {
            if (args.length > 0) {
                if (ixnoZaPresenter != null) {
                    try {
                        ixnoZaPresenter.onHotRankMessage((ChatMessageHotRank) args[0], true);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == R.id.START_NEW_PK) {
            // Needs exactly three arguments; wrong types fall back to no anchor, no PK id and
            // match type 0, and match type 0 opens the search dialog with true.
            if (args != null && args.length == 3) {
                SearchAnchorData anchorData;
                if (args[0] != null && args[0] instanceof SearchAnchorData) {
                    anchorData = (SearchAnchorData) args[0];
                } else {
                    anchorData = null;
                }
                String pkId = nullText;
                if (args[1] != null && args[1] instanceof String) {
                    pkId = (String) args[1];
                }
                int matchType;
                if (args[2] != null && args[2] instanceof Integer) {
                    matchType = (Integer) args[2];
                } else {
                    matchType = 0;
                }
                CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                        String.format(Locale.CHINA,
                                "消息:START_NEW_PK 在赛一局 pkId:%s, matchType:%d, anchorData:%s",
                                pkId, matchType, anchorData != null ? anchorData.toString() : "null"));
                WaitingPkDialog dialog = WaitingPkDialog.newSearchInstance(anchorData, pkId, matchType == 0);
                dialog.markInvited();
                dialog.show(getChildFragmentManager(), "AnchorWaitingPKDialog");
            }
        } else if (id == 2234) {
            // Accepts either (userId, dismissListener) or just userId, and opens the matching
            // card.
            if (isAdded() && isVisible() && args != null) {
                if (args.length == 2) {
                    if (args[0] instanceof String && args[1] instanceof ProfileAbsCardDialog.DismissListener) {
                        String userId = (String) args[0];
                        ProfileAbsCardDialog.DismissListener dismissListener = (ProfileAbsCardDialog.DismissListener) args[1];
                        if (roomInfoProvider != null) {
                            sendPkInvite(userId, roomId, roomInfoProvider.getChannel(), dismissListener);
                        }
                    }
                } else if (args.length == 1 && args[0] instanceof String) {
                    String userId = (String) args[0];
                    if (roomInfoProvider != null) {
                        sendPkInvite(userId, roomId, roomInfoProvider.getChannel(), null);
                    }
                }
            }
        } else if (id == 700095) {
            // Updates the live score in the user info view.
            if (isAdded() && isVisible() && args != null && args.length > 0) {
                ChatMessageContributionInfo.OpInfo opInfo = ((ChatMessageContributionInfo) args[0]).opInfo;
                if (opInfo != null) {
                    if (mUserInfoView != null) {
                        mUserInfoView.setContribute(opInfo.live_score);
                    }
                }
            }
        } else if (id == 400003) {
            // Refreshes the public act board from the message.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            ChatMessagePublicActRefresh message = (ChatMessagePublicActRefresh) args[0];
            if (message != null && message.opInfo != null) {
                onPublicActInfo(message.opInfo.getPublicLiveInfo());
            }
        } else if (id == 400005) {
            // Handled elsewhere
        } else if (id == 400004) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            // Shows the extension message dialog first, then refreshes the board.
            ChatMessagePublicActExtended message = (ChatMessagePublicActExtended) args[0];
            if (message != null && message.opInfo != null) {
                PublicActMsgDialog.showMessage(getActivity(), message.opInfo.publicLiveExtendMsg);
                onPublicActInfo(message.opInfo.getPublicLiveInfo());
            }
        } else if (id == 2138) {
            // Opens the contribution rank dialog only with a non-empty rank tab, selecting the
            // action's type when present.
            if (isAdded() && isVisible() && args != null && args.length >= 2 && args[0] instanceof String
                    && args[1] instanceof UserCardData.TopUserInfo.ActionType) {
                String anchorId = (String) args[0];
                UserCardData.TopUserInfo.ActionType actionType = (UserCardData.TopUserInfo.ActionType) args[1];
                List<RankTabBean> rankTab = actionType.rankTab;
                if (rankTab != null && !rankTab.isEmpty()) {
                    ContributionRankDialog dialog = ContributionRankDialog.newInstance(false, true, anchorId, liveId, actionType.rankTab,
                            actionType.isShow > 0, Boolean.FALSE, roomInfo != null ? roomInfo.isAudioLiveHost() : 0);
                    dialog.setSelectedType(actionType.type != null ? actionType.type : emptyText);
                    dialog.show(getFragmentManager(), className);
                }
            }
        } else if (id == 2137) {
            // Opens the audience list in audience mode, with list and hero types taken from the
            // arguments when they are Integers.
            if (isAdded() && isVisible() && args != null && args.length >= 2) {
                AudienceListDialog audienceDialog = AudienceListDialog.newInstance();
                audienceDialog.setAudienceMode(true);
                audienceDialog.setRoomInfoProvider(roomInfoProvider);
                if (args[0] instanceof Integer) {
                    audienceDialog.setAudienceListType((Integer) args[0]);
                }
                if (args[1] instanceof Integer) {
                    audienceDialog.setHeroListType((Integer) args[1]);
                }
                audienceDialog.setAnchor(true);
                audienceDialog.show(getFragmentManager(), className);
                audienceDialog.setOnCloseListener(new AudienceListDialog.OnCloseListener() {
                    @Override
                    public void close() {}
                });
            }
        } else if (id == 2139) {
            // Opens the audience list in non-audience mode with the list and hero types from the
            // arguments.
            AudienceListDialog audienceDialog = AudienceListDialog.newInstance();
            audienceDialog.setAudienceMode(false);
            audienceDialog.setRoomInfoProvider(roomInfoProvider);
            if (args[0] instanceof Integer) {
                audienceDialog.setAudienceListType((Integer) args[0]);
            }
            if (args[1] instanceof Integer) {
                audienceDialog.setHeroListType((Integer) args[1]);
            }
            audienceDialog.setAnchor(true);
            audienceDialog.show(getFragmentManager(), className);
            audienceDialog.setOnCloseListener(new AudienceListDialog.OnCloseListener() {
                @Override
                public void close() {}
            });
        } else if (id == 2239) {
            // Pauses both fly-screen models through their static flags.
            FlyScreenModel.isPaused = true;
            FlyScreenGiftModel.isPaused = true;
        } else if (id == 2236) {
            // Resumes each model that exists and is paused, calling FlyScreenQueue.resume once for
            // each.
            if (flyScreenController != null && FlyScreenModel.isPaused) {
                FlyScreenModel.isPaused = false;
                FlyScreenQueue.resume();
            }
            if (flyScreenGiftController != null && FlyScreenGiftModel.isPaused) {
                FlyScreenGiftModel.isPaused = false;
                FlyScreenQueue.resume();
            }
        } else if (id == 3005) {
            // Shows any lottery result of a valid type; 2144 below shows only finished ones.
            queryLottery(true);
        } else if (id == 3003) {
            // Handled elsewhere
        } else if (id == 1100006) {
            // Ignored when task complete is disabled; otherwise the text shows in the bubble and
            // the message also enters the chat list as channel 1100006.
            if (!taskCompleteEnabled || !isAdded() || getActivity() == null) {
                return;
            }
            if (args != null && args.length > 0 && args[0] != null) {
                ChatMessageAnchorTaskComplete message = (ChatMessageAnchorTaskComplete) args[0];
                if (message.opInfo != null) {
                    showTaskCompleteMessage(message.opInfo.chatMessageContent);
                    ChatChannel channel = new ChatChannel();
                    channel.type = 1100006;
                    channel.payload = message;
                    if (chatListController != null) {
                        chatListController.handleMessage(channel);
                    }
                }
            }
        } else if (id == 2207) {
            if (chatListController != null) {
                // Same call as the bottom chat button.
                chatListController.refreshAndStop();
            }
        } else if (id == 400001) {
            if (args == null || args.length <= 0 || args[0] == null
                    || !(args[0] instanceof ChatMessageOnlineAudience)) {
                return;
            }
            // The online count goes to the audience label and to the floating window.
            ChatMessageOnlineAudience message = (ChatMessageOnlineAudience) args[0];
            if (message.opInfo != null) {
                setAudienceNum("" + message.opInfo.onlineNum);
            }
            if (floatingWindow != null && message.opInfo != null) {
                floatingWindow.setAudienceNum("" + message.opInfo.onlineNum);
            }
        } else if (id == 2144) {
            queryLottery(false);
        } else if (id == 700118) {
            if (args == null) {
                return;
            }
            // A season alert with a description or detail opens the alert dialog. Its action
            // builds actionType + "?url=" + the URL-encoded url followed by the user id; if UTF-8
            // encoding fails the action string is null.
            if (args[0] != null && args[0] instanceof ChatMessageAnchorSeasonAlert) {
                ChatMessageAnchorSeasonAlert data = (ChatMessageAnchorSeasonAlert) args[0];
                Logger2.info(LiveShowFragment.class.getSimpleName(),
                        "##didReceivedNotification##ChatMessageAnchorSeasonAlert=" + data);
                ChatMessageAnchorSeasonAlert.SeasonAlertOpInfoBean seasonBean = data.opInfo;
                if (seasonBean != null && (!TextUtils.isEmpty(seasonBean.season_desc)
                        || !TextUtils.isEmpty(seasonBean.season_detail))) {
                    Logger2.info(LiveShowFragment.class.getSimpleName(),
                            "##didReceivedNotification##ChatMessageAnchorSeasonAlert.SeasonAlertOpInfoBean=" + seasonBean);
                    String desc = seasonBean.season_desc;
                    String descDetail = seasonBean.season_detail;
                    String icon = seasonBean.season_icon;
                    SeasonAlertDialog.Companion.show(getActivity(), desc, descDetail, icon, new SeasonAlertCallback() {
                        @Override
                        public void onActionClick(View parent) {
                            ChatMessageAnchorSeasonAlert.SeasonAlertAction action = seasonBean.action;
                            if (action != null) {
                                String actionStr;
                                try {
                                    actionStr = action.actionType + "?url="
                                            + URLEncoder.encode(action.url + LiveRoomState.getInstance().getUserId(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    actionStr = null;
                                }
                                ActionRouter.getInstance().handleAction(parent.getContext(), actionStr, null);
                            }
                        }

                        @Override
                        public void onDismiss(View parent) {}

                        @Override
                        public void onTextChanged(View parent, String text) {}

                        @Override
                        public void onCancel(View parent) {}
                    });
                }
            }
        } else if (id == 200001) {
            if (args == null || args.length <= 0 || !(args[0] instanceof ChatMessageOnlineOffline)) {
                return;
            }
            // Entry barrage for the floating window: the nickname followed by a fixed suffix.
            ChatMessageOnlineOffline message = (ChatMessageOnlineOffline) args[0];
            String nickName = nullText;
            if (message != null && message.opUserInfo != null) {
                if (message.opUserInfo.nickName != null) {
                    nickName = message.opUserInfo.nickName;
                }
            }
            showBarrageMessage(nickName + " 进来了");
        } else if (id == 2255) {
            if (args == null || args.length <= 0) {
                return;
            }
            // The argument's text becomes a barrage as it is.
            showBarrageMessage(args[0].toString());
        } else if (id == 102001) {
            if (args == null || args.length <= 0 || !(args[0] instanceof ChatMessageSendGift)) {
                return;
            }
            // All-platform gifts show only when sent to the current user. num and price are
            // parsed, with 0 for missing or non-positive values, so nick "Ann", name "Rose", num
            // "3" and price "10" give "Ann 送出 Rosex3(10)".
            ChatMessageSendGift gift = (ChatMessageSendGift) args[0];
            if (TextUtils.equals("1", gift.opInfo.isAllPlatformGift)
                    && !TextUtils.equals(LiveRoomState.getInstance().getUserId(), gift.toUserInfo.userId)) {
                return;
            }
            String nickName = gift.opUserInfo.nickName;
            int num = gift.opInfo.num != null && Integer.parseInt(gift.opInfo.num) > 0
                    ? Integer.parseInt(gift.opInfo.num) : 0;
            int price = gift.opInfo.price != null && Integer.parseInt(gift.opInfo.price) > 0
                    ? Integer.parseInt(gift.opInfo.price) : 0;
            String name = gift.opInfo.name;
            showBarrageMessage(nickName + " 送出 " + name + "x" + num + "(" + price + ")");
        } else if (id == 300001) {
            if (args == null || args.length <= 0 || !(args[0] instanceof ChatMessagePublic)) {
                return;
            }
            // Only the text items of a public message are joined, in order, as the barrage.
            ChatMessagePublic message = (ChatMessagePublic) args[0];
            StringBuilder builder = new StringBuilder();
            int size = message.opInfo.chatMessageContent.items.size();
            for (int i = 0; i < size; i++) {
                ChatMessageAllContent.ChatMessageItem item = message.opInfo.chatMessageContent.items.get(i);
                if (TextUtils.equals(item.type, "text")) {
                    builder.append(item.content);
                }
            }
            showBarrageMessage(builder.toString());
        } else if (id == 7609) {
            // PK info aimed at the current user clears the filter manager's PK state.
            if (args != null && args.length > 0 && args[0] instanceof ChatMessagePKInfo) {
                ChatMessagePKInfo info = (ChatMessagePKInfo) args[0];
                if (info != null) {
                    ChatMessagePKInfo.ToUserInfo toUserInfo = info.toUserInfo;
                    if (toUserInfo != null && !TextUtils.isEmpty(toUserInfo.userId)
                            && TextUtils.equals(info.toUserInfo.userId, UserSession.getUserId())) {
                        FilterManager.Companion.clearPk();
                    }
                }
            }
        } else if (id == 1100004) {
            if (args == null || args.length <= 0 || !(args[0] instanceof ChatMessageMicToast)) {
                return;
            }
            // A mic toast with an action type routes that action.
            ChatMessageMicToast message = (ChatMessageMicToast) args[0];
            if (message != null && message.opInfo != null && message.opInfo.actionType != null) {
                ActionRouter.getInstance().handleAction(context, message.opInfo.actionType.getActionString());
            }
        } else if (id == 103001) {
            // Birthday danmu runs only while its controller exists and is not paused; the text is
            // a public message's msg or a speak message's content, and empty text is ignored.
            if (speakDanmuController == null || speakDanmuController.isPaused()) {
                return;
            }
            if (args != null && args.length > 0 && args[0] != null) {
                String danmuText = emptyText;
                Object obj = args[0];
                if (obj instanceof ChatMessagePublic) {
                    ChatMessagePublic message = (ChatMessagePublic) obj;
                    if (message.opInfo != null && !TextUtils.isEmpty(message.opInfo.msg)) {
                        danmuText = message.opInfo.msg;
                    }
                } else if (obj instanceof ChatMessageSpeak) {
                    ChatMessageSpeak message = (ChatMessageSpeak) obj;
                    if (message.opInfo != null && !TextUtils.isEmpty(message.opInfo.content)) {
                        danmuText = message.opInfo.content;
                    }
                }
                if (!TextUtils.isEmpty(danmuText)) {
                    speakDanmuController.addDanmu(danmuText);
                }
            }
        } else if (id == 703000) {
            // Updates the birthday barrage from the message.
            if (args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMessageBirthPartyUpdate) {
                ChatMessageBirthPartyUpdate message = (ChatMessageBirthPartyUpdate) args[0];
                if (message != null && message.opInfo != null) {
                    showBirthPartyBarrage(message.opInfo.barrage);
                }
            }
        } else if (id == 704000) {
            // Applies the room inner frame from the message.
            if (args != null && args.length > 0 && args[0] != null && args[0] instanceof ChatMessageBirthPartyUpdate) {
                ChatMessageBirthPartyUpdate message = (ChatMessageBirthPartyUpdate) args[0];
                if (message != null && message.opInfo != null) {
                    handleRoomInnerFrame(message.opInfo.roomInnerFrame);
                }
            }
        } else if (args != null && args.length > 0 && args[0] != null && args[0] instanceof String) {
            String url = (String) args[0];
            if (!TextUtils.isEmpty(url)) {
                if (getActivity() == null || 2 != liveMode) {
                    return;
                }
                openLink(url);
            }
        }
    }

    /**
     * The tag is reused by handlePkAnchor to find and dismiss this dialog on cancel.
     */
    public final void showPkAcceptDialog(ChatMessagePKAnchor.OpInfoBean opInfo) {
        AcceptPkDialog.newInstance(opInfo).show(getChildFragmentManager(), "MisaNexAcceptDialog");
    }

    /**
     * A Y of 0 or less is taken as not yet laid out, so the tip waits for the next global layout
     * and the listener removes itself after one run.
     */
    public final void showTipWhenLaidOut(View specificView, CharSequence text) {
        if (specificView != null && isVisible() && getActivity() != null) {
            if (specificView.getY() <= 0.0F) {
                specificView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        showTipOnView(specificView, text);
                        specificView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                showTipOnView(specificView, text);
            }
        }
    }

    /**
     * Updates the anchor icon background and head frame in the user info view.
     */
    @Override
    public void onAnchorIconChanged(String backgroundIcon, String headIcon) {
        mUserInfoView.setAnchorIconBg(backgroundIcon);
        mUserInfoView.setSdvFrameBg(headIcon);
    }

    /**
     * Mode 2 opens the mic room edit dialog; other modes open the board for this live if the board
     * controller exists.
     */
    @Override
    public void showNotice() {
        if (2 == liveMode) {
            MicRoomEditDialog.Factory.newAudioInstance(getRoomId(), true).show(getChildFragmentManager(), "MicRoomEditDialog");
            return;
        }
        if (galriTec != null) {
            galriTec.showBoard(getChildFragmentManager(), liveId);
        }
    }

    /**
     * OK stops with reason "1" and the given source and dismisses the floating window; cancel only
     * closes. dismissAllowingStateLoss lets both close after state was saved.
     */
    public final void showStopLiveConfirm(String closeFrom) {
        CommonShowDialog dialog = CommonShowDialog.create();
        dialog.setContent(getString(R.string.alert_stop_live));
        dialog.setCancelText("取消");
        dialog.setCancelColor(ContextCompat.getColor(getContext(), R.color.app_text_tertiary_color));
        dialog.setOkText("结束直播");
        dialog.setOkColor(ContextCompat.getColor(getContext(), R.color.app_text_secondary_color));
        dialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                dialog.dismissAllowingStateLoss();
                stopLiveWithReason("1", closeFrom);
                if (floatingWindow != null) {
                    floatingWindow.dismiss();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getChildFragmentManager(), "CommonDialogFragment");
    }

    /**
     * On a change, mute follows audio mode, except that while the presenter is muted only a switch
     * into audio mode is applied; presenter muted with audio mode off leaves the mute alone. The
     * mute button is hidden in audio mode.
     */
    @Override
    public void openPlaceholder() {
        PlaceHolderSelectDialog.newInstance().setUseListener(new PlaceHolderUseListener() {
            @Override
            public void onUseChanged(boolean isAudioMode) {
                boolean isLinkMicStatus = liveRoomPresenter != null && liveRoomPresenter.muted;
                if (getLiveController() != null && (!isLinkMicStatus || isAudioMode)) {
                    getLiveController().setMuted(isAudioMode);
                }
                if (bottomView != null) {
                    bottomView.setShowMute(!isAudioMode);
                }
            }
        }).show(getChildFragmentManager(), "PlaceHolderSelectDialog");
    }

    /**
     * Dismisses itself when the countdown finishes, if the activity is still there.
     */
    public void showCountdownDialog() {
        countdownDialog = new CountdownDialog(getActivity());
        countdownDialog.setFinishListener(new CountdownDialog.FinishListener() {
            @Override
            public void onCountdownFinished() {
                if (countdownDialog != null && getActivity() != null) {
                    countdownDialog.dismiss();
                }
            }
        });
        countdownDialog.show();
    }

    /**
     * Only the message reaches the dialog, as its title, posted to the UI thread; title is not
     * used.
     */
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> showConfirmDialog(message, onClickListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Effects with no id or id "0" are skipped; others are loaded as a stick model, and failures
     * are logged.
     */
    public final void showVirtualEffect(ChatMessageVirtual message) {
        if (message != null) {
            ChatMessageVirtual.OpInfo opInfo = message.opInfo;
            if (opInfo != null && opInfo.effect_info != null
                    && opInfo.effect_info.app_android != null
                    && !TextUtils.isEmpty(opInfo.effect_info.app_android.effectId)
                    && !TextUtils.equals(opInfo.effect_info.app_android.effectId, "0")) {
                StickModel model = new StickModel();
                model.effectId = opInfo.effect_info.app_android.effectId;
                model.isPk = opInfo.isPk;
                CallbackRegistry.getInstance().log("qxlivelog-ui", className, "查询虚拟穿戴礼物, virtualId=" + model.effectId);
                try {
                    VirtualFileHelper.loadStickEffects(getActivity(), model);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackRegistry.getInstance().log("qxlivelog-ui", className,
                            "查询虚拟穿戴方法发生异常 reason=" + e.getMessage());
                }
            }
        }
    }

    /**
     * A launched PK adds its pendant data to the H5 pendant container.
     */
    public final void showPkLaunchDialog() {
        LaunchPkDialog dialog = LaunchPkDialog.newInstance(roomId);
        dialog.setOnLaunchListener(new LaunchPkDialog.OnLaunchListener() {
            @Override
            public void onLaunched(String pendantData) {
                QXWebMsgManger.getInstance().increasePendant(pendantData, Const.PENDANT_CONTAINER_FROM_H5);
            }
        });
        dialog.show(getChildFragmentManager(), "MisaNexLaunchDialog");
    }

    /**
     * Same split as sendPkInvite without channel or listener: the anchor card for the anchor's id,
     * a user card for anyone else.
     */
    @Override
    public void sendMessage(String userId, String fromRoomId, String userNickName, String userIcon) {
        if (roomInfoProvider == null) {
            return;
        }
        if (TextUtils.equals(userId, roomInfoProvider.getUserId())) {
            ProfileAnchorCardDialog.newInstance(0, 0, getChildFragmentManager()).setData(userId, fromRoomId, true, true, userIcon);
        } else {
            UserCardDialog.createWithState(0, 0, getChildFragmentManager()).setUserInfo(userId, fromRoomId, userIcon);
        }
    }

    /**
     * Bag items by entity type: 2 by subType ("1" log dialog, "4" extension card that needs
     * network, "3" rocket, "2" refused, others an error toast), 3 noble, 4 guard, 6 package buy or
     * use. Types 3 and 4 read roomInfo, so room info must have arrived.
     */
    @Override
    public void openGameSettings() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className, "互动玩法:打开背包");
        GiftBagDialog giftBagDialog = GiftBagDialog.newInstance();
        giftBagDialog.setListener(new GiftBagDialog.BagItemListener() {
            @Override
            public void onBagItemSelected(IBagEntity data) {
                int entityType = data.entityType();
                if (entityType == 2) {
                    if (!(data instanceof BagEntity)) {
                        return;
                    }
                    BagEntity giftEntity = (BagEntity) data;
                    if (TextUtils.equals("1", giftEntity.subType)) {
                        // The bag dialog is closed only while the activity is alive and not
                        // finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            giftBagDialog.dismissAllowingStateLoss();
                        }
                        PelvaRexLogDialog.newInstance().showDialog(getChildFragmentManager());
                    } else if (TextUtils.equals("4", giftEntity.subType)) {
                        if (!AppHelper.isNetworkAvailable()) {
                            ToastHelper.showText(getContext().getString(R.string.extension_network_error));
                            return;
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            giftBagDialog.dismissAllowingStateLoss();
                        }
                        ExtensionManager.getInstance().showCard(new WeakReference<>(getActivity()), giftEntity);
                    } else if (TextUtils.equals("3", giftEntity.subType)) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            giftBagDialog.dismissAllowingStateLoss();
                        }
                        new RocketUseDialog.RocketUseBuilder().setRocketId(data.productId()).setName(data.name())
                                .setMaxNum(giftEntity.getProductNum()).setImageUrl(data.imageUrl())
                                .setDesc(giftEntity.description).build()
                                .show(getFragmentManager(), "OpenRocketCardDialog");
                    } else if (TextUtils.equals("2", giftEntity.subType)) {
                        ToastHelper.showText("主播直播中无法使用全站喊话道具");
                    } else {
                        ToastHelper.showText(getContext().getString(R.string.gift_props_error_subtype));
                    }
                } else if (entityType == 3) {
                    if (!(data instanceof BagEntity)) {
                        return;
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        giftBagDialog.dismissAllowingStateLoss();
                    }
                    // The noble dialog gets the room id as target and the anchor id as package id.
                    BaseUseDialog.BaseUseDialogBuilder builder = new UseNobleDialog.UseNobleDialogBuilder()
                            .setTargetId(roomInfo.getRoomInfo().getRoomId())
                            .setPackageId(roomInfo.getAnchorInfo().getUserId())
                            .setBadgeId(data.productId()).setSubtitle(data.name());
                    BagEntity bagEntity = (BagEntity) data;
                    builder.setTitle(bagEntity.getExpireTime()).setQuantity(NumberUtils.parseInt(bagEntity.getLevel()))
                            .build()
                            .show(getChildFragmentManager(), "OpenPropsBaseDialog");
                } else if (entityType == 4) {
                    if (!(data instanceof BagEntity)) {
                        return;
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        giftBagDialog.dismissAllowingStateLoss();
                    }
                    BagEntity bagEntity = (BagEntity) data;
                    new GuardUseDialog.GuardUseBuilder().setProductId(data.productId())
                            .setRoomId(roomInfo.getRoomInfo().getRoomId())
                            .setUserId(roomInfo.getAnchorInfo().getUserId())
                            .setName(data.name()).setExpireTime(bagEntity.getExpireTime())
                            .setLevel(NumberUtils.parseInt(bagEntity.getLevel()))
                            .setLiveId(liveId).build()
                            .show(getChildFragmentManager(), "OpenPropsBaseDialog");
                } else if (entityType == 6) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        giftBagDialog.dismissAllowingStateLoss();
                    }
                    // For-sale items are cast to PresentPack; others open the use dialog.
                    if (data.isForSale()) {
                        new BuyPackageDialog.BuyPackageDialogBuilder().setPack((PresentPack) data).setSource("").setForSale(true)
                                .build()
                                .show(getChildFragmentManager(), "OpenPropsBaseDialog");
                    } else {
                        new UsePackageDialog.UsePackageDialogBuilder().setName(data.name()).setPackageId(data.productId())
                                .build()
                                .show(getChildFragmentManager(), "OpenPropsBaseDialog");
                    }
                }
            }
        });
        // Keeps the same dialog from being added twice.
        if (!giftBagDialog.isAdded()) {
            giftBagDialog.show(getChildFragmentManager(), "GiftDialogFragment");
        }
    }

    /**
     * Does nothing when there is no tip.
     */
    public void removeLianmaiTip() {
        if (lianMaiTipView != null) {
            mContainer.removeView(lianMaiTipView);
            lianMaiTipView = null;
        }
    }

    /**
     * Logs the caller's stack. A dialog opens only if the room is not closed and none is showing,
     * and the flag is set before posting, so a second call in between is refused.
     */
    public void showLiveErrorDialog(String message, String closeReason, String closeFrom) {
        CallbackRegistry.getInstance().log("qxlivelog-rtc", className,
                "直播出错弹框 msg:" + message + " stack:" + Log.getStackTraceString(new Throwable()));
        if (getActivity() != null && !liveClosed && !errorDialogShowing) {
            errorDialogShowing = true;
            getActivity().runOnUiThread(() -> showErrorDialog(message, closeReason, closeFrom));
        }
    }

    /**
     * Needs the anchor id from room info; without it a toast is shown.
     */
    @Override
    public void openPublicChat() {
        if (roomInfo != null && roomInfo.getAnchorInfo() != null && !TextUtils.isEmpty(roomInfo.getAnchorInfo().getUserId())) {
            ApplyForUpMicDialog.Companion.newInstance(1, roomInfo.getAnchorInfo().getUserId(), true)
                    .show(getChildFragmentManager(), "ApplyForMicFragment");
            return;
        }
        ToastHelper.showText("参数错误，请稍后再试");
    }

    /**
     * The flag is passed as it is as the mute state of the controller and floating window.
     */
    @Override
    public void setRecordOn(boolean on) {
        if (getLiveController() != null) {
            getLiveController().setMuted(on);
        }
        if (floatingWindow != null) {
            floatingWindow.setMicMuted(on);
        }
    }

    /** The chat list back in its default (half-screen) mode after a layout change. */
    public final void showChatList() {
        if (chatListController != null) {
            chatListController.setMode(0);
        }
    }

    /**
     * fullScreen true gives a fixed-height chat and a danmu placed by the full-screen margin;
     * false gives the half-screen layout with the danmu above the chat container. The gift
     * container gets a 24dp bottom margin in both.
     */
    public void updateChatLayout(boolean fullScreen) {
        halfScreen = !fullScreen;
        showChatList();
        if (continueGiftContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) continueGiftContainer.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 24.0F);
            continueGiftContainer.setLayoutParams(layoutParams);
        }
        if (danmuView != null && danmuView.getView() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmuView.getView().getLayoutParams();
            if (fullScreen) {
                layoutParams.bottomMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.speak_danmu_fullscreen_marginbottom_v);
                layoutParams.removeRule(RelativeLayout.ABOVE);
            } else {
                layoutParams.bottomMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.speak_danmu_halfscreen_marginbottom_v);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.public_chat_container);
            }
            danmuView.getView().setLayoutParams(layoutParams);
        }
        if (fullScreen) {
            if (mChatContainerView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatContainerView.getLayoutParams();
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.chat_list_height);
                mChatContainerView.setLayoutParams(layoutParams);
            }
        } else {
            // Half-screen chat height is set after the bottom bar is laid out: its top minus
            // min(width, height) * 8 / 9 minus 150dp. At 1080 x 2340, density 3 and bottom top
            // 2200: 2200 - 960 - 420 - 30 = 790.
            int defaultChatListHeight = Math.min(DensityUtils.getDisplayWidth(getContext()),
                    DensityUtils.getDisplayHeight(getContext())) * 8 / 9;
            if (bottomView != null) {
                bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (bottomView != null) {
                            // Removed first, so the height is set only once per call.
                            bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int chatListHeight = bottomView.getTop() - defaultChatListHeight
                                    - DensityUtils.dp2px(getContext(), 140.0F)
                                    - DensityUtils.dp2px(getContext(), 10.0F);
                            if (mChatContainerView != null) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mChatContainerView.getLayoutParams();
                                layoutParams.height = chatListHeight;
                                mChatContainerView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A container tap closes the share panel, the audience label opens the list, the feedback text
     * hides itself, and the fans button opens the fans container.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gesture_guide:
                if (mShareView.getVisibility() == View.VISIBLE) {
                    hideShareView();
                }
                break;
            case R.id.iv_audience_view:
                showAudienceDialog(audienceView);
                break;
            case R.id.livecover_feedback:
                CallbackRegistry.getInstance().log("qxlivelog-ui", className, "点击反馈卡顿");
                if (mLiveCoverFeed != null) {
                    mLiveCoverFeed.setVisibility(View.GONE);
                }
                break;
            case R.id.show_fans_btn:
                if (anchorInfo != null) {
                    JalsaRiaDialogs.getInstance().showContainer(getFragmentManager(), UserSession.getUserId(),
                            anchorInfo.getNickName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order: presenter first, then arguments, polling and, on a fresh start only, the countdown
     * dialog. The web core learns the room id with no user yet; the 2179 handler supplies the
     * anchor later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveRoomPresenter = new ChatRoomPresenter(this);
        liveRoomPresenter.attach(this);
        if (getArguments() != null) {
            liveId = getArguments().getString("argument_live_id");
            roomId = getArguments().getString("argument_room_id");
            liveMode = getArguments().getInt("argument_live_mode");
            fromType = getArguments().getString("argument_from_type");
            QXWebCore.getInstance().setRoomInfo(null, roomId);
        }
        startPolling();
        if (savedInstanceState == null) {
            showCountdownDialog();
        }
        // Static flag read by the share view.
        ShareView.isFromAnchor = true;
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("rpage", "xc_liveroom");
        PingbackReporter.sendPageShowWithParams(extraParams);
    }

    /**
     * Binds after the superclass inflates the layout, so bound views exist from onViewCreated on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Live state 2 on destroy; onViewCreated set it to 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserState.getInstance().setLiveState(2);
    }

    /**
     * After unbind the bound fields are null, so clearTaskComplete and later steps skip them.
     * chatListController is released without a check, which needs onViewCreated to have run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (floatingWindow != null) {
            floatingWindow.dismiss();
        }
        unbinder.unbind();
        if (bubbleManager != null) {
            bubbleManager.clearBubbles();
        }
        // Clears the shared room state here, and later the rank, board, pendant, fly screens and
        // PK flag, so the next room does not see this one's data.
        LiveRoomState.getInstance().clear();
        dismissCountdownDialog();
        clearTaskComplete();
        FlyScreenQueue.setFlyScreenController(null);
        FlyScreenQueue.setGiftController(null);
        liveRoomPresenter.releaseChat();
        liveRoomPresenter.detach();
        if (playStatsReporter != null) {
            playStatsReporter.stop();
        }
        cancelPollTimer();
        if (birthPartyCountDown != null) {
            birthPartyCountDown.cancel();
        }
        if (birthPartyTimerAnim != null) {
            birthPartyTimerAnim.cancel();
        }
        if (flyScreenController != null) {
            flyScreenController.release();
        }
        if (flyScreenGiftController != null) {
            flyScreenGiftController.release();
        }
        if (flyScreenPkController != null) {
            flyScreenPkController.release();
        }
        if (flyScreenStreamController != null) {
            flyScreenStreamController.release();
        }
        ExtensionManager.getInstance().release();
        PkStateHolder.inPk = false;
        if (ixnoZaPresenter != null) {
            ixnoZaPresenter.release();
        }
        if (galriTec != null) {
            galriTec.release();
        }
        if (pendantView != null) {
            pendantView.clear();
        }
        if (vallaRexController != null) {
            vallaRexController = null;
        }
        chatListController.release();
        LiveRoomState.getInstance().setUsersRoles(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Resumes danmu and reads mirror and flash again from preferences and the controller.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (danmuView != null) {
            danmuView.resume();
        }
        isResumed = true;
        refreshMirrorState(false);
        refreshFlashState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initChatList comes first because initRoomViews adds welcome messages.
        initChatList();
        // Status bar padding on the container; the full-screen chat container gets the same height
        // as a negative top margin to reach under the status bar.
        int statusBarHeight = DensityUtils.getStatusBarHeight(context);
        if (getActivity() != null) {
            mContainer.setPadding(0, statusBarHeight, 0, 0);
        }
        View fullScreenChatContainer = view.findViewById(R.id.fl_full_screen_chat_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullScreenChatContainer.getLayoutParams();
        layoutParams.topMargin = -statusBarHeight;
        fullScreenChatContainer.setLayoutParams(layoutParams);
        if (getLiveController() != null) {
            getLiveController().initCameraGesture(mContainer);
        }
        mContainer.setOnClickListener(this);
        mUserInfoView.setOnClickListener(this);
        mUserInfoView.setCheckBtnClickListener(this);
        mUserInfoView.setOnInnerViewOnClickListener(this);
        mLiveCoverFeed.setOnClickListener(this);
        audienceView.setOnClickListener(this);
        chatListBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatListController.refreshAndStop();
            }
        });
        // Read before initRoomViews, which puts it into the share info.
        shareImagePath = CoverImageStore.INSTANCE.getCoverPath(getContext());
        mShareView.setOnShareListener(new ShareView.ShareClickListener() {
            @Override
            public void onShareDone() {
                hideShareView();
            }

            @Override
            public boolean canShare() {
                return true;
            }
        });
        initTimestamp();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("from", "LiveCover");
        // The bottom bar, bubble manager and VallaRex controller are set up before initRoomViews
        // runs.
        bottomView = (AnchorLiveRoomBottomView) view.findViewById(R.id.anchor_bottom_view);
        bottomView.setOnBottomStateChangeListener(this);
        bottomView.setLiveState(roomId, liveMode);
        BubbleView bubbleView = (BubbleView) view.findViewById(R.id.bubble_view);
        bubbleManager = new BottomNavigationBubbleManager(bubbleView, bottomView);
        bottomView.setBubbleManager(bubbleManager);
        view.findViewById(R.id.tv_game_live_tip).setVisibility(4 == liveMode ? View.VISIBLE : View.GONE);
        if (4 == liveMode) {
            floatingWindow = new FloatingWindow(this);
            floatingWindow.show();
        }
        vallaRexController = new AnchorVallaRexManager(getActivity(), roomId, vallarexHintView, vallarexCountDownTV, cancelVallarexIV);
        initRoomViews();
        // Requests the first page of 20 audience entries.
        ShowRequests.fetchAudienceList(roomId, liveId, 1, 20);
        ChatNotificationHandler.getInstance().setRoomIds(roomId, liveId);
        UserState.getInstance().setLiveState(1);
        pendantView = new QXPendantView(getActivity(), getLifecycle(), mWebViewContainer, true,
                Const.PENDANT_CONTAINER_FROM_ROOM);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorInfoRecyclerView.setLayoutManager(layoutManager);
        // 5dp of space to the right of each audience item.
        anchorInfoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                if (getContext() != null) {
                    outRect.right = DisplayUtils.dp2px(getContext(), 5.0F);
                }
            }
        });
        if (getLiveController() != null) {
            taskCompleteEnabled = getLiveController().isAnchorTaskEnabled();
        }
    }

    /**
     * end_time is epoch milliseconds; if it does not parse it stays 0 and nothing is shown. End =
     * now + 30500 starts a 30500 ms countdown and shows "(30s)".
     */
    public void showBirthPartyBarrage(ChatMessageBirthPartyUpdate.Barrage barrage) {
        if (barrage != null) {
            long endTime = 0L;
            try {
                endTime = Long.parseLong(barrage.end_time);
            } catch (Exception e) {}
            long remaining = endTime - System.currentTimeMillis();
            if (remaining > 0L) {
                startBirthPartyCountDown(remaining);
                birthPartyTipView.setVisibility(View.VISIBLE);
                birthPartyContent.setText(barrage.content);
                ImageHelper.displayUrlWithOptions(birthPartyBgView, barrage.bg_url,
                        new ImageOptions.Builder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
                birthPartyTimer.setText("(" + remaining / 1000L + "s)");
                // Scales from 1.0 to 1.2 over 500 ms and back again, until the countdown ends, so
                // the timer pulses once a second.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(birthPartyTimer, "scaleX", new float[]{1.0F, 1.2F});
                scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleX.setDuration(500L);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(birthPartyTimer, "scaleY", new float[]{1.0F, 1.2F});
                scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                scaleY.setRepeatMode(ObjectAnimator.REVERSE);
                scaleY.setDuration(500L);
                // Cancels the previous pulse before starting the new one.
                if (birthPartyTimerAnim != null) {
                    birthPartyTimerAnim.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY);
                set.start();
                birthPartyTimerAnim = set;
            }
        }
    }

    public final void showShareView() {
        if (mShareView != null && mShareView.getVisibility() == View.GONE) {
            mShareView.setVisibility(View.VISIBLE);
            mShareView.showButtons();
            mShareView.bringToFront();
            ShareAnimator.show(mShareView);
        }
    }

    /**
     * -1 means use the presenter's current mute; 1 shows both mute indicators and mutes the
     * controller, any other value hides them and unmutes. The red dot flag is always cleared.
     */
    @Override
    public void onMuteResult(int mute) {
        if (bottomView != null) {
            if (liveRoomPresenter != null) {
                if (mute == -1) {
                    mute = liveRoomPresenter.muted ? 1 : 0;
                }
                bottomView.setVolume(mute);
                if (muteStateView != null) {
                    muteStateView.setVisibility(mute == 1 ? View.VISIBLE : View.GONE);
                }
                if (mUserInfoView != null) {
                    mUserInfoView.setMuteStatus(mute == 1 ? View.VISIBLE : View.GONE);
                }
                CameraPrefs.setShowRedDot(false);
                if (getLiveController() != null) {
                    getLiveController().setMuted(mute == 1);
                }
            }
        }
    }

    /**
     * The stub is inflated once, then reused.
     */
    @Override
    public void showSpeakAllNotice(ChatMsgSpeakAllRoom allRoom) {
        if (speakPropView == null) {
            if (vsSpeakProp != null) {
                speakPropView = (SpeakPropView) vsSpeakProp.inflate();
            }
        }
        if (speakPropView != null) {
            speakPropView.show(allRoom);
        }
    }

    /**
     * Hides the bubble, drops the pending hide and empties the queued texts.
     */
    public final void clearTaskComplete() {
        if (taskCompleteBubbleView != null) {
            taskCompleteBubbleView.setVisibility(View.GONE);
        }
        if (taskCompleteHideTask != null) {
            AppHelper.removeCallbacks(taskCompleteHideTask);
        }
        if (taskCompleteQueue != null) {
            taskCompleteQueue.clear();
        }
    }

    /**
     * Each item's text is appended with its color, 0x333333 passed as fallback; 33 is
     * SPAN_EXCLUSIVE_EXCLUSIVE. A visible bubble queues the text; otherwise it shows for 5000 ms
     * and each queued text then for 3000 ms, so three quick messages show for 5, 3 and 3 seconds.
     * Any exception drops the message.
     */
    public final void showTaskCompleteMessage(ChatMessageAllContent chatMessageContent) {
        if (chatMessageContent != null && chatMessageContent.items != null) {
            try {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                int size = chatMessageContent.items.size();
                for (int index = 0; index < size; index++) {
                    ChatMessageAllContent.ChatMessageItem messageItem = chatMessageContent.items.get(index);
                    if (messageItem != null) {
                        String itemContent = StringUtils.nullToEmpty(messageItem.content);
                        int colorValue = StringUtils.parseColor(messageItem.color, 0x333333);
                        int start = spannableStringBuilder.length();
                        int end = itemContent.length() + start;
                        spannableStringBuilder.append(itemContent);
                        if (SpanUtils.isValidRange(spannableStringBuilder.length(), start, end)) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(colorValue), start, end, 33);
                        }
                    }
                }
                if (taskCompleteQueue == null) {
                    taskCompleteQueue = new ArrayList<>();
                }
                if (taskCompleteHideTask == null) {
                    taskCompleteHideTask = new Runnable() {
                        @Override
                        public void run() {
                            if (taskCompleteBubbleView != null) {
                                taskCompleteBubbleView.setVisibility(View.GONE);
                            }
                            if (taskCompleteQueue != null && !taskCompleteQueue.isEmpty()) {
                                SpannableStringBuilder next = taskCompleteQueue.remove(0);
                                if (next != null) {
                                    if (taskCompleteTextView != null) {
                                        taskCompleteTextView.setText(next);
                                    }
                                    showTaskCompleteBubble(3000);
                                }
                            }
                        }
                    };
                }
                if (taskCompleteBubbleView.getVisibility() == View.VISIBLE) {
                    taskCompleteQueue.add(spannableStringBuilder);
                } else {
                    if (taskCompleteTextView != null) {
                        taskCompleteTextView.setText(spannableStringBuilder);
                    }
                    showTaskCompleteBubble(5000);
                }
            } catch (Exception e) {}
        }
    }

    public void closeFloatingWindow() {
        if (floatingWindow != null && floatingWindow.isShowing()) {
            floatingWindow.dismiss();
        }
    }

    /**
     * The anchor's own id opens the anchor card with the channel, a flag that is false in visitor
     * mode, and the dismiss listener; other ids open a user card with channel and listener.
     */
    public final void sendPkInvite(String userId, String fromRoomId, String channel, ProfileAbsCardDialog.DismissListener dismissListener) {
        if (roomInfoProvider == null) {
            return;
        }
        if (TextUtils.equals(userId, roomInfoProvider.getUserId())) {
            ProfileAnchorCardDialog.newInstance(0, 0, getChildFragmentManager()).setDataWithListener(userId, fromRoomId, true, true, channel,
                    !isVisitorMode(), dismissListener);
        } else {
            UserCardDialog.createWithState(0, 0, getChildFragmentManager()).setUserInfoWithListener(userId, fromRoomId, channel, dismissListener);
        }
    }

    /**
     * Observes every id in notificationIds; unRegisterNotifications removes the same array.
     */
    @Override
    public void registerNotifications() {
        super.registerNotifications();
        for (int code : notificationIds) {
            NotificationCenter.getInstance().addObserver(this, code);
        }
        ChatNotificationHandler.getInstance().registerListeners();
    }

    /**
     * After the base handling, fetches the public act info for the current room item when it has a
     * room id.
     */
    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        super.onFullScreenChanged(isFullScreen);
        LiveRoomInfoItem roomInfoItem = getRoomInfo2();
        if (roomInfoItem != null && liveRoomPresenter != null && roomInfoItem.getRoomInfo() != null
                && !TextUtils.isEmpty(roomInfoItem.getRoomInfo().getRoomId())) {
            liveRoomPresenter.fetchPublicActInfo(roomInfoItem.getRoomInfo().getRoomId());
        }
    }

    /**
     * Status 1 opens the accept dialog, 2 and 4 toast a refusal, 3 an acceptance, and 5 a cancel
     * plus dismissing an open accept dialog found by tag.
     */
    public final void handlePkAnchor(ChatMessagePKAnchor message) {
        if (message != null && message.opInfo != null) {
            ChatMessagePKAnchor.OpInfoBean info = message.opInfo;
            int status = info.status;
            if (status == 1) {
                showPkAcceptDialog(info);
            } else if (status == 2 || status == 4) {
                ToastHelper.showLongRes(R.string.pk_tip_refuse);
            } else if (status == 3) {
                ToastHelper.showLongRes(R.string.pk_tip_accept);
            } else if (status == 5) {
                ToastHelper.showLongRes(R.string.pk_tip_cancel);
                Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag("MisaNexAcceptDialog");
                if (fragmentByTag instanceof BaseDialogFragment) {
                    ((BaseDialogFragment) fragmentByTag).dismiss();
                }
            }
        }
    }

    /**
     * The first list creates the adapter and its click handling; later lists replace the contents,
     * with change notifications off during the clear. An item bean with an id opens its card, any
     * other item opens the full audience list.
     */
    public void setAudienceAdapter(ArrayList<LiveRoomAudienceItem> list) {
        if (list != null && anchorInfoRecyclerView != null) {
            if (adapter == null) {
                adapter = new AudienceListAdapter(getContext(), list);
                anchorInfoRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                        if (item == null) {
                            return;
                        }
                        if (item instanceof LiveRoomAudienceUserList.ItemsBean) {
                            String userId = ((LiveRoomAudienceUserList.ItemsBean) item).getUserId();
                            if (!TextUtils.isEmpty(userId) && roomInfoProvider != null) {
                                sendPkInvite(userId, roomId, roomInfoProvider.getChannel(), null);
                            }
                        } else {
                            showAudienceDialog(view);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                        return false;
                    }
                });
            } else {
                adapter.setNotifyOnChange(false);
                adapter.clear();
                adapter.setNotifyOnChange(true);
                adapter.addAll(list);
            }
        }
    }

    /**
     * Counts that NumberUtils.toInt reads as below 20 show "<20"; larger counts are formatted.
     */
    public final void setAudienceNum(String audienceNum) {
        if (NumberUtils.toInt(audienceNum) < 20) {
            audienceView.setText("<20");
        } else {
            audienceView.setText(NumberUtils.formatCount(audienceNum, 1));
        }
    }

    public void dismissCountdownDialog() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }

    /**
     * Clears the chat list and adds the connect welcome; mode 4 also gets the game tip. Both use
     * channel type 1000010001.
     */
    public final void addWelcomeMessages() {
        ChatMessageWelcome connectWelcome = new ChatMessageWelcome();
        connectWelcome.welcomeMsg = getString(R.string.public_talk_connect_broadcast);
        ChatChannel connectChannel = new ChatChannel();
        connectChannel.type = 1000010001;
        connectChannel.payload = connectWelcome;
        ChatMessageWelcome gameWelcome = new ChatMessageWelcome();
        gameWelcome.welcomeMsg = getString(R.string.public_game_live_tips);
        ChatChannel gameChannel = new ChatChannel();
        gameChannel.type = 1000010001;
        gameChannel.payload = gameWelcome;
        if (chatListController != null) {
            chatListController.clearMessages();
            chatListController.handleMessage(connectChannel);
            if (4 == liveMode) {
                chatListController.handleMessage(gameChannel);
            }
        }
    }

    @Override
    public void refreshPush() {
        if (getLiveController() != null) {
            getLiveController().refreshPush();
        }
    }

    /**
     * The host activity acts as live controller only when it implements LiveEventListener;
     * otherwise null, which most callers check.
     */
    public final LiveEventListener getLiveController() {
        if (getActivity() != null && getActivity() instanceof LiveEventListener) {
            return (LiveEventListener) getActivity();
        }
        return null;
    }

    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes; the same base goes to the
     * user info timer and the chat list.
     */
    public final void updateTimestamp() {
        if (mUserInfoView == null) {
            return;
        }
        lastRefreshTime = SystemClock.elapsedRealtime();
        mUserInfoView.startTimer(lastRefreshTime);
        chatListController.refreshBaseTime();
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        for (int code : notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, code);
        }
        ChatNotificationHandler.getInstance().unregisterListeners();
    }

    /**
     * Flipping is refused while a placeholder is selected; the callback refreshes mirror and flash
     * after the switch.
     */
    @Override
    public void flipCamera() {
        if (PlaceHolderManager.INSTANCE.getSelectedType() != 0) {
            ToastHelper.showText("垫片生效中，无法进行翻转操作");
            return;
        }
        if (getLiveController() != null) {
            getLiveController().switchCamera(isFront -> onCameraSwitched(isFront));
        }
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_fz");
    }

    /**
     * Flash toggles only on the back camera; the pingback is sent either way.
     */
    @Override
    public void toggleFlash() {
        if (getLiveController() != null && getLiveController().isBackCamera()) {
            getLiveController().toggleFlash();
            refreshFlashState();
        }
        PingbackReporter.sendClick("liveset", "liveset_func", "liveset_func_sg");
    }

    /**
     * At most one timer; its first run is after 300 ms, then every 300 ms.
     */
    public final void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.scheduleAtFixedRate(new VirtualGiftPollTask(), 300L, 300L);
        }
    }

    @Override
    public void showLiveStatus() {
        CallbackRegistry.getInstance().log("qxlivelog-ui", className, "互动玩法:互动抽奖");
        LotteryDialog.newInstance(getRoomId()).show(getChildFragmentManager(), "LotteryDialogFragment");
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * No task data shows a fixed text; otherwise the wait time is formatted into the resource.
     */
    public final void showPkTreasureFlyScreen(ChatMessagePKTaskState.OpInfoBean opInfo) {
        if (opInfo.taskData == null) {
            showTreasureFlyScreen("宝箱任务即将开启！");
            return;
        }
        CallbackRegistry.getInstance().log("qxlivelog-ui", className, "开始pk礼物收集 taskInfo:" + opInfo.taskData.toString());
        showTreasureFlyScreen(getContext().getString(R.string.pk_treasure_chest_fly_screen, opInfo.waitTime));
    }

    /**
     * Fades out over 300 ms and sets INVISIBLE at the end; hideLoading sets GONE at once instead.
     */
    public void hideLoadingAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (roomLoadingBar != null) {
                    roomLoadingBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        if (roomLoadingBar != null) {
            roomLoadingBar.startAnimation(alphaAnimation);
        }
    }

    /**
     * Connects the chat with the push URL and MCU room id, then logs.
     */
    public void startHeartbeat(String roomId, String liveId, String pushUrl, String mcuRoomId) {
        if (liveRoomPresenter != null) {
            liveRoomPresenter.connectChat(roomId, liveId, pushUrl, mcuRoomId);
        }
        CallbackRegistry.getInstance().log("qxlivelog-api", className, "开始投递心跳 roomId:" + roomId + "  liveId:" + liveId);
    }

    /**
     * A non-positive time length is shown as 5 seconds: timeLength 0 gives 5, 8 gives 8.
     */
    public final void showPkCountDownFlyScreen(ChatMessagePKCountDown.OpInfoBean opInfo) {
        if (getActivity() != null && !getActivity().isFinishing() && opInfo != null) {
            CallbackRegistry.getInstance().log("qxlivelog-rtc", className, "倒计时开始PK data:" + opInfo);
            int timeLength = opInfo.timeLength;
            int seconds = timeLength <= 0 ? 5 : timeLength;
            showFlyScreen(1, getString(R.string.pk_start_fly_screen, opInfo.nickName, seconds),
                    "https://cdn.example/fix/sc/icon_fly_screen_pk_head_new.png",
                    "https://cdn.example/fix/sc/bg_fly_screen_pk_new.png");
        }
    }

    @Override
    public boolean allowsRoomPop() {
        return false;
    }

    @Override
    public void onStopLiveFailed() {
        CallbackRegistry.getInstance().log("qxlivelog-api", className, "call stop live api failed.");
    }

    @Override
    public boolean isFullScreenMode() {
        return halfScreen;
    }

    @Override
    public void showBackground() {
        VoiceLiveBackgroundDialog.newInstance(true).showDialog(getChildFragmentManager());
    }

    /**
     * Posted to the main handler so it runs after the current callback; the presenter is checked
     * when it runs.
     */
    public void requestLiveInfo() {
        AppHelper.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveRoomPresenter != null) {
                    liveRoomPresenter.requestRoomInfo(roomId, liveMode);
                }
            }
        });
    }

    /**
     * The back camera shows the flash button, the front camera hides it.
     */
    public void refreshFlashState() {
        if (getLiveController() != null) {
            updateBottomBarState(getLiveController().isBackCamera());
        }
    }

    /**
     * The room id from the arguments, not from room info.
     */
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void toggleFullScreenMsg() {
        openFullScreenChat();
    }

    public final void showTreasureFlyScreen(String content) {
        showFlyScreen(2, content, "https://cdn.example/fix/sc/pk/box_fp_ic_3x.png",
                "https://cdn.example/fix/sc/pk/box_fp_bg_3x.png");
    }

    public void onPkStateChanged(int state, String pkId, String roomId, String nickName) {}

    @Override
    public void showGameSelect() {
        AnchorProfitDialog.Factory.newInstance(liveId).show(getChildFragmentManager(), "AnchorProfitDialogFragment");
    }

    @Override
    public boolean isRecordOn() {
        return getLiveController() != null && getLiveController().isRecordOn();
    }

    @Override
    public void showFansGroup() {
        JalsaRiaDialogs.getInstance().showFansGroup(getContext(), getChildFragmentManager());
    }

    @Override
    public void showMicControl() {
        showPkLaunchDialog();
    }

    @Override
    public void openPkTools() {}

    public void setLiveStopped(boolean stopped) {
        liveStopped = stopped;
    }

    @Override
    public void onArrowOpenChanged(boolean isOpen) {}

    @Override
    public void onArrowReset() {}

    public void showLiveErrorDialogRes(int messageRes, String closeReason, String closeFrom) {
        showLiveErrorDialog(getString(messageRes), closeReason, closeFrom);
    }

    /**
     * Mode 1 triggers onChatLayoutStateChange, which hides the other UI.
     */
    public final void openFullScreenChat() {
        chatListController.setMode(1);
    }

    /**
     * Only the user id is kept; the room id is not stored.
     */
    public void setLianmaiUser(String roomId, String userId) {
        lianMaiUserId = userId;
    }

    public void postShowLoading() {
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingAnimation();
            }
        });
    }

    /**
     * Places the waiting tip relative to the public chat container.
     */
    public void showLianmaiPublicTip() {
        lianMaiTipView = MicPullHelper.addWaitingMicView(mContainer, R.id.public_chat_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_show;
    }

    /**
     * showAll shows any result of a valid type; otherwise status 2 shows it, status 1 toasts that
     * the anchor cannot draw, and other statuses do nothing. Failure or a detached fragment does
     * nothing.
     */
    public final void queryLottery(boolean showAll) {
        LotteryApi.queryResult(getRoomId(), new RequestCallback() {
            @Override
            public void onSuccess(Object... results) {
                if (!isAdded()) {
                    return;
                }
                if (results != null && results.length >= 1 && results[0] instanceof LotteryResultBean) {
                    LotteryResultBean bean = (LotteryResultBean) results[0];
                    if (bean.getStatus() != 2 && !showAll) {
                        if (bean.getStatus() == 1) {
                            ToastHelper.showText("主播自己不能抽奖哦~");
                        }
                    } else if (LotteryResultBean.isValidType(bean.getType())) {
                        LotteryResultDialog.newInstance((LotteryResultBean) results[0])
                                .show(getChildFragmentManager(), "LotteryResultDialogFragment");
                    }
                }
            }

            @Override
            public void onFail() {}
        });
    }

    public void initTimestamp() {
        updateTimestamp();
    }

    /**
     * On the UI thread, sets the bar GONE at once and also hides the feedback text.
     */
    public void hideLoading() {
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomLoadingBar != null) {
                    roomLoadingBar.setVisibility(View.GONE);
                }
                if (mLiveCoverFeed != null) {
                    mLiveCoverFeed.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void openUserManager() {
        new UserManageDialog(roomId).show(getChildFragmentManager(), "UserManageDialog");
    }

    public void postHideLoading() {
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingAnimation();
            }
        });
    }

    // Polls queued virtual gift messages and shows their effects on the main thread
    public final class VirtualGiftPollTask extends TimerTask {
        /**
         * Each tick posts to the main thread and takes at most one message, so about three per
         * second at 300 ms; an empty queue does nothing.
         */
        @Override
        public void run() {
            AppHelper.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ChatMessageVirtual virtual = (ChatMessageVirtual) ChatNotificationHandler.getInstance().virtualMessageQueue.poll();
                    if (virtual == null) {
                        return;
                    }
                    showVirtualEffect(virtual);
                }
            });
        }
    }

    /** The page's live mode number (from its arguments), as the room requests carry it. */
    public String getLiveModeString() {
        return String.valueOf(liveMode);
    }

    /** The room's live title, or "" while the room info is missing. */
    public String getLiveTitleString() {
        LiveRoomInfoItem roomItem = getRoomInfo2();
        if (roomItem == null || roomItem.getRoomInfo() == null || roomItem.getRoomInfo().getLiveTitle() == null) {
            return "";
        }
        return roomItem.getRoomInfo().getLiveTitle();
    }

    /** Closes the countdown and confirm dialogs that the page may still show. */
    public void dismissDialogs() {
        // Only dialogs still showing are dismissed.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /** Whether the live's microphone is muted (the floating window shows the same state). */
    public boolean isMicMuted() {
        return getLiveController() != null && getLiveController().isAudioMuted();
    }

    /** Stops the sound effect or music that the anchor mixes into the stream. */
    public void stopAudioEffect() {
        if (getLiveController() != null && getLiveController().getAudioEngine() != null) {
            getLiveController().getAudioEngine().stopPlayback();
        }
    }

    /** Whether the app runs as a guest (the privacy terms not agreed), as the user card is told. */
    public boolean isVisitorMode() {
        return getContext() != null && AppPrefs.getInstance(getContext()).isGuestMode();
    }
}
