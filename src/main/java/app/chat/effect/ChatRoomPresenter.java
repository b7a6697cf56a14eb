/*
 * Routes app-wide notifications for a chat live room to the attached view, toasts, network
 * requests or the inherited room logic. setListener stores the view through the base class, keeps
 * a RoomView cast in chatView when it fits, and registers this presenter for every id in
 * observedCodes. didReceivedNotification switches on the id and reads the expected payload from
 * objs, using the shared chatView, listener and roomInfoItem fields. Room-info and stream ids are
 * passed to onRoomInfoReceived and onStreamItemChanged in the base class. clearListener must be
 * called to drop both view references and to unregister the same ids again.
 */
package app.chat.effect;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.ForbiddenEnterRoomData;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageInviteNotify;
import com.iqiyi.ishow.beans.chat.ChatMessageKickOut;
import com.iqiyi.ishow.beans.chat.ChatMessageSetAdmin;
import com.iqiyi.ishow.beans.chat.ChatMessageSetTempAdmin;
import com.iqiyi.ishow.beans.chat.ChatMessagepPrivateRoomClosed;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.ishow.liveroom.ForbiddenEnterRoomHandler;

import app.util4.ToastHelper;
import app.net3.ShowRequests;
import app.net2.ApiHolder;
import app.account2.ServiceConfig;
import app.account2.LiveRoomState;
import app.notify.NotificationCenter;
import app.liveroom2.RoomStreamView;
import app.liveroom2.RoomView;
import sensor.SensorReporter;

public class ChatRoomPresenter extends LiveRoomPresenter {
    /**
     * Non-null only while the attached listener is a RoomView, so every case that uses it checks
     * for null first; clearListener sets it back to null.
     */
    public RoomView chatView;
    // notification ids this presenter observes
    public int[] observedCodes = new int[]{
            100005, 100001, 100002, 2353, 2181, 1942, 920004, 920002, 920003, 1934, 2180, 2179, 2178, 2319,
            1941, 101009, 101005, 101007, 950001, 950002, 2003, 2233, 2336, 2321, 2313
    };

