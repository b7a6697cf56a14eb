/*
 * Drives the business side of a live room's bottom bar: it fetches the bar configuration for a
 * room over the network, keeps it in playConfig and hands it to the BottomBarController for
 * display. Icon clicks arrive in onButtonIconClick, which clears the icon's red tip and then, by
 * icon id, opens a panel on the bound BottomBarView, routes an action string or sends a click
 * pingback. NotificationCenter broadcasts for the ids in observedNotifications refetch the config,
 * adjust red-tip counters or open panels on request. redTipCount, taskRedTips and hasReward are
 * shared counters kept in step across the click, notification and fetch paths, and they drive the
 * tip state of buttons 16 and 22. bindView must be called before clicks or panel requests have any
 * effect, and unregisterObservers saves the tip store.
 */
package gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import com.iqiyi.ishow.beans.task.NewRemindBean;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.bottom.view.BottomItemView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.melmetor.imcenter.model.MessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lantaren.ui.AccessChecker;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import analytics.PingbackReporter;
import bottombar.BottomBarController;
import app.buttonicon.BottomBarView;
import app.buttonicon.ButtonIconListener;
import app.config6.RuntimeUtils;
import app.log3.Logger2;
import app.util4.MessageUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;

import retrofit2.Response;

/**
 * 直播间底栏业务层。负责底栏中业务相关的处理。<br/>
 */
public class LiveRoomBottomPresenter implements NotificationCenter.Observer, ButtonIconListener {

    public final String TAG = "LiveRoomBottomPresenter";

    public Context context;

    /**
     * Passed to every ActionRouter call in this class; after a route it reports a click pingback
     * from the jump's block and rseat, and both hooks return false.
     */
    public ActionRouter.ActionCallback2 routeCallback = new ActionRouter.ActionCallback2() {
        @Override
        public boolean beforeRoute() {
            return false;
        }

        @Override
        public boolean afterRoute(RouteParam param) {
            // Skips the pingback when there is no jump; sendPingback also drops an empty block or
            // rseat on its own.
            if (param == null || param.getJump() == null) return false;
            sendPingback(param.getJump().getBlock(), param.getJump().getRseat());
            return false;
        }
    };

    /**
     * registerObservers subscribes each id here and unregisterObservers removes it, so a branch in
     * didReceivedNotification only runs for ids listed here.
     */
    public final int[] observedNotifications = new int[]{
            2319,
            2068,
            R.id_2.EVENT_HAS_NEW_REMIND,
            2125,
            2122,
            2124,
            2293,
            2119,
            3001,
            930002,
            930010,
            10000010,
            10100008
    };

    /**
     * Rebuilt by updateOutsideIcons after each successful fetch and returned as is by
     * getOutsideIcons, so it stays null until a config with button icons arrives.
     */
    public List<PlayConfigEntity.ButtonIcon> outsideIcons;
    public BottomBarController barController;

    /**
     * Set when a 2068 notification updates the task count; cleared on every networked fetch and on
     * a successful 2125. It is passed to the controller with button 22's tip.
     */
    public boolean hasPendingUpdate;

    public BottomBarView bottomView;

    /**
     * The room the latest networked fetch targeted; notifications that force a refetch reuse it.
     */
    public String currentRoomId;
    /**
     * Written only in the 2293 branch; comparing it with currentRoomId limits the forced refetch
     * there to once per room change.
     */
    public String previousRoomId;

    /**
     * Replaced only by a successful fetch with non-null data. fetchBottomBarConfig reuses it to
     * skip the network for the same room, and most readers here accept null.
     */
    public PlayConfigEntity playConfig;

    /**
     * 用户是否选择了锁定。<br/>
     */
    public boolean locked = false;

    /**
     * 用户是否在普通直播间的功能底栏内
     */
    public boolean isNormalRoom = true;

    /**
     * 小红点信息管理工具
     */
    public BottomButtonTips redTipStore;

    /**
     * id 为 35 的按钮的红点数量
     */
    public int taskRedTips = 0;

    /**
     * id 为 34 的按钮是否显示红点
     */
    public boolean hasReward = false;

