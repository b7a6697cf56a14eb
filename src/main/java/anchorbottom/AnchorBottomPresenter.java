/*
 * Drives the anchor's live-room bottom bar. fetchBottomConfig loads a PlayConfigEntity,
 * refreshRedTips strips badges the anchor has already read, and the host receives the result
 * through BottomCallback. Clicks arrive in onButtonIconClick, which switches on the icon id and
 * forwards to the BottomActions given to setActions, so setActions must be called before any click
 * has an effect. The read-badge map is loaded from PreferenceStore in the constructor, filled as
 * badged icons are clicked, and written back by unregisterNotifications. NotificationCenter
 * events, subscribed by registerNotifications, reach didReceivedNotification and are mapped onto
 * the same actions and callback.
 */
package anchorbottom;

import app.update.AppPrefs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.badoo.mobile.WeakHandler;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;
import com.iqiyi.ishow.liveroom.bottom.view.BottomItemView;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.buttonicon.ButtonIconListener;
import app.meldebex.ControlEvent;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import app.util4.ToastHelper;

import analytics.PingbackReporter;

import device.util.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import outcome.ApiResponse;

import retrofit2.Response;

/**
 * 主播底栏逻辑实现，负责加载配置、处理按钮点击与红点管理。
 */
public class AnchorBottomPresenter implements NotificationCenter.Observer, ButtonIconListener {

    public final String TAG = "AnchorLiveRoomBottomPresenter";
    /**
     * The id 115 click passes this message code and the DELAY value, in milliseconds, to
     * debounceHandler, and only a message with this what re-enables clicks.
     */
    public final int BASE = 0;
    public final int DELAY = 3000;
    /**
     * loadStoredTips and persistReadTips use this same key as a literal, so all three must stay
     * equal.
     */
    public final String TIPS_KEY = "anchor_bottom_icon";

    public Context context;
    public BottomCallback callback;
    public BottomActions actions;
    /**
     * Holds the last successful config and is null until fetchBottomConfig succeeds, so the
     * readers here check for null before using it.
     */
    public PlayConfigEntity playConfig;
    /**
     * Holds the more-menu list for id 16. It is built on the first such click and afterwards
     * updated in place by refreshIconStates, so a config fetched after that click does not change
     * which icons it holds.
     */
    public List<PlayConfigEntity.ButtonIcon> icons;
    /**
     * Maps icon ids, written as strings, to "1" once the anchor opens a badged icon. A non-empty
     * value under an id is what marks that icon as read.
     */
    public Map<String, String> readTips;

    public String roomId;
    /** 2-连麦直播间 4-游戏直播间 */
    public int roomMode = 1;
    /**
     * Selects the flash icon: 0 and 1 each have their own image, and any other value, including
     * the default -1, gets the third image.
     */
    public int flashMode = -1;
    public boolean mirrorOn = true;
    public boolean showMute = true;
    /**
     * A value of 0 shows the plain mute button, and any other value shows the cancel-mute label in
     * #bd67ff.
     */
    public int muteState = 0;
    /**
     * Each id 111 click flips this flag, and it is forced to true when a ControlEvent reports the
     * overlay hidden.
     */
    public Boolean floatHidden = false;

    /**
     * An accepted id 115 click clears this flag, and debounceHandler or event 2121 sets it again,
     * so a second click in between only shows a toast.
     */
    public boolean clickReady = true;
    public boolean reservedFlag = false;