    @Override
    public void setListener(RoomStreamView listener) {
        super.setListener(listener);
        // A listener that is not a RoomView still reaches the base class but leaves chatView
        // unchanged, so any RoomView-only case does nothing for it.
        if (listener != null && listener instanceof RoomView) {
            chatView = (RoomView) listener;
        }
        // Registers for exactly the ids that clearListener removes, because both loops walk
        // observedCodes; an id added to the array is subscribed and unsubscribed without further
        // changes.
        for (int code : observedCodes) {
            NotificationCenter.getInstance().addObserver(this, code);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... objs) {
        // The payload in objs depends on the id. A bare return and a break have the same effect
        // here, since no code follows the switch.
        switch (id) {
            // 100001 and 100005 retry and then show an alert titled with the current room id;
            // 100002 shows only the alert.
            case 100001:
            case 100005:
                if (chatView != null) {
                    chatView.onRetry();
                    chatView.showAlert(getRoomId(), null, false);
                }
                break;
            case 100002:
                if (chatView != null) {
                    chatView.showAlert(getRoomId(), null, false);
                }
                break;
            case 2233:
                // The view's context is needed for this call, so nothing happens while no RoomView
                // is attached.
                if (chatView != null)
                    ServiceConfig.getInstance().getAuxSource().n(chatView.getContext(), null, true, "", "", "");
                break;
            case 2003:
                // The toast is shown only when the first argument's runtime class is exactly
                // String.
                if (objs != null && objs.length >= 1 && objs[0] != null
                        && objs[0].getClass() == String.class) {
                    ToastHelper.showText((String) objs[0]);
                }
                break;
            case 2313:
                if (chatView != null) {
                    chatView.clearData();
                }
                break;
            case 2353:
                // The payload needs at least a title and content. An optional third value is
                // either a Boolean refresh flag or a String callback id. For {"T","C",true} the
                // alert shows T/C and the view data is then cleared; for {"T","C","id"} only the
                // alert is shown.
                if (objs != null && objs.length > 1) {
                    String title = (String) objs[0];
                    String content = (String) objs[1];
                    boolean refresh = false;
                    String callBackId = "";
                    if (objs.length > 2) {
                        if (objs[2] instanceof Boolean) {
                            refresh = (Boolean) objs[2];
                        } else if (objs[2] instanceof String) {
                            callBackId = (String) objs[2];
                        }
                    }
                    if (chatView!=null){
                        chatView.showAlert(title, content, true);
                        if (refresh) {
                            chatView.clearData();
                        }
                    }
                }
                break;
            case 2336: {
                // The first argument is taken as the alert text and shown with an empty title.
                String alertContent = (String) objs[0];
                if (chatView != null) {
                    chatView.showAlert("", alertContent, false);
                }
                break;
            }
            case 2319:
                // When the config source's A() check passes, the view is released and the room is
                // refreshed, and the starlight count is reloaded. The enter request that follows
                // runs independently of that check.
                if (ServiceConfig.getInstance().getConSource().A()) {
                    if (chatView != null) {
                        chatView.release();
                        chatView.refreshRoom();
                    }
                    ShowRequests.loadStarlightNum();
                }
                String uId = ServiceConfig.getInstance().getConSource().b0();
                String cId = LiveRoomState.getCurrentRoomId();
                boolean sLantaRen = LiveRoomState.getInstance().getRoomItem() != null && LiveRoomState.getInstance().getRoomItem().isLantaRen();
                // A simple enter request needs a non-empty user id, a current room id, and a room
                // item whose isLantaRen() is true.
                if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(cId) && sLantaRen) {
                    ShowRequests.enterRoomSimple(cId, uId);
                }
                break;
            case 2179:
                // 2179 and 2180 both deliver room info; they differ only in the switch flag passed
                // to the base handler. 1942 and 2181 work the same way for stream changes.
                onRoomInfoReceived(true, objs);
                break;
            case 2180:
                onRoomInfoReceived(false, objs);
                break;
            case 1942:
                onStreamItemChanged(true, objs);
                break;
            case 2181:
                onStreamItemChanged(false, objs);
                break;
            case 2178:
                // The extra info is stored only on room info that has already been received; with
                // no roomInfoItem the payload is dropped. notifyChatRefresh then tells the
                // listener that the stream ended.
                if (objs != null && objs.length >= 1 && objs[0] != null
                        && objs[0] instanceof LiveRoomInfoItem.RoomExtraInfo) {
                    if (roomInfoItem != null) {
                        roomInfoItem.roomExtraInfo = (LiveRoomInfoItem.RoomExtraInfo) objs[0];
                        if(roomInfoItem.roomExtraInfo==null){
                            return;
                        }
                        notifyChatRefresh();
                    }
                }
                break;
            case 1934:
                if (listener == null) {
                    return;
                }
                // Shows the forbidden-room screen only when the payload is a
                // ForbiddenEnterRoomData.
                if (objs != null && objs.length > 0 && objs[0] != null && objs[0] instanceof ForbiddenEnterRoomData) {
                    listener.showForbiddenRoom((ForbiddenEnterRoomData) objs[0]);
                }
                break;
            case 1941: {
                // The buffer end is marked before the listener check, so timing is recorded even
                // with no view attached.
                SensorReporter.ReportTimer.getInstance().markBufferEndTime();
                if (listener == null) {
                    return;
                }
                // Builds the forbidden data locally: the code comes from
                // ForbiddenEnterRoomHandler.forbiddenCode and the message from the optional first
                // argument.
                ForbiddenEnterRoomData forbiddenData = new ForbiddenEnterRoomData();
                forbiddenData.code = ForbiddenEnterRoomHandler.forbiddenCode;
                if (objs != null && objs.length > 0) {
                    forbiddenData.msg = (String) objs[0];
                }
                listener.showForbiddenRoom(forbiddenData);
                break;
            }
            case 2321:
                // Logout is forwarded only while a RoomView is attached.
                if (chatView != null) {
                    chatView.onLogout();
                }
                break;
            case 920002:
            case 920003:
            case 920004:
                // Any IQXChatMessage goes to the listener first. Only LianmaiPublic messages with
                // opInfo are then checked further for link-mic merge, stop or fail.
                if (objs != null && objs.length > 0 && objs[0] != null && objs[0] instanceof IQXChatMessage) {
                    if (listener != null) {
                        IQXChatMessage chatMessage = (IQXChatMessage) objs[0];
                        listener.onChatMessage(chatMessage);
                        if (chatMessage instanceof LianmaiPublic) {
                            LianmaiPublic lianmaiPublic = (LianmaiPublic) chatMessage;
                            if (lianmaiPublic.opInfo == null) {
                                return;
                            }
                            if (TextUtils.equals(lianmaiPublic.opInfo.subType, "merged")) {
                                // an audience link-mic merge sent by the current user is ignored
                                if ("audience_link_mic".equals(lianmaiPublic.opInfo.bizType)
                                        && lianmaiPublic.opInfo.ext != null
                                        && TextUtils.equals(lianmaiPublic.opInfo.ext.fromUid, ApiHolder.getInstance().getLoginInfo().getUserId())) {
                                    return;
                                }
                                // The argument is true only when the merged biz type is audience
                                // link-mic.
                                listener.onLinkMicMerged("audience_link_mic".equals(lianmaiPublic.opInfo.bizType));
                            }
                            // Both "stop" and "fail" end the link-mic session in the view in the
                            // same way.
                            if (TextUtils.equals(lianmaiPublic.opInfo.subType, "stop")
                                    || TextUtils.equals(lianmaiPublic.opInfo.subType, "fail")) {
                                listener.onLinkMicStopped();
                            }
                        }
                    }
                }
                break;
            case 101005:
                if (chatView == null)
                    return;
                // Set-admin (101005) and set-temp-admin (101007) share one rule: the view changes
                // only when A() holds and the target user id equals V(). Admin passes false to
                // setLandscape and temp admin passes true.
                if (objs != null && objs.length >= 1 && objs[0] instanceof ChatMessageSetAdmin) {
                    ChatMessageSetAdmin chatMessageSetAdmin = (ChatMessageSetAdmin) objs[0];
                    if (ServiceConfig.getInstance().getConSource().A() && TextUtils.equals(chatMessageSetAdmin.toUserInfo.userId, ServiceConfig.getInstance().getConSource().V())) {
                        chatView.setLandscape(false);
                    }
                }
                break;
            case 101007:
                if (chatView == null)
                    return;
                if (objs != null && objs.length >= 1 && objs[0] instanceof ChatMessageSetTempAdmin) {
                    ChatMessageSetTempAdmin chatMessageSetTempAdmin = (ChatMessageSetTempAdmin) objs[0];
                    if (ServiceConfig.getInstance().getConSource().A() && TextUtils.equals(chatMessageSetTempAdmin.toUserInfo.userId, ServiceConfig.getInstance().getConSource().V())) {
                        chatView.setLandscape(true);
                    }
                }
                break;
            case 101009:
                if (chatView == null)
                    return;
                if (objs != null){
                    if (objs[0]!=null){
                        // The kicked user's id is shown for every kick. exitRoom runs only when
                        // A() holds and that id equals V().
                        ChatMessageKickOut kickChatMessage = (ChatMessageKickOut) objs[0];
                        if (kickChatMessage != null&&kickChatMessage.toUserInfo!=null) {
                            chatView.showTitle(kickChatMessage.toUserInfo.userId);
                            if (ServiceConfig.getInstance().getConSource().A() && TextUtils.equals(kickChatMessage.toUserInfo.userId, ServiceConfig.getInstance().getConSource().V())) {
                                exitRoom();
                            }
                        }

                    }
                }
                break;
            case 950001:
                if (chatView == null)
                    return;
                // content starts empty and only "accept", "refuse" and "timeout" fill it, so any
                // other subtype produces no toast. The accept and refuse texts use the sender's
                // nickname, or a generic word when it is empty.
                String content = "";
                if (objs != null && objs.length >= 1 && objs[0] instanceof ChatMessageInviteNotify) {
                    ChatMessageInviteNotify chatMessageInviteNotify = (ChatMessageInviteNotify) objs[0];
                    if (chatMessageInviteNotify != null && chatMessageInviteNotify.opInfo != null) {
                        if (TextUtils.equals(chatMessageInviteNotify.opInfo.subType, "accept")) {
                            content = "邀请成功，" + (!TextUtils.isEmpty(chatMessageInviteNotify.opInfo.fromNickName) ? chatMessageInviteNotify.opInfo.fromNickName : "对方") + "接受了进房邀请";
                        }
                        if (TextUtils.equals(chatMessageInviteNotify.opInfo.subType, "refuse")) {
                            content = "邀请失败，" + (!TextUtils.isEmpty(chatMessageInviteNotify.opInfo.fromNickName) ? chatMessageInviteNotify.opInfo.fromNickName : "对方") + "拒绝了进房邀请";
                        }
                        if (TextUtils.equals(chatMessageInviteNotify.opInfo.subType, "timeout")) {
                            // A timeout also broadcasts id 2026 with this tag through
                            // NotificationCenter, so other observers learn about the expired
                            // invite.
                            NotificationCenter.getInstance().notifyObservers(2026, "beinvited_private_voice_room");
                            content = "邀请超时...";
                        }
                    }
                    if (!TextUtils.isEmpty(content)) {
                        ToastHelper.showText(content);
                    }
                }
                break;
            case 950002:
                if (chatView == null)
                    return;
                if (objs != null && objs.length >= 1 && objs[0] instanceof ChatMessagepPrivateRoomClosed) {
                    ChatMessagepPrivateRoomClosed chatMessagepPrivateRoomClosed = (ChatMessagepPrivateRoomClosed) objs[0];
                    // The toast needs a non-empty alertMsg, but onPageShow runs for every
                    // closed-room payload.
                    if (chatMessagepPrivateRoomClosed != null && chatMessagepPrivateRoomClosed.opInfo != null && !TextUtils.isEmpty(chatMessagepPrivateRoomClosed.opInfo.alertMsg)) {
                        ToastHelper.showText(chatMessagepPrivateRoomClosed.opInfo.alertMsg);
                    }
                    if(chatView!=null){
                        chatView.onPageShow();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();

        // After this, every chatView-guarded case becomes a no-op, even before the observers below
        // are removed.
        chatView = null;

        // Unregisters the same ids that setListener registered.
        for (int code : observedCodes) {
            NotificationCenter.getInstance().removeObserver(this, code);
        }
    }


}