    /**
     * The tip store is created from the context here; the view is attached later through bindView.
     */
    public LiveRoomBottomPresenter(Context context, BottomBarController barController) {
        this.context = context;
        this.barController = barController;
        redTipStore = new BottomButtonTips(context);
    }

    @Override
    public void onButtonIconClick(View v, PlayConfigEntity.ButtonIcon data) {
        // With no bound view nothing happens, and that includes ids whose branch only routes an
        // action.
        if (bottomView == null || data == null) return;

        // Tips are cleared before dispatch, so the red dot and the more-panel count drop even when
        // a branch below returns early.
        clearIconTips(v, data);

        int id = data.id;

        // Zeroes redTips on every more-panel copy of this id, including ids 34 and 35, which
        // clearIconTips skips; applyRedTipStates rewrites those two from the counters when the
        // panel next opens.
        clearRedTipById(id);

        String action = data.getActionStr();

        // Ids are matched as fixed numbers; an id with no case falls to default, which routes the
        // icon's action when it is non-empty.
        switch (id) {
            case 1:
                // With an empty action, id 1 opens chat. A logged-out user whose cloud config
                // enables the login entry is reported with the login rseat instead of the chat
                // one.
                if (TextUtils.isEmpty(action)) {
                    bottomView.showChatMessage();
                    if (ServiceConfig.getInstance().getConSource().isLogin()) {
                        sendPingback("xc_livetab", "xc_livetab_chat");
                    } else {
                        sendPingback("xc_livetab", shouldShowLoginEntry() ? "xc_livetab_login" : "xc_livetab_chat");
                    }
                } else {
                    ActionRouter.getInstance().handleAction(context, action, routeCallback);
                }
                break;
            case 13:
                bottomView.showGiftPanel();
                boolean isVoice = LiveRoomState.getInstance().isVoiceLive();
                // Voice rooms and other rooms report under different block and rseat pairs.
                sendPingback(isVoice ? "room_livetab" : "xc_livetab", isVoice ? "gift" : "xc_livetab_pre");
                break;
            case 16:
                // Ids 35 and 34 have redTips rewritten from taskRedTips and hasReward before the
                // more panel is drawn, so the panel shows the client-side counters.
                applyRedTipStates();
                bottomView.showMoreIcons(playConfig != null ? playConfig.moreIcons : null);
                sendPingback("room_livetab", "room_livetab_more");
                break;
            case 19:
                // With no button icons nothing opens. A single icon routes its own action instead
                // of showing a one-item list, and does nothing if that action is empty.
                if (playConfig == null || playConfig.buttonIcons == null || playConfig.buttonIcons.isEmpty()) {
                    return;
                }
                if (playConfig.buttonIcons.size() == 1) {
                    PlayConfigEntity.ButtonIcon outIcon = playConfig.buttonIcons.get(0);
                    if (outIcon != null && !TextUtils.isEmpty(outIcon.getActionStr())) {
                        ActionRouter.getInstance().handleAction(context, outIcon.getActionStr(), routeCallback);
                    }
                } else {
                    bottomView.showButtonIcons(playConfig.buttonIcons);
                }
                break;
            case 201:
                bottomView.showMusicPanel();
                sendPingback("3000022", "3000022_1");
                break;
            case 202:
                // Each click flips locked and swaps the item's image between the lock and unlock
                // pictures before the view is told; isLocked reads the same flag.
                locked = !locked;
                if (v instanceof BottomItemView) {
                    ((BottomItemView) v).g(locked ? "http://img.example/20200305/fix/liveroom_ic_lock.webp" : "http://img.example/20200305/fix/liveroom_ic_unlock.webp");
                }
                bottomView.toggleLock();
                break;
            case 21:
                bottomView.openPanel("2");
                break;
            case 22:
                // AccessChecker with code 8 may stop the click and show a tip; then neither the
                // panel nor the pingback happens.
                if (AccessChecker.INSTANCE.interceptWithTips(context, 8)) {
                    return;
                }
                bottomView.showChatPanel();
                sendPingback("room_livetab", "room_livetab_chat");
                break;
            case 203:
            case 55:
                // Ids 203 and 55 share this branch. A logged-out user with an action string is
                // routed by it and no share dialog opens; all other cases show the share dialog
                // and report it.
                if (!ServiceConfig.getInstance().getConSource().isLogin() && !TextUtils.isEmpty(action)) {
                    ActionRouter.getInstance().handleAction(context, action, routeCallback);
                    break;
                }

                bottomView.showShareDialog();
                sendPingback("room_livetab_more", "room_livetab_more_share");
                break;
            case 36:
                bottomView.showTopicPanel();
                break;
            case 37:
                bottomView.showRecordEntry();
                // For id 37 the pingback is sent only when the action is non-empty, the icon is
                // marked for pingback and the clicked view is not a BottomItemView. Block and
                // rseat then come from the icon's query parameters.
                if (!TextUtils.isEmpty(action)) {
                    if (data.isPingback()) {
                        if (v instanceof BottomItemView) {
                            break;
                        }
                        String block = data.getQueryParam("block");
                        String rseat = data.getQueryParam("rseat");
                        sendPingback(block, rseat);
                    }
                }
                break;
            case 204:
                // Same gate as id 22 but with code 4: a blocked click opens no connect panel and
                // sends no pingback.
                if (AccessChecker.INSTANCE.interceptWithTips(context, 4)) {
                    return;
                }
                bottomView.showConnectPanel();
                sendPingback("room_livetab_more", "room_livetab_more_connect");
                break;
            case 110:
                bottomView.showMessageDialog();
                break;
            case 116:
                bottomView.handleIcon116();
                break;
            case 209:
                bottomView.showRankPanel();
                break;
            case 206:
                bottomView.showSmallWindow();
                // A BottomItemView click is reported with the window rseat; any other view, or
                // null, is reported with the morewindow rseat.
                if (v == null || !(v instanceof BottomItemView)) {
                    sendPingback("xc_livetab", "xc_livetab_morewindow");
                } else {
                    sendPingback("xc_livetab", "xc_livetab_window");
                }
                break;
            case 207:
                bottomView.showMiniWindow();
                sendPingback("room_livetab_more", "room_livetab_more_miniwindow");
                break;
            case 208:
                bottomView.showScorePanel();
                sendPingback("room_livetab_more", "room_livetab_more_score");
                break;
            case 213:
                // The pingback is sent first, so it is reported even when the access or login
                // check below stops the click.
                sendPingback("room_livetab", "sit");
                if (AccessChecker.INSTANCE.intercept(context)) {
                    break;
                }
                //未登录
                if (!ServiceConfig.getInstance().getConSource().isLogin()) {
                    ServiceConfig.getInstance().getAuxSource().showLoginDialog(context);
                    break;
                }

                // Anchors and unrestricted users get the seat panel; anyone else causes a 2227
                // broadcast instead.
                if (LiveRoomState.getInstance().isAnchor() || !LiveRoomState.getInstance().isRestricted()) {
                    bottomView.showSeatPanel();
                } else {
                    NotificationCenter.getInstance().dispatch(2227);
                }
                break;
            case 215:
                bottomView.showFansPanel();
                break;
            case 216:
                bottomView.showRewardPanel();
                break;
            case 217:
                // The rest of this branch runs only when RuntimeUtils reports a debug build.
                if (!RuntimeUtils.getDebugBuild()) {
                    return;
                }
                PingbackReporter.sendClick("room", "download_guide", "clk");
                String roomId = LiveRoomState.getInstance().getRoomId();
                String liveId = LiveRoomState.getInstance().getLiveId();
                // The three %s slots are filled in order with room id, user id and live id;
                // String.format writes a null value as the text "null".
                String url = String.format("showapp://app.example/page/2?from=pluginlive&room_id=%s&user_id=%s&live_id=%s&qdsource=plugin",
                        roomId,
                        ServiceConfig.getInstance().getConSource().getUserId(),
                        liveId);
                ServiceConfig.getInstance().getAuxSource().openUrl(context, url);
                break;
            case 214:
                bottomView.showTaskPanel();
                break;
            case 38:
                bottomView.handleIcon38();
                break;
            default:
                // 空字符串跳转无意义
                if (!TextUtils.isEmpty(action)) {
                    ActionRouter.getInstance().handleAction(context, action, routeCallback);
                }
                break;
        }
    }