    public WeakHandler debounceHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only a message whose what equals BASE re-enables clicks; other codes are ignored.
            if (msg.what == BASE) {
                clickReady = true;
            }
            return false;
        }
    });

    /**
     * Read tips are loaded here through context, so context must already be usable at
     * construction.
     */
    public AnchorBottomPresenter(Context context, BottomCallback callback) {
        this.context = context;
        this.callback = callback;
        readTips = loadStoredTips();
    }

    /**
     * Handles a tap on a bottom-bar or more-menu icon and does nothing until actions is set. A
     * disabled icon (disable == 1) only shows the config's disableMsg, and only when that message
     * is non-empty; otherwise it goes on to normal handling. The badge is cleared before dispatch,
     * so even an icon whose action ends up doing nothing loses its red dot. Known ids call a
     * BottomActions method, and any other id opens the icon's action string through ActionRouter.
     */
    @Override
    public void onButtonIconClick(View view, PlayConfigEntity.ButtonIcon icon) {
        if (actions == null || icon == null) {
            return;
        }
        if (1 == icon.disable && playConfig != null && !TextUtils.isEmpty(playConfig.disableMsg)) {
            ToastHelper.showText(playConfig.disableMsg);
            return;
        }
        markIconTipRead(view, icon);
        int type = icon.id;
        String paramValue = icon.getActionStr();
        final String closeMicIcon = "http://img.example/live/fix/sc/ic_microphone_close.png";
        final String openMicIcon = "http://img.example/live/fix/sc/ic_microphone.png";
        switch (type) {
            case 3:
                actions.showMicControl();
                break;
            case 100:
                actions.openLiveSetting();
                break;
            case 101:
                actions.showNotice();
                break;
            case 102:
                actions.showGameSelect();
                break;
            case 104:
                actions.toggleFullScreenMsg();
                break;
            case 105:
                actions.openShare();
                break;
            case 106:
                actions.toggleFlash();
                break;
            case 107:
                actions.toggleMirror();
                break;
            case 108:
                actions.flipCamera();
                break;
            case 109:
                actions.refreshPush();
                break;
            case 110:
                actions.openUserManager();
                break;
            case 111:
                // Passes the flag's value from before this click and inverts the flag last, so the
                // call, the toast and the image all see the old state. With floatHidden false, the
                // close toast and close image are shown and floatHidden becomes true.
                actions.setFloatingVisible(floatHidden);
                ToastHelper.showText(!floatHidden ? "您已关闭浮层，游戏内将看不到\n观众消息" : "您已开启浮层，游戏内将出现消\n息工具浮层");
                if (view instanceof BottomItemView) {
                    ((BottomItemView) view).setImage(!floatHidden ? "http://img.example/live/fix/sc/ic_floating_close.png" : "http://img.example/live/fix/sc/ic_floating.png");
                }
                floatHidden = !floatHidden;
                break;
            case 112:
                // Flips recording through actions, then reads isRecordOn again to choose the toast
                // and the image, so both follow the new state.
                actions.setRecordOn(!actions.isRecordOn());
                ToastHelper.showText(actions.isRecordOn() ? "您已关闭录音，观众听不到您说话" : "您已开启录音，观众将听到您说话");
                if (view instanceof BottomItemView) {
                    ((BottomItemView) view).setImage(!actions.isRecordOn() ? openMicIcon : closeMicIcon);
                }
                break;
            case 113:
                actions.showInteractive();
                break;
            case 114:
                actions.openLink("");
                break;
            case 115:
                // Debounce: after one accepted click, further 115 clicks only show a toast until a
                // BASE message or event 2121 restores clickReady.
                if (!clickReady) {
                    ToastHelper.showText("点击有点频繁哦，请稍等一下再操作");
                    return;
                }
                clickReady = false;
                debounceHandler.h(BASE, DELAY);
                // mute holds the recording state from before the flip, and setMicOutput receives
                // its inverse, which is the same value given to setRecordOn. For example, with
                // recording on, mute is true, recording is set off, and setMicOutput(false) sends
                // openMicOutput.
                boolean mute = actions.isRecordOn();
                actions.setRecordOn(!mute);
                if (view instanceof BottomItemView) {
                    ((BottomItemView) view).setImage(!actions.isRecordOn() ? openMicIcon : closeMicIcon);
                }
                setMicOutput(!mute);
                break;
            case 116:
                actions.showBackground();
                break;
            case 117:
                actions.showExtraTools();
                break;
            case 118:
                actions.openPlaceholder();
                break;
            case 119:
                actions.toggleMute();
                break;
            case 10:
                actions.showPlayPanel();
                break;
            case 16:
                // The first menu open builds the list. Later opens keep the same objects and only
                // refresh the flash, mirror and mute state.
                if (icons == null) {
                    icons = buildPlayIcons();
                } else {
                    icons = refreshIconStates();
                }
                actions.showMoreMenu(icons);
                break;
            case 204:
                actions.openPublicChat();
                break;
            case 212:
                actions.showPlayConfigPanel();
                break;
            default:
                // An unknown id needs a non-empty action string. The pingback is sent only when
                // that string carries a block or rseat query value, and either one may be empty.
                if (!TextUtils.isEmpty(paramValue)) {
                    ActionRouter.getInstance().route(context, paramValue);
                    String blockParams = icon.getQueryParam("block");
                    String rsParams = icon.getQueryParam("rseat");
                    if (!TextUtils.isEmpty(blockParams) || !TextUtils.isEmpty(rsParams)) {
                        PingbackReporter.sendClick("room", blockParams, rsParams);
                    }
                }
                break;
        }
    }

    /**
     * Clears badges the anchor has already read. It then sets the more button's (id 16) badge when
     * any play or tools icon is still badged, when the full-screen message item (104, absent in
     * mode 2) is unread, or when hasPermission holds. Clearing comes first so that read icons
     * don't count. When the config has no anchorMoreIcons, it returns after the outside icons and
     * leaves the id 16 badge untouched.
     */
    public void refreshRedTips() {
        if (playConfig == null) {
            return;
        }
        clearReadRedTips(playConfig.outsideIcons);
        if (playConfig.anchorMoreIcons == null) {
            return;
        }
        clearReadRedTips(playConfig.anchorMoreIcons.playIcons);
        clearReadRedTips(playConfig.anchorMoreIcons.toolsIcons);
        boolean showTip = hasRedTips(playConfig.anchorMoreIcons.playIcons)
                || hasRedTips(playConfig.anchorMoreIcons.toolsIcons)
                || (roomMode != 2 && isTipUnread(104))
                || hasPermission();
        callback.setRedTip(16, showTip);
    }

    /**
     * Zeroes redTips in place on each icon whose id is marked read, skipping null items. When no
     * entries have been read, it returns at once and leaves the list untouched.
     */
    public void clearReadRedTips(List<PlayConfigEntity.ButtonIcon> list) {
        if (list == null || list.isEmpty() || readTips == null || readTips.isEmpty()) {
            return;
        }
        for (PlayConfigEntity.ButtonIcon buttonIcon : list) {
            if (buttonIcon == null) {
                continue;
            }
            if (buttonIcon.redTips != 0 && !TextUtils.isEmpty(readTips.get("" + buttonIcon.id))) {
                buttonIcon.redTips = 0;
            }
        }
    }

    /**
     * The third argument depends on roomMode: mode 4 sends "game", mode 2 sends "audio_link", and
     * any other mode sends null. The request is asynchronous, so playConfig is only set later, in
     * onSuccess.
     */
    public void fetchBottomConfig() {
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getPlayConfigList("anchorV2", roomId,
                        roomMode == 4 ? "game" : (roomMode == 2 ? "audio_link" : null))
                .enqueue(new ResponseCallback<ApiResponse<PlayConfigEntity>>() {
                    @Override
                    public void onError(Throwable t) {
                        // Errors are only logged, and the host receives no onConfigLoaded call.
                        String errMsg = t != null ? t.getMessage() : "unknown";
                        Logger2.logError("AnchorLiveRoomBottomPresenter", "fetchBottomBarConfig##onFailure: " + errMsg);
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<PlayConfigEntity>> response) {
                        // A non-success result is reported as onConfigLoaded(null). A success with
                        // no data returns silently and leaves any earlier playConfig in place.
                        if (!ResultMapper.fromResponse(response).success) {
                            callback.onConfigLoaded(null);
                            return;
                        }
                        PlayConfigEntity entity = response.body().getData();
                        if (entity == null) {
                            return;
                        }
                        // The config is stored before refreshRedTips runs, because that method
                        // reads playConfig, so the host receives it with already-read badges
                        // cleared.
                        playConfig = entity;
                        refreshRedTips();
                        callback.onConfigLoaded(playConfig);
                    }
                });
    }

    /**
     * Routes the five subscribed ids. 2047 carries an event code string mapped to an action, 2048
     * a ControlEvent for the overlay, 2121 a Boolean that re-enables the id 115 click, and 970001
     * an up-mic request; 2122 uses no arguments. Branches that read args first require at least
     * one, and every branch except 2047 also checks its type.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (2047 == id) {
            if (args == null || args.length < 1) {
                return;
            }
            if (actions == null) {
                return;
            }
            String event = (String) args[0];
            switch (event) {
                case "60093":
                    actions.toggleGameMode();
                    break;
                case "60094":
                    actions.showMicControl();
                    break;
                case "60095":
                    actions.restartStream();
                    break;
                case "60098":
                    actions.openGameSettings();
                    break;
                case "60099":
                    actions.showPlayPanel();
                    break;
                case "60105":
                    actions.showLiveStatus();
                    break;
                // Codes without a case are only logged.
                default:
                    Logger2.logError("AnchorLiveRoomBottomPresenter", "didReceivedNotification EVENT_GAME_ID unknown id : " + event);
                    break;
            }
        } else if (2122 == id) {
            actions.refreshStatus();
        } else if (2048 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof ControlEvent)) {
                return;
            }
            ControlEvent controlEvent = (ControlEvent) args[0];
            if (callback != null) {
                callback.onStatusChanged(controlEvent.isVisible(), controlEvent.isConnected());
            }
            // Only a hidden overlay is copied into floatHidden; a visible one leaves the flag
            // unchanged.
            if (!controlEvent.isVisible()) {
                ToastHelper.showText("您已关闭浮层，游戏内将看不到\n观众消息");
                floatHidden = true;
            }
        } else if (2121 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof Boolean)) {
                return;
            }
            // Besides calling the handler with 0, this sets clickReady directly, so the next id
            // 115 click is accepted at once.
            debounceHandler.f(0);
            clickReady = true;
        } else if (970001 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof ChatMessageReceiveUpMicApp)) {
                return;
            }
            ChatMessageReceiveUpMicApp message = (ChatMessageReceiveUpMicApp) args[0];
            // Ignores requests addressed to any user id other than the one ServiceConfig returns.
            // The last argument is true when the op type is "new".
            if (!TextUtils.equals(message.opInfo.toUid, ServiceConfig.getInstance().getConSource().getUserId())) {
                return;
            }
            callback.onUpMicRequest(message.opInfo, message.opInfo.applicationNum, "new".equals(message.opInfo.type));
        }
    }

    /**
     * Builds the more-menu list, which is just the default tools when there is no more-icons
     * config. Otherwise the server play icons come first, padded with id 210 entries up to a
     * multiple of five and followed by one id 211 entry, then the default tools, then the server
     * tools icons. For example, 7 play icons give 7 % 5 = 2, so 3 padding entries make 10 before
     * the 211 entry, while 5 play icons need no padding. With no play icons, neither the padding
     * nor the 211 entry is added.
     */
    public List<PlayConfigEntity.ButtonIcon> buildPlayIcons() {
        List<PlayConfigEntity.ButtonIcon> data = new ArrayList<>();
        if (playConfig == null || playConfig.anchorMoreIcons == null) {
            data.addAll(buildDefaultIcons());
            return data;
        }
        if (playConfig.anchorMoreIcons.playIcons != null && !playConfig.anchorMoreIcons.playIcons.isEmpty()) {
            data.addAll(playConfig.anchorMoreIcons.playIcons);
            int iconCount = playConfig.anchorMoreIcons.playIcons.size() % 5 != 0 ? 5 - playConfig.anchorMoreIcons.playIcons.size() % 5 : 0;
            for (int i = 0; i < iconCount; i++) {
                data.add(new PlayConfigEntity.ButtonIcon(210, 0, ""));
            }
            data.add(new PlayConfigEntity.ButtonIcon(211, 0, ""));
        }
        data.addAll(buildDefaultIcons());
        if (playConfig.anchorMoreIcons.toolsIcons != null && !playConfig.anchorMoreIcons.toolsIcons.isEmpty()) {
            data.addAll(playConfig.anchorMoreIcons.toolsIcons);
        }
        return data;
    }

    /**
     * Returns the map saved by persistReadTips, parsed from JSON with Gson, or a new empty HashMap
     * when nothing is stored.
     */
    public Map<String, String> loadStoredTips() {
        Map<String, String> map;
        String cache = PreferenceStore.getInstance(context).getString("anchor_bottom_icon");
        if (TextUtils.isEmpty(cache)) {
            map = new HashMap<>();
        } else {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = (Map) AppUtils.gson.fromJson(cache, type);
        }
        return map;
    }

    /**
     * Builds the fixed tools by roomMode. Share is always added, then background (116) in mode 2
     * or otherwise full-screen message (104) with redTips -1 while unread, then the notice board
     * labelled per mode. Mode 1 alone adds flash, mirror, flip and refresh push. User manager is
     * always added, placeholder tools only in mode 1 when placeHolderTools is 1, and mute in mode
     * 1 when showMute is set. For example, mode 1 with showMute and no placeholder gives 9 items,
     * and modes 2 and 4 give 4. refreshIconStates repeats the flash, mirror and mute choices, so
     * the two must stay in step.
     */
    public List<PlayConfigEntity.ButtonIcon> buildDefaultIcons() {
        List<PlayConfigEntity.ButtonIcon> data = new ArrayList<>();
        data.add(new PlayConfigEntity.ButtonIcon(105, "http://img.example/live/fix/sc/ic_share_3x.png", "分享"));
        if (roomMode == 2) {
            data.add(new PlayConfigEntity.ButtonIcon(116, "https://img.example/live/fix/sc/ic_liveroom_bg.png", "背景图"));
        } else {
            PlayConfigEntity.ButtonIcon btn = new PlayConfigEntity.ButtonIcon(104, "http://img.example/live/fix/sc/ic_aa_3x.png", "全屏消息");
            btn.redTips = isTipUnread(104) ? -1 : 0;
            data.add(btn);
        }
        data.add(new PlayConfigEntity.ButtonIcon(101, "http://img.example/live/fix/sc/ic_gb_3x.png", roomMode == 2 ? "房间公告" : "公告板"));
        if (roomMode == 1) {
            String flashIcon = 0 == flashMode ? "http://img.example/live/fix/sc/ic_flash_close@3x.png" : 1 == flashMode ? "http://img.example/live/fix/sc/ic_flash_3x.png" : "http://img.example/live/fix/sc/ic_flash_hui@3x.png";
            data.add(new PlayConfigEntity.ButtonIcon(106, flashIcon, "闪光灯"));
            data.add(new PlayConfigEntity.ButtonIcon(107, mirrorOn ? "http://img.example/live/fix/sc/ic_mirror_3x.png" : "http://img.example/live/fix/sc/ic_mirror_hui_2x.png", "镜像"));
            data.add(new PlayConfigEntity.ButtonIcon(108, "http://img.example/live/fix/sc/ic_fanzhuan_3x.png", "翻转"));
        }
        if (roomMode == 1) {
            data.add(new PlayConfigEntity.ButtonIcon(109, "http://img.example/live/fix/sc/ic_refresh@3x.png", "刷新推流"));
        }
        data.add(new PlayConfigEntity.ButtonIcon(110, "http://img.example/live/fix/ic_manager@3x.png", "用户管理"));
        if (roomMode == 1 && playConfig != null && 1 == playConfig.placeHolderTools) {
            data.add(new PlayConfigEntity.ButtonIcon(118, "https://img.example/live/fix/sc/ic_liveroom_dianpian.png", "垫片工具"));
        }
        if (roomMode == 1 && showMute) {
            String muteIcon = 0 == muteState ? "https://img.example/live/fix/sc/ic_zhubo_jingyin_3x.png" : "https://img.example/live/fix/sc/ic_zhubo_quxiaojingyin_3x.png";
            PlayConfigEntity.ButtonIcon muteBtn = new PlayConfigEntity.ButtonIcon(119, muteIcon, 0 == muteState ? "静音" : "取消静音", 0 == muteState ? null : "#bd67ff");
            // The badge is -1 whenever hasPermission holds, regardless of the read-tips map.
            muteBtn.redTips = !hasPermission() ? 0 : -1;
            data.add(muteBtn);
        }
        return data;
    }

    /**
     * Returns true at the first non-null icon whose redTips is not 0, so the -1 badges count as
     * well.
     */
    public boolean hasRedTips(List<PlayConfigEntity.ButtonIcon> icons) {
        if (icons == null || icons.isEmpty()) {
            return false;
        }
        int len = icons.size();
        for (int i = 0; i < len; i++) {
            PlayConfigEntity.ButtonIcon item = icons.get(i);
            if (item != null && item.redTips != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * true selects the "closeMicOutput" channel and false selects "openMicOutput", sent with "0"
     * for this room. A success needs no handling, and a failed result or a network error both show
     * the same retry toast.
     */
    public void setMicOutput(boolean open) {
        String channel = open ? "closeMicOutput" : "openMicOutput";
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .managerMicPos(roomId, channel, "0")
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (!ResultMapper.fromResponse(response).success) {
                            ToastHelper.showText("操作失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastHelper.showText("操作失败，请稍后再试");
                    }
                });
    }

    /**
     * Subscribes to the five ids handled in didReceivedNotification; each call should be paired
     * with unregisterNotifications.
     */
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2047);
        NotificationCenter.getInstance().addObserver(this, 2122);
        NotificationCenter.getInstance().addObserver(this, 2048);
        NotificationCenter.getInstance().addObserver(this, 970001);
        NotificationCenter.getInstance().addObserver(this, 2121);
    }

    /**
     * Removes the same five ids and then saves the read tips, so this session's read state reaches
     * storage at this point.
     */
    public void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2047);
        NotificationCenter.getInstance().removeObserver(this, 2122);
        NotificationCenter.getInstance().removeObserver(this, 2048);
        NotificationCenter.getInstance().removeObserver(this, 970001);
        NotificationCenter.getInstance().removeObserver(this, 2121);
        persistReadTips();
    }

    /**
     * Acts only on a badged icon. It clears the badge, records the id as read and clears the
     * view's dot. When the icon belongs to the cached more-menu list, it also recomputes the id 16
     * badge from that list; icons outside that list leave the id 16 badge unchanged.
     */
    public void markIconTipRead(View view, PlayConfigEntity.ButtonIcon item) {
        if (item == null || item.redTips == 0) {
            return;
        }
        item.redTips = 0;
        readTips.put("" + item.id, "1");
        if (view != null && view instanceof BottomItemView) {
            ((BottomItemView) view).setRedTips(0);
        }
        if (icons != null && icons.contains(item)) {
            callback.setRedTip(16, hasRedTips(icons));
        }
    }

    /**
     * Updates the cached list in place and returns the same list, returning null or an empty list
     * unchanged. Only the flash (106), mirror (107) and mute (119) items change, following the
     * current flashMode, mirrorOn, muteState and showMute. The mute item's canShow follows
     * showMute, so the item is hidden rather than removed.
     */
    public List<PlayConfigEntity.ButtonIcon> refreshIconStates() {
        if (icons == null || icons.isEmpty()) {
            return icons;
        }
        int len = icons.size();
        for (int i = 0; i < len; i++) {
            PlayConfigEntity.ButtonIcon item = icons.get(i);
            if (item != null) {
                int id = item.id;
                if (106 == id) {
                    item.icon = 0 == flashMode ? "http://img.example/live/fix/sc/ic_flash_close@3x.png" : 1 == flashMode ? "http://img.example/live/fix/sc/ic_flash_3x.png" : "http://img.example/live/fix/sc/ic_flash_hui@3x.png";
                }
                if (107 == id) {
                    item.icon = mirrorOn ? "http://img.example/live/fix/sc/ic_mirror_3x.png" : "http://img.example/live/fix/sc/ic_mirror_hui_2x.png";
                }
                if (119 == id) {
                    item.icon = 0 == muteState ? "https://img.example/live/fix/sc/ic_zhubo_jingyin_3x.png" : "https://img.example/live/fix/sc/ic_zhubo_quxiaojingyin_3x.png";
                    item.name = 0 == muteState ? "静音" : "取消静音";
                    item.nameColor = 0 == muteState ? null : "#bd67ff";
                    item.redTips = hasPermission() ? -1 : 0;
                    item.canShow = showMute;
                }
            }
        }
        return icons;
    }

    /**
     * Writes the map as JSON under the key loadStoredTips reads. An empty map is not written, so
     * the stored value stays as it was.
     */
    public void persistReadTips() {
        if (readTips == null || readTips.isEmpty()) {
            return;
        }
        String tipsJson = AppUtils.gson.toJson(readTips);
        if (TextUtils.isEmpty(tipsJson)) {
            return;
        }
        PreferenceStore.getInstance(context).putString("anchor_bottom_icon", tipsJson);
    }

    /**
     * Returns true only in mode 1 when AppPrefs reports that the red dot should show. It drives
     * both the mute badge and the id 16 badge.
     */
    public boolean hasPermission() {
        return roomMode == 1 && AppPrefs.isShowRedDot();
    }

    /**
     * An id counts as unread when it has no non-empty entry, and a null or empty map makes every
     * id unread. For example, with {"104":"1"}, isTipUnread(104) is false and isTipUnread(101) is
     * true.
     */
    public boolean isTipUnread(int id) {
        return readTips == null || readTips.isEmpty() || TextUtils.isEmpty(readTips.get("" + id));
    }

    public void setActions(BottomActions actions) {
        this.actions = actions;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * fetchBottomConfig and the icon builders read this value when they run, so a later change
     * only affects later calls.
     */
    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public void setMirrorOn(boolean mirrorOn) {
        this.mirrorOn = mirrorOn;
    }

    public void setShowMute(boolean showMute) {
        this.showMute = showMute;
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    /** Whether the anchor may speak now, as the bottom bar tells it. */
    public boolean speakingEnabled = true;
    /** The anchor's speaking volume level, as the bottom bar tells it. */
    public int volume;

    public void setSpeakingEnabled(boolean speakingEnabled) {
        this.speakingEnabled = speakingEnabled;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
