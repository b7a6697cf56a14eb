/*
 * Forms the shared base for live-room screens. It parses the launch intent into a LiveRoomIntent
 * and creates a ChatRoomPresenter whose listener is this activity. The presenter's RoomView
 * callbacks are then turned into player layout, stream playback and room-entry reporting. Player
 * layout lives in the PlayerConfig singleton, and room identity lives in the LiveRoomState and
 * RoomStats singletons, so most getters here read shared global state rather than fields.
 * roomIntent must be filled by parseIntent before initRoom runs. startEnterRoom leaves the current
 * room before asking the presenter for the next one. Notification observers are added in onCreate
 * and removed in onDestroy.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.StreamItem;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.control.LiveEndViewModel;
import com.iqiyi.ishow.liveroom.view.LiveEndView;
import com.iqiyi.ishow.swipelayout.SwipeLayout;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.core.QXWebCore;

import java.util.HashMap;
import java.util.Map;

import app.account2.LiveRoomState;
import app.account2.RoomStats;
import app.account2.ServiceConfig;
import swipe.SwipeActivity;
import analytics.PingbackReporter;
import app.card.GiftCacheHolder;
import app.chat.ChatImagePreLoader;
import app.config.BusinessType;
import evnerio.PlayerConfig;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.pingback2.PingbackManager;
import app.chat.effect.ChatRoomPresenter;
import sensor.SensorReporter.ReportTimer;
import app.net3.ShowRequests;
import app.liveroom2.RoomView;
import app.router.SchemeUtils;
import app.config6.RuntimeUtils;
import app.liveroom3.GiftItem2;
import app.util4.AppPreferences;
import app.util4.ShareUtils;

public abstract class LiveRoomBaseActivity extends SwipeActivity implements RoomView {
    /**
     * Both flags are cleared by showForbiddenRoom. setCameraEnabled sets playable back to true,
     * and only showForbiddenRoom writes enterAllowed here.
     */
    public boolean enterAllowed = true;
    public boolean playable = true;

    public LiveRoomIntent roomIntent;

    public SwipeLayout swipeLayout3;
    public ChatRoomPresenter roomController;
    public GiftCacheHolder chatPanel;
    public ForbiddenEnterRoomHandler forbiddenRoomDialog;
    public LiveEndViewModel liveEndViewModel;
    public final String tag = getClass().getSimpleName();
    public PingbackManager lifecycleHelper;
    public Handler handler = null;
    /**
     * Gate for setupRoomServices: true means the one-time service setup still has to run. initRoom
     * and onDestroy set it back to true, so the next room setup runs it again.
     */
    public boolean needsSetup = true;

    @Override
    public void giftPrievewFinish() {

    }

    @Override
    public void showIqxMessage(IQXChatMessage msg) {
        // Messages are dropped when the chat panel is not attached yet or the message is null.
        if(chatPanel != null && msg != null) {
            chatPanel.addMessage(msg);
        }
    }

    /**
     * Hands the current room's session data to other components by reading the LiveRoomState and
     * RoomStats singletons on every call. Values therefore follow whichever room is active instead
     * of being captured when this object is built.
     */
    public GiftItem2 sessionInfoProvider = new GiftItem2() {
        @Override
        public String getRoomId() {
            return LiveRoomState.getInstance().getRoomId4();
        }

        @Override
        public int getAudioLiveHostState() {
            return LiveRoomState.getInstance().getAudioLiveHostState();
        }

        @Override
        public String getBlockKey() {
            return RoomStats.getInstance().getBlockKey();
        }

        @Override
        public String getSourceBlock() {
            return RoomStats.getInstance().getBlockKey();
        }

        @Override
        public String getEventId() {
            // The event id is the only value taken from this activity's own intent; it is null
            // until an intent has been parsed.
            return roomIntent != null ? roomIntent.getR_eventid() : null;
        }

        @Override
        public String getRoomType() {
            return LiveRoomState.getInstance().getRoomType3();
        }

        @Override
        public String getPublicLiveType() {
            // Passes this provider's own getUserId, which is the anchor user id from
            // LiveRoomState.
            return RoomStats.getInstance().getPublicLiveType(getUserId());
        }

        @Override
        public String getRoomChannel() {
            return LiveRoomState.getInstance().getRoomChannel();
        }

        @Override
        public String getUserId() {
            return LiveRoomState.getInstance().getAnchorUserId();
        }

        @Override
        public String getAnchorNickName() {
            return LiveRoomState.getInstance().getAnchorNickName();
        }

        @Override
        public String getLiveId() {
            return LiveRoomState.getInstance().getLiveId();
        }

    };



    /**
     * True when either the room id or the anchor id matches the presenter's current values, so a
     * caller that knows only one of them can still test membership.
     */
    public boolean isCurrentRoom(String roomuid, String uid) {
        return StringUtils.equalsNullable(roomuid, getRoomId()) || StringUtils.equalsNullable(uid, getAnchorId());
    }

    /**
     * No-op hook for subclasses that own a player. switchStream and setCameraEnabled call it with
     * a null mark.
     */
    public void playRtmp(String rtmp, String mark) {}

    public String getAnchorId() {
        return roomController == null ? null : roomController.getAnchorId();
    }

    public String getCachedUserKey() {
        return PlayerConfig.getInstance().getSubtitle();
    }

    public void initView() {

    }

    /**
     * Prepares state for a new room from roomIntent, and returns false without changing anything
     * if no intent was parsed. Global room state is reset first so values from a previous room
     * cannot carry over. The presenter is created once and reused across rooms, while a fresh
     * LiveEndViewModel is made on each call.
     */
    public boolean initRoom() {
        if (roomIntent == null) {
            return false;
        }
        LiveRoomState.getInstance().reset();
        if (roomController == null) {
            roomController = new ChatRoomPresenter();
            roomController.setListener(this);
        }
        liveEndViewModel = LiveEndViewModel.create(this);
        // The chat panel is shown exactly when the live-end view becomes VISIBLE, and hidden for
        // any other visibility. chatPanel must be set before the visibility changes, because the
        // listener uses it directly.
        liveEndViewModel.setVisibilityListener(new LiveEndView.VisibilityListener() {
            @Override
            public void onChanged(int visibility) {
                chatPanel.setPanelVisible(visibility == View.VISIBLE);
            }
        });
        // Re-arms setupRoomServices for the room being set up.
        needsSetup = true;
        RoomStats.getInstance().setFromIntent(roomIntent);
        // 设置播放流相关
        setStreamName(roomIntent.getStream_name());
        // The intent's fullscreen and aspect-ratio values give the initial layout before room info
        // arrives. The null third argument is not "1", so the hidden flag is cleared.
        applyPlayerLayout(roomIntent.getIs_fullscreen(), roomIntent.getAspect_ratio(), null);
        return true;

    }

    /**
     * Reads the stream name from the presenter's loaded room info. Returns null when the
     * presenter, its info item or the nested room info is missing.
     */
    public String getStreamName2() {
        String streamName = null;
        if (roomController != null) {
            LiveRoomInfoItem info = roomController.getRoomInfoItem();
            if (info != null && info.getRoomInfo() != null) {
                streamName = info.getRoomInfo().getStreamName();
            }
        }
        return streamName;
    }

    public String getAttentionAnchor() {
        return roomIntent == null ? null : roomIntent.getAttention_anchor();
    }

    public boolean isBackMainPage() {
        return roomIntent == null ? false : roomIntent.isBackmainPage();
    }

    /**
     * Whatever the flag's value, re-enters the current room with forNextRoom false and no dis id,
     * as onStreamError does.
     */
    @Override
    public void setForbidden(boolean isForbidden) {
        if (roomController != null) {
            roomController.enterRoom(getRoomId(), getAnchorId(), false, null);
        }
    }

    @Override
    public void onStreamError() {
        if (roomController != null) {
            roomController.enterRoom(getRoomId(), getAnchorId(), false, null);
        }
    }

    public boolean isExternalEntry() {
        return roomIntent == null ? false : roomIntent.isExternal();
    }

    /**
     * The web core is told the new ids first, even when there is no presenter and the method
     * returns false. Otherwise the current room is left before enterRoom (presenter exit, chat
     * cleared, global state reset), so the new room starts from empty state.
     */
    public boolean startEnterRoom(String roomId, String anchorId, boolean forNextRoom, String disId) {
        QXWebCore.getInstance().setRoomInfo(anchorId, roomId);
        Logger2.logOff("LiveRoomLog", "startEnterRoom， roomId：" + roomId + ",forNextRoom:" + forNextRoom);
        if(null == roomController) {
            return false;
        }
        leaveRoom();
        roomController.enterRoom(roomId, anchorId, forNextRoom, disId);
        return true;
    }

    public boolean isFromPointsTask() {
        if (roomIntent == null) {
            return false;
        }
        // True only when the intent's from value equals this exact tag; the comparison is
        // case-sensitive and a null value gives false.
        return TextUtils.equals(roomIntent.getFrom(), "jifenrenwu" );
    }


    public void hideLiveEnd(int pkState) {
        if (liveEndViewModel != null) {
            liveEndViewModel.dismissLiveEnd();
        }
    }


    public String getCachedRoomKey() {
        return PlayerConfig.getInstance().getCoverUrl();
    }

    public String getCachedSessionKey() {
        return PlayerConfig.getInstance().getCover();
    }

    public String getCachedStreamKey() {
        return PlayerConfig.getInstance().getPageUrl();
    }

    /**
     * Returns the aspect ratio that applyPlayerLayout stored.
     */
    public String getCachedAnchorKey() {
        return PlayerConfig.getInstance().getAspectRatio();
    }

    public String getStreamFlag() {
        return roomController == null ? null : roomController.getAnchorIcon();
    }

    /**
     * Full screen is the vertical flag, which applyPlayerLayout sets only for a fullScreen value
     * of "1".
     */
    public boolean isFullScreen() {
        return PlayerConfig.getInstance().isVertical();
    }

    public String getRoomId() {
        return roomController == null ? null : roomController.getRoomId();
    }

    public void setStreamName(String streamName) {
        PlayerConfig.getInstance().setPageUrl(streamName);
    }

    /**
     * Writes all three layout values into PlayerConfig, then tells subclasses through
     * notifyLayoutChanged, using the values read back. A flag is set only for the exact string
     * "1". For example, fullScreen "1", aspectRatio "16:9" and canRotate null store vertical true
     * and hidden false, then call notifyLayoutChanged(true, "16:9", false).
     */
    public void applyPlayerLayout(String fullScreen, String aspectRatio, String canRotate) {
        PlayerConfig.getInstance().setAspectRatio(aspectRatio);
        PlayerConfig.getInstance().setVertical(StringUtils.equalsNullable("1", fullScreen));
        PlayerConfig.getInstance().setHidden(StringUtils.equalsNullable("1", canRotate));
        notifyLayoutChanged(isFullScreen(), getCachedAnchorKey(), PlayerConfig.getInstance().isHidden());
    }

    /**
     * Empty hook for subclasses to resize the player view after a layout change.
     */
    public void notifyLayoutChanged(boolean fullscreen, String ratio, boolean fixed) {
    }

    public void setCachedFlag(String coverImage) {
        PlayerConfig.getInstance().setCover(coverImage);
    }

    public void setCachedSessionKey(String sessionType) {
        PlayerConfig.getInstance().setSubtitle(sessionType);
    }

    /**
     * The presenter exits while LiveRoomState still holds the old room. Chat messages are cleared
     * next, and the global reset comes last.
     */
    public void leaveRoom() {
        releaseController();
        if (chatPanel != null) {
            chatPanel.clearMessages();
        }
        LiveRoomState.getInstance().reset();
    }

    public void releaseController() {
        if (roomController != null) {
            roomController.exitRoom();
        }
    }


    /**
     * True only for the values "false" or "0"; any other value, or a missing intent, gives false.
     */
    public boolean isReturnToBaseline() {
        if (roomIntent == null) {
            return false;
        }
        return TextUtils.equals(roomIntent.getReturnBaseline(), "false") || TextUtils.equals(roomIntent.getReturnBaseline(), "0");
    }

    public String getShowAnchorInfo() {
        return roomIntent == null ? null : roomIntent.getShow_anchor_info();
    }

    public String getShowFans() {
        return roomIntent == null ? null : roomIntent.getShow_fans();
    }

    public String getShowInput() {
        return roomIntent == null ? null : roomIntent.getShow_input();
    }

    public String getShowJalsaRia() {
        return roomIntent == null ? null : roomIntent.getShow_jalsaria();
    }

    public String getShowJalsaRiaRank() {
        return roomIntent == null ? null : roomIntent.getShow_jalsaria_rank();
    }

    public String getShowGift() {
        return roomIntent == null ? null : roomIntent.getShow_gift();
    }

    /**
     * Gifts are enabled when a gift config exists and its gift_map_disable is anything other than
     * "1". A missing config disables them.
     */
    public boolean isGiftEnabled() {
        return ServiceConfig.getInstance().getConSource().getGiftConfig() != null &&
                !StringUtils.equalsNullable("1", ServiceConfig.getInstance().getConSource().getGiftConfig().gift_map_disable);
    }

    public String getShowDaka() {
        return roomIntent == null ? null : roomIntent.getShow_daka();
    }

    public boolean isFromDailySignIn() {
        return roomIntent != null ? StringUtils.equalsNullable("1", roomIntent.getIsFromDailySignIn()) : false;
    }


    public void reportEvent(String rpage, String block, String rseat) {
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    /**
     * Acts only when pid names the current anchor; an empty anchor id, an empty pid or a different
     * anchor returns early. A null stream hides the page. A stream with a non-empty rtmp url
     * re-lays out the player from the stream's own values and plays it. A stream with an empty url
     * is ignored.
     */
    @Override
    public void switchStream(StreamItem stream, String pid) {
        if (TextUtils.isEmpty(getAnchorId()) || TextUtils.isEmpty(pid)) {
            return;
        }
        if (!getAnchorId().equals(pid)) {
            return;
        }
        if (stream == null) {
            onPageHide();
        } else if (!TextUtils.isEmpty(stream.getRtmp())) {
            applyPlayerLayout(stream.getIsFullScreen(), stream.getAspectRatio(), null);
            playRtmp(stream.getRtmp(), null);
        }
    }

    public boolean shouldShowVipPanel() {
        if (roomIntent == null) {
            return false;
        }
        return roomIntent.isShowVipPack() || TextUtils.equals(roomIntent.getShowGiftPanel(), "999");
    }

    @Override
    public void parseIntent(Intent intent) {
        // The base class parses first, then roomIntent is rebuilt. When that yields null, the
        // source tag becomes an empty string rather than null.
        super.parseIntent(intent);

        roomIntent = parseRoomIntent(intent);
        LiveRoomState.getInstance().setSourceTag(roomIntent != null ? roomIntent.getR_eventid() : "");
    }

    @Override
    public <T> T parseIntent(Intent intent, Class<T> clazz) {
        return super.parseIntent(intent, clazz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pingback lifecycle helper exists only outside plugin mode, which is why onPause,
        // onResume and onDestroy check it for null.
        if (!ServiceConfig.getInstance().getConSource().isPluginMode()) {
            lifecycleHelper = new PingbackManager(this, BusinessType.SHOW);
        }
        ReportTimer.getInstance().markReadyTime();
        // window_mode is stored as false on every creation of a room screen.
        AppPreferences.getInstance().putBooleanValue("window_mode", Boolean.FALSE);
        registerNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.unregisterAndSend(this);
        }
        // After the base teardown, setup is re-armed and the observers added in onCreate are
        // removed.
        needsSetup = true;
        unRegisterNotifications();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.pause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.resume(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish and is skipped in silent mode.
        if(!ServiceConfig.getInstance().getNulSource().isSilentMode()) {
            overridePendingTransition(ShareUtils.getAnimResId(getActivity(), "0"), ShareUtils.getAnimResId(getActivity(), "slide_out_right_global"));
        }
    }

    /**
     * Fills an empty E value so it is no longer blank afterwards. Returns null if the intent
     * cannot be parsed into a LiveRoomIntent.
     */
    public LiveRoomIntent parseRoomIntent(android.content.Intent intent) {
        LiveRoomIntent parsed = parseIntent(intent, LiveRoomIntent.class);
        if(null == parsed) {
            return null;
        }
        // For external entries in debug builds, E is built from the configured default block with
        // an empty seat. All other cases build it from the intent's own block and rseat.
        if(RuntimeUtils.getDebugBuild() && parsed.isExternal()) {
            if(StringUtils.isBlank(parsed.getE())) {
                parsed.setE(ServiceConfig.getInstance().getConSource().getDefaultBlock());
                parsed.setE(SchemeUtils.buildFilterJson(ServiceConfig.getInstance().getConSource().getDefaultBlock(), ""));
            }
        } else {
            if(StringUtils.isBlank(parsed.getE())) {
                parsed.setE(SchemeUtils.buildFilterJson(parsed.getBlock(), parsed.getRseat()));
            }
        }
        return parsed;
    }

    /**
     * Sends a room page-show pingback, and skips it when info or its room info is null. Anchor and
     * room ids come from LiveRoomState, with null turned into an empty string. String
     * concatenation turns the category values into text whatever their type.
     */
    public void reportRoomEnter(LiveRoomInfoItem info) {
        if(null == info || null == info.getRoomInfo()) {
            return;
        }
        String anchorId = StringUtils.nullToEmpty(LiveRoomState.getInstance().getAnchorUserId());
        String firstCate = "" + info.getRoomInfo().getFirstLiveCateId();
        String secondCate = "" + info.getRoomInfo().getLiveCate();
        String xc_erf = RoomStats.getInstance().getBlockKey();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "room");
        params.put("anchor_id", anchorId);
        params.put("roomid", StringUtils.nullToEmpty(LiveRoomState.getInstance().getRoomId4()));
        params.put("first_cate", firstCate);
        params.put("second_cate", secondCate);
        params.put("xc_erf", xc_erf);
        PingbackReporter.sendPageShowWithParams(params);
    }

    // Runs only once per room setup; loads emotions and chat images if not cached yet
    public final void setupRoomServices() {
        if (!needsSetup) {
            return;
        }
        // The flag is cleared before any work, so a repeated call for the same room returns at
        // once.
        needsSetup = false;
        if (isExternalEntry() && roomIntent != null) {
            String blockId = roomIntent.getBlock();
            // An external entry without a block falls back to a fixed plugin block name before it
            // is stored in the config.
            if (TextUtils.isEmpty(blockId)) {
                blockId = "plugincenter";
            }
            ServiceConfig.getInstance().getConSource().setPluginBlock(blockId);
        }
        if (ServiceConfig.getInstance().getConSource().shouldLoadStarlight()) {
            ShowRequests.loadStarlightNum();
        }
        if (ShowRequests.emotionConfigs.size() <= 0) {
            ShowRequests.refreshEmotions(getContext());
        }
        if (ChatImagePreLoader.getInstance().getCacheSize() <= 0) {
            ChatImagePreLoader.getInstance().preloadImages(getContext());
        }
    }

    /**
     * Does nothing until the presenter holds room info with nested room info. When enable is true
     * and player info exists, the layout comes from the room's fullscreen, aspect and rotate
     * values. Otherwise the layout is reset with nulls and canRotate "0", which clears both
     * vertical and hidden.
     */
    @Override
    public void setCameraEnabled(boolean enable) {
        if (roomController == null || roomController.getRoomInfoItem() == null || roomController.getRoomInfoItem().getRoomInfo() == null) {
            return;
        }
        LiveRoomInfoItem liveRoomInfoItem = roomController.getRoomInfoItem();
        playable = true;
        if (enable && liveRoomInfoItem.getPlayer() != null) {
            applyPlayerLayout(liveRoomInfoItem.getRoomInfo().getIsFullScreen(), liveRoomInfoItem.getRoomInfo().getAspectRatio(), liveRoomInfoItem.getPlayer().getCanRotate());
        } else {
            applyPlayerLayout(null, null, "0");
        }
        if (enable) {
            onRetry();
            // With no rtmp url, the seek start is marked and the presenter is asked to send a chat
            // message with the anchor id. With a url, playback starts and the seek start and end
            // are marked together.
            if (TextUtils.isEmpty(liveRoomInfoItem.getRoomInfo().getStreamRtmp())) {
                ReportTimer.getInstance().markSeekStartTime();
                if(null != roomController) {
                    roomController.sendChatMessage(roomController.getAnchorId());
                }
            } else {
                playRtmp(liveRoomInfoItem.getRoomInfo().getStreamRtmp(), null);
                ReportTimer.getInstance().markSeekStartTime();
                ReportTimer.getInstance().markSeekEndTime();
            }
        } else {
            // When disabled, the cached cover is cleared and the keyboard is hidden.
            PlayerConfig.getInstance().setCover(null);
            hideKeyboard();
        }
        // Every path that gets past the room-info check ends by running the one-time services and
        // reporting the room entry.
        setupRoomServices();
        reportRoomEnter(liveRoomInfoItem);
    }

    @Override
    public void setMicEnabled(boolean mute) {
        if (roomController != null) {
            roomController.joinChatRoom(this, mute);
        }
    }

    @Override
    public void showForbiddenRoom(ForbiddenEnterRoomData data) {
        // Swipe gestures are re-enabled even when data is null. With data, a handler is built for
        // the current room id, and both enterAllowed and playable are cleared.
        if (null != swipeLayout3) {
            swipeLayout3.setEnableGesture(true);
        }
        if(null == data) {
            return;
        }
        forbiddenRoomDialog = new ForbiddenEnterRoomHandler(getRoomId(), getActivity(), getSupportFragmentManager());
        forbiddenRoomDialog.handle(data);
        enterAllowed = false;
        playable = false;
    }

    /** The live-end view's close (2095) leaves the room. */
    @Override
    public void didReceivedNotification(int notificationId, Object... objects) {
        if (notificationId == 2095) {
            finish();
            return;
        }
        // Every other id goes to the base class.
        super.didReceivedNotification(notificationId, objects);
    }

    /**
     * Twelve ids are observed. unRegisterNotifications removes them by id, so the two lists must
     * be kept in step when an id is added or dropped.
     */
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2095);
        NotificationCenter.getInstance().addObserver(this, 2223);
        NotificationCenter.getInstance().addObserver(this, 920004);
        NotificationCenter.getInstance().addObserver(this, 2124);
        NotificationCenter.getInstance().addObserver(this, 2108);
        NotificationCenter.getInstance().addObserver(this, 930010);
        NotificationCenter.getInstance().addObserver(this, 2127);
        NotificationCenter.getInstance().addObserver(this, 1100005);
        NotificationCenter.getInstance().addObserver(this, 2120);
        NotificationCenter.getInstance().addObserver(this, 2225);
        NotificationCenter.getInstance().addObserver(this, 980002);
        NotificationCenter.getInstance().addObserver(this, 2230);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2095);
        NotificationCenter.getInstance().removeObserver(this, 2223);
        NotificationCenter.getInstance().removeObserver(this, 920004);
        NotificationCenter.getInstance().removeObserver(this, 2124);
        NotificationCenter.getInstance().removeObserver(this, 2108);
        NotificationCenter.getInstance().removeObserver(this, 930010);
        NotificationCenter.getInstance().removeObserver(this, 2127);
        NotificationCenter.getInstance().removeObserver(this, 1100005);
        NotificationCenter.getInstance().removeObserver(this, 2120);
        NotificationCenter.getInstance().removeObserver(this, 2225);
        NotificationCenter.getInstance().removeObserver(this, 2225);
        NotificationCenter.getInstance().removeObserver(this, 980002);
        NotificationCenter.getInstance().removeObserver(this, 2230);
    }

}