    /**
     * Handles two kinds of tip. A news tip is recorded as shown with kind 2 and its update time
     * and then removed; redTipCount drops only if the icon has no red-tip count, since
     * countRedTips counted the icon once for either kind. Otherwise a non-zero redTips is recorded
     * with kind 1 and its time, zeroed, and the view's count set to 0.
     */
    public void clearIconTips(View v, PlayConfigEntity.ButtonIcon data) {
        if (data == null) return;
        PlayConfigEntity.NewsTip tip = data.newsTips;
        if (tip != null) {
            redTipStore.recordTipShown(data.id, tip.updateTime, 2);
            data.newsTips = null;
            if (data.redTips == 0) {
                // After the decrement button 16's tip stays on while counted icons remain; for
                // example 2 becomes 1 and the tip stays on, 1 becomes 0 and it turns off.
                if (--redTipCount <= 0) {
                    barController.setTipState(16, false);
                } else {
                    barController.setTipState(16, true);
                }
            }
        } else {
            if (data.redTips == 0) return;
            int id = data.id;

            // Ids 35 and 34 are left alone because their redTips come from taskRedTips and
            // hasReward, which notifications keep up to date.
            if (Type35_ID == id || Type34_ID == id) {
                return;
            }
            redTipStore.recordTipShown(id, String.valueOf(data.redTipsTime), 1);
            data.redTips = 0;
            if (v != null && v instanceof BottomItemView) {
                ((BottomItemView) v).f(0);
            }
            // Decrements once for each more-panel entry with a matching id, so an id listed twice
            // lowers the count twice and an icon only in the outer bar does not change it.
            if (playConfig.moreIcons != null) {
                for (List<PlayConfigEntity.ButtonIcon> buttonIcons : playConfig.moreIcons) {
                    for (PlayConfigEntity.ButtonIcon buttonIcon : buttonIcons) {
                        if (buttonIcon.id == data.id) {
                            if (--redTipCount > 0) {
                                barController.setTipState(16, true);
                            } else {
                                barController.setTipState(16, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Zeroes redTips on every more-panel icon with this id; news tips and redTipCount are not
     * touched.
     */
    public final void clearRedTipById(int id) {
        if (playConfig != null && playConfig.moreIcons != null && playConfig.moreIcons.size() != 0) {
            for (List<PlayConfigEntity.ButtonIcon> buttons : playConfig.moreIcons) {
                for (PlayConfigEntity.ButtonIcon btn : buttons) {
                    if (id == btn.id) {
                        btn.redTips = 0;
                    }
                }
            }
        }
    }

    /**
     * Writes client-side state into the config before the more panel is drawn: id 35 takes
     * taskRedTips as its count, and id 34 takes -1 when hasReward is set and 0 otherwise.
     * countRedTips reads the same -1 back as a reward being present.
     */
    public void applyRedTipStates() {
        if (playConfig == null || playConfig.moreIcons == null || playConfig.moreIcons.isEmpty()) {
            return;
        }
        for (List<PlayConfigEntity.ButtonIcon> buttons : playConfig.moreIcons) {
            for (PlayConfigEntity.ButtonIcon btn : buttons) {
                if (btn == null) continue;
                switch (btn.id) {
                    case Type35_ID:
                        btn.redTips = taskRedTips;
                        break;
                    case Type34_ID:
                        btn.redTips = hasReward ? -1 : 0;
                        break;
                }
            }
        }
    }

    /**
     * 发送点击类型的PingBack，block 或 rseat 为空时不发送。<br/>
     */
    public void sendPingback(String block, String rseat) {
        if (!TextUtils.isEmpty(block) && !TextUtils.isEmpty(rseat)) {
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("rpage", "room");
            extraParams.put("block", block);
            extraParams.put("rseat", rseat);
            // Anchor and room ids are read from LiveRoomState when the event is sent.
            extraParams.put("anchor_id", LiveRoomState.getInstance().getAnchorId());
            extraParams.put("roomid", LiveRoomState.getCurrentRoomId());
            PingbackReporter.sendClickEvent(extraParams);
        }
    }

    /**
     * A non-forced fetch: the cached config is shown again without a request when the room is
     * unchanged, a config exists and the room is not a voice live.
     */
    public void refreshBottomBar(String roomId) {
        fetchBottomBarConfig(roomId, false);
    }

    /**
     * Dispatches on the notification id; payloads that are missing or of the wrong type make a
     * branch return without changes.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 刷新底栏
        if (2319 == id) {
            // 2319, 3001, 10000010 and 10100008 each force a refetch for currentRoomId.
            fetchBottomBarConfig(currentRoomId, true);
        } else if (2068 == id) {
            if (args == null || args.length < 1) return;
            if (args[0] == null || !(args[0] instanceof Integer)) return;
            // Only a move into or out of positive counts changes redTipCount, so button 35 counts
            // once whatever its value; for example 0 to 3 adds one, 3 to 5 changes nothing, 5 to 0
            // removes one.
            int r = (int) args[0];
            if (taskRedTips <= 0 && r > 0) redTipCount++;
            if (taskRedTips > 0 && r <= 0) redTipCount--;
            taskRedTips = r;
            barController.setTipState(16, redTipCount > 0);
            barController.setTipState(22, (taskRedTips > 0), Boolean.FALSE);
            hasPendingUpdate = true;
        } else if (3001 == id) {
            fetchBottomBarConfig(currentRoomId, true);
        } else if (930002 == id) {
            if (args == null || args.length < 1 ||
                    args[0] == null || !(args[0] instanceof ChatMessageReceiveUpMicApp)) return;
            ChatMessageReceiveUpMicApp receiveUpMicApp = (ChatMessageReceiveUpMicApp) args[0];
            // The application count is shown only when the current user's id is in the message's
            // host list.
            if (receiveUpMicApp.opInfo == null || receiveUpMicApp.opInfo.hosts == null || receiveUpMicApp.opInfo.hosts.isEmpty()) {
                return;
            }
            if (!receiveUpMicApp.opInfo.hosts.contains(ServiceConfig.getInstance().getConSource().getUserId())) {
                return;
            }

            barController.showApplicationNum(receiveUpMicApp.opInfo, receiveUpMicApp.opInfo.applicationNum);
        } else if (930010 == id) {
            if (args == null || args.length < 1 ||
                    args[0] == null || !(args[0] instanceof ChatMessageVoiceLiveScene)) return;
            ChatMessageVoiceLiveScene sceneMsg = (ChatMessageVoiceLiveScene) args[0];
            if (sceneMsg.opInfo == null) return;
            // Scene messages update the count without an op info object.
            barController.showApplicationNum(null, sceneMsg.opInfo.applicationNum);
        } else if (2293 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof MessageEntity)) return;
            // In non-debug builds with the bar hidden and the room changed since the last such
            // check, the message forces a refetch instead and stores the room in previousRoomId,
            // so later messages in that room take the normal path.
            if (!RuntimeUtils.getDebugBuild() && !barController.isBarVisible() && !TextUtils.equals(currentRoomId, previousRoomId)) {
                fetchBottomBarConfig(previousRoomId = currentRoomId, true);
                return;
            }
            MessageEntity messageEntity = (MessageEntity) args[0];

            if (messageEntity == null) return;
            boolean isEventOrNot = false;
            boolean isMessageUpdated = false;

            if (messageEntity.getMessageBody() != null && messageEntity.getMessageBody().getCurrentMessage() != null) {
                IMMessageEntity cmsg = messageEntity.getMessageBody().getCurrentMessage();
                String subType = cmsg.getSubType();
                String messageType = cmsg.getMessageType();

                // Both type checks ignore case; a missing body leaves both flags false, so the
                // message counts as new and not an update.
                isEventOrNot = !TextUtils.isEmpty(messageType) && messageType.compareToIgnoreCase("EVENT") == 0;
                isMessageUpdated = !TextUtils.isEmpty(subType) && subType.compareToIgnoreCase("MessageUpdated") == 0;
            }

            // Each non-event message adds one to taskRedTips, while redTipCount grows only when
            // taskRedTips was at zero or below.
            if (!isEventOrNot) {
                if (taskRedTips <= 0) redTipCount++;
                taskRedTips++;
            }
            // Update messages leave the bar tips alone. For others, a stranger conversation or
            // missing peer info turns the pending flag off for this call and sends an empty icon;
            // otherwise the peer's icon is passed.
            if (!isMessageUpdated) {
                boolean isStranger = false;
                if (messageEntity != null &&
                        messageEntity.getMessageBody() != null &&
                        messageEntity.getMessageBody().getCurrentMessage() != null) {
                    String conversationId = messageEntity.getMessageBody().getCurrentMessage().getConversationId();
                    isStranger = MessageUtils.isStrangerConversation(context, conversationId);
                }
                // A local copy, so the override below does not change the field.
                boolean hasPendingUpdate = LiveRoomBottomPresenter.this.hasPendingUpdate;
                String userIcon = "";
                if (isStranger || messageEntity == null ||
                        messageEntity.getMessageBody() == null ||
                        messageEntity.getMessageBody().getPeerUserInfo() == null) {
                    hasPendingUpdate = false;
                } else {
                    userIcon = messageEntity.getMessageBody().getPeerUserInfo().getUserIcon();
                }
                barController.setTipState(16, redTipCount > 0);
                barController.setTipState(22, (taskRedTips > 0), hasPendingUpdate, userIcon);
            }
        } else if (R.id_2.EVENT_HAS_NEW_REMIND == id) {
            if (args == null || args.length < 1) return;
            NewRemindBean remindBean = (NewRemindBean) args[0];
            if (remindBean == null) return;
            // 首次 false --> NEW TIP++  true --> Cancel NEW TIP--
            // 倒计时到0 true --> Cancel NEW TIP--
            // 再充值返还时 false --> NEW TIP++
            if (!hasReward && "1".equals(remindBean.has_reward)) {
                redTipCount++;
            }
            if (hasReward && !"1".equals(remindBean.has_reward)) {
                redTipCount--;
            }
            // Only the value "1" means a reward; any other has_reward, including null, clears
            // hasReward, so the reward adds at most one to redTipCount.
            hasReward = "1".equals(remindBean.has_reward);
            barController.setTipState(16, (redTipCount > 0));
        } else if (2125 == id) {
            if (args == null || args.length != 1) return;
            // A true result clears hasPendingUpdate and reloads the unread count through
            // refreshUserInfo; false does nothing.
            boolean success = (boolean) args[0];
            if (success) {
                hasPendingUpdate = false;
                refreshUserInfo();
            }
        } else if (2122 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof String)) return;
            if (bottomView == null) return;
            String action = (String) args[0];
            // The action code in the first argument picks a panel; unknown codes are only logged.
            switch (action) {
                case "60123":
                    bottomView.showTopicPanel();
                    break;
                case "60112":
                    // With no config yet, the request to show more icons is remembered in
                    // moreIconsPending and replayed by fetchBottomBarConfig after the next
                    // successful load.
                    if (playConfig == null) {
                        moreIconsPending = true;
                        break;
                    }
                    moreIconsPending = false;
                    applyRedTipStates();
                    bottomView.showMoreIcons(playConfig != null ? playConfig.moreIcons : null);
                    break;
                case "60011":
                    String rseat = null;
                    // An optional String second argument gives the rseat passed to openPanel;
                    // otherwise null is passed.
                    if (args.length >= 2 &&
                            args[1] != null && args[1] instanceof String) {
                        rseat = (String) args[1];
                    }
                    bottomView.openPanel(rseat);
                    break;
                case "60068":
                    bottomView.showChatMessage();
                    break;
                case "60114":
                    bottomView.showMusicEntry();
                    break;
                case "60113":
                    bottomView.showButtonIcons(playConfig != null ? playConfig.buttonIcons : null);
                    break;
                default:
                    Logger2.logError(TAG, "error action = " + action);
                    break;
            }
        } else if (2124 == id) {
            // Anchors get the audio live entry; everyone else gets the normal entry, set up
            // according to whether they are restricted.
            if (LiveRoomState.getInstance().isAnchor()) {
                barController.showAudioLiveEntry();
            } else {
                barController.setNormalEntry(LiveRoomState.getInstance().isRestricted());
            }
        } else if (2119 == id) {
            if (args == null || args.length < 1 || !(args[0] instanceof Integer)) return;
            // Application counts from 2119 are shown only to anchors.
            if (!LiveRoomState.getInstance().isAnchor()) return;
            barController.showApplicationNum(null, (Integer) args[0]);
        } else if (10000010 == id ||
                10100008 == id) {
            fetchBottomBarConfig(currentRoomId, true);
        }
    }

    /**
     * Either reshows the cached config or requests a new one for targetRoom and, on success,
     * stores it, rebuilds outsideIcons and redTipCount, shows the bar and replays any pending
     * more-icons request.
     */
    public void fetchBottomBarConfig(final String targetRoom, boolean forceRefresh) {
        if (!forceRefresh && TextUtils.equals(targetRoom, currentRoomId) &&
                playConfig != null && !LiveRoomState.getInstance().isVoiceLive()) {
            barController.showBottomBar(playConfig, isNormalRoom);
            return;
        }
        // hasPendingUpdate and currentRoomId are set before the request goes out, so notifications
        // arriving meanwhile refetch the new room.
        hasPendingUpdate = false;
        currentRoomId = targetRoom;
        String residence = "roomV2";
        String roles = null;
        LiveRoomInfoItem liveRoomInfo = LiveRoomState.getInstance().getLiveRoomInfo();
        // Rooms flagged by isLantaRen request residence "multilink" with the user roles joined by
        // commas, for example roles a and b become "a,b"; all other rooms use "roomV2" with null
        // roles.
        if (liveRoomInfo != null && liveRoomInfo.isLantaRen()) {
            isNormalRoom = false;
            residence = "multilink";
            if (liveRoomInfo.userRoles != null && !liveRoomInfo.userRoles.isEmpty()) {
                roles = TextUtils.join(",", liveRoomInfo.userRoles);
            }
        } else {
            isNormalRoom = true;
        }
        QXApi api = ApiHolder.getInstance().getService(QXApi.class);
        api.getPlayConfigListInLiveRoom(residence, targetRoom, roles).enqueue(new ResponseCallback<ApiResponse<PlayConfigEntity>>() {
                @Override
                public void onError(Throwable t) {
                    // A failure is only logged; the previous config and bar are left as they were.
                    Logger2.logError(TAG, "fetchBottomBarConfig##onFailure: " + (t != null ? t.getMessage() : "unknown"));
                }

                @Override
                public void onSuccess(Response<ApiResponse<PlayConfigEntity>> response) {
                    // A response ResultMapper does not mark as success shows the bar with a null
                    // config; a success with null data changes nothing.
                    if (!ResultMapper.fromResponse(response).success) {
                        barController.showBottomBar(null, isNormalRoom);
                        return;
                    }
                    PlayConfigEntity playConfig = response.body().getData();
                    if (playConfig == null) return;
                    LiveRoomBottomPresenter.this.playConfig = playConfig;
                    // Outside icons and the red-tip count are derived from the new config before
                    // the controller draws it.
                    updateOutsideIcons();
                    // 初始化红点缓存数据
                    countRedTips(playConfig.moreIcons);
                    barController.showBottomBar(LiveRoomBottomPresenter.this.playConfig, isNormalRoom);
                    // The pending request is replayed as the same 2122 broadcast, which now finds
                    // playConfig set and clears the flag.
                    if (moreIconsPending) {
                        NotificationCenter.getInstance().dispatch(2122, "60112", null);
                    }
                }
            }
        );
    }

    /**
     * Keeps button icons whose outside is "1" and whose icon is non-empty; if none qualify and
     * there is exactly one button icon, that one is used. A config with no button icons leaves the
     * previous list as it was.
     */
    public void updateOutsideIcons() {
        if (playConfig != null && playConfig.buttonIcons != null && !playConfig.buttonIcons.isEmpty()) {
            if (outsideIcons == null) {
                outsideIcons = new ArrayList<>();
            }
            outsideIcons.clear();
            for (PlayConfigEntity.ButtonIcon icon : playConfig.buttonIcons) {
                if (TextUtils.equals(icon.outside, "1") && !TextUtils.isEmpty(icon.icon)) {
                    outsideIcons.add(icon);
                }
            }
            if (outsideIcons.isEmpty() && playConfig.buttonIcons.size() == 1) {
                outsideIcons.add(playConfig.buttonIcons.get(0));
            }
        }
    }

    /**
     * 红点数值由客户端维护的按钮 id
     */
    private final int Type35_ID = 35;

    /**
     * 红点状态由客户端维护的按钮 id
     */
    private final int Type34_ID = 34;

    /**
     * 更多面板中小红点的总数
     */
    public int redTipCount;

    /**
     * Rebuilds redTipCount from zero on each load, but returns without a reset for null or empty
     * input. Each non-null icon is first passed to clearSeenTips and then counted once if it has a
     * non-zero redTips or a news tip; for example icons with redTips 2, a news tip only, and
     * neither give redTipCount 2.
     */
    public void countRedTips(List<List<PlayConfigEntity.ButtonIcon>> moreIcons) {
        if (moreIcons == null || moreIcons.isEmpty()) {
            return;
        }
        redTipCount = 0; //init each times
        for (List<PlayConfigEntity.ButtonIcon> buttons : moreIcons) {
            for (PlayConfigEntity.ButtonIcon btn : buttons) {
                if (btn == null) continue;
                redTipStore.clearSeenTips(btn);
                int id = btn.id;
                // taskRedTips is seeded from the server only while it is zero, so a count already
                // raised by notifications is kept; hasReward is likewise only switched on here by
                // a -1, never off.
                if (Type35_ID == id && taskRedTips == 0) {
                    taskRedTips = btn.redTips > 0 ? btn.redTips : 0;
                }
                if (Type34_ID == id) {
                    if (!hasReward && -1 == btn.redTips) {
                        hasReward = true;
                    }
                }
                if (btn.redTips != 0 || btn.newsTips != null) {
                    redTipCount++;
                }
            }
        }
    }

    /**
     * True only for a logged-out user whose cloud config has loginEntryShow equal to "1".
     */
    public boolean shouldShowLoginEntry() {
        // 已经登录
        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            return false;
        }
        CloudConf cloudConf = ServiceConfig.getInstance().getConSource().getCloudConf();
        return cloudConf != null && "1".equals(cloudConf.loginEntryShow);
    }

    public void registerObservers() {
        for (int notification : observedNotifications) {
            NotificationCenter.getInstance().addObserver(this, notification);
        }
    }

    /**
     * Also saves the tip store, so tips recorded as shown carry over to later sessions of the
     * store.
     */
    public void unregisterObservers() {
        for (int notification : observedNotifications) {
            NotificationCenter.getInstance().removeObserver(this, notification);
        }
        redTipStore.saveState();
    }

    public List<PlayConfigEntity.ButtonIcon> getOutsideIcons() {
        return outsideIcons;
    }

    public boolean isLocked() {
        return locked;
    }

    public void bindView(BottomBarView view) {
        this.bottomView = view;
    }

    /**
     * Returns the last entry of buttonMsgs. In a debug build for an anchor, when that entry has id
     * 38, the entry before it is returned instead, or null if there is only one.
     */
    public PlayConfigEntity.ButtonIcon getMessageButtonIcon() {
        if (playConfig != null && playConfig.buttonMsgs != null && !playConfig.buttonMsgs.isEmpty()) {
            PlayConfigEntity.ButtonIcon result = playConfig.buttonMsgs.get(playConfig.buttonMsgs.size() - 1);
            return RuntimeUtils.getDebugBuild() && LiveRoomState.getInstance().isAnchor()
                    && result.id == 38 ? playConfig.buttonMsgs.size() >= 2
                    ? playConfig.buttonMsgs.get(playConfig.buttonMsgs.size() - 2) : null
                    : result;
        }
        return null;
    }

    public void refreshUserInfo() {
        // Asks for the total unread count for the logged-in uid; nothing here handles the result.
        ShowRequests.loadTotalUnreadCount(ServiceConfig.getInstance().getConSource().getUid());
    }

    /**
     * 底栏配置尚未获取时记录打开更多面板的请求，在请求成功后再处理。
     */
    public boolean moreIconsPending;
}
