/*
 * Receives numbered events from the shared NotificationCenter and turns the ones it handles into
 * ChatChannel objects for a single Listener. registerNotifications subscribes this object to a
 * fixed set of ids. didReceivedNotification then routes each incoming id either straight to the
 * listener or through a handler that filters by current room, anchor or logged-in user, and
 * unregisterNotifications drops the same subscriptions. The handlers read session state from
 * LiveRoomState and ServiceConfig, and some change flags on the incoming message or update the
 * stored user level before forwarding. Forwarding needs a listener set through setListener; while
 * it is null events are dropped, though a few side effects still run.
 */
package chat.notify;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageAttentionAnchor;
import com.iqiyi.ishow.beans.chat.ChatMessageConnected;
import com.iqiyi.ishow.beans.chat.ChatMessageConnecting;
import com.iqiyi.ishow.beans.chat.ChatMessageDisconnect;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardMore;
import com.iqiyi.ishow.beans.chat.ChatMessageMedalAlert;
import com.iqiyi.ishow.beans.chat.ChatMessageRoomUserLvlUpInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.LianmaiPublic;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.chat.ChatChannel;
import app.config6.RuntimeUtils;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;

public class ChatNotifier implements NotificationCenter.Observer {

    /**
     * Single callback for every forwarded event. The ChatChannel's type is the incoming
     * notification id, except for connection-state ids, which are mapped to their own codes in the
     * 2008, 2009 and 2010 cases.
     */
    public interface Listener {
        void onEvent(ChatChannel chatChannel);
    }

    // The first connected notification is swallowed; later ones are forwarded
    public boolean hasConnected = false;

    /**
     * Receives every forwarded event. It is set through setListener and checked for null on each
     * path before use, so leaving it null silences forwarding without raising errors.
     */
    public Listener listener;

    /**
     * Wraps a message in a new ChatChannel tagged with the given type. The payload is stored by
     * reference, so flags a handler set on the message just before (isToAnchor, isCurrentRoom)
     * reach the listener.
     */
    public final ChatChannel buildEvent(int type, Object payload) {
        ChatChannel t = new ChatChannel();
        t.type = type;
        t.payload = payload;
        return t;
    }

    /**
     * Handles a follow message and expects args[0] to be a ChatMessageAttentionAnchor, since it is
     * cast directly. Only operations of type "create" are looked at. The event goes to the
     * listener only when is_show is "1". Separately, when the logged-in user followed this room's
     * anchor, the fan status for that anchor is reloaded, and this happens even with no listener
     * set.
     */
    public final void handleAttentionAnchor(Object... args) {
        if (args != null && args.length > 0) {
            ChatMessageAttentionAnchor data = (ChatMessageAttentionAnchor) args[0];
            if (data.opInfo != null && TextUtils.equals("create", data.opInfo.type)) {
                if (listener != null && TextUtils.equals("1", data.opInfo.is_show)) {
                    listener.onEvent(buildEvent(102003, args[0]));
                }
                // Both user ids must be present before comparing, so a message missing either side
                // never triggers the reload.
                if (data.op_userInfo != null && data.to_userInfo != null && !StringUtils.isEmpty(data.op_userInfo.user_id) && !StringUtils.isEmpty(data.to_userInfo.user_id)) {
                    // Example: logged-in user "u1" following "a9" in a room whose anchor is "a9"
                    // passes both tests; the same follow seen in a room with a different anchor
                    // does not.
                    if (StringUtils.isEqual(ServiceConfig.getInstance().getConSource().getUserId(), data.op_userInfo.user_id) && StringUtils.isEqual(LiveRoomState.getInstance().getAnchorUserId(), data.to_userInfo.user_id)) {
                        ShowRequests.loadFansStatus(LiveRoomState.getInstance().getAnchorUserId());
                    }
                }
            }
        }
    }


    /**
     * Forwards mic-link public messages only for the "merged" and "stop" sub-types. Any other
     * sub-type, a payload of another type, or a missing listener ends here with nothing sent.
     */
    public final void handleLianmaiPublic(Object... args) {
        if (listener == null || args == null || args.length <= 0 || !(args[0] instanceof LianmaiPublic)) {
            return;
        }
        LianmaiPublic data = (LianmaiPublic) args[0];
        if (TextUtils.equals(data.opInfo.subType, "merged")
                || TextUtils.equals(data.opInfo.subType, "stop")) {
            listener.onEvent(buildEvent(920004, args[0]));
        }
    }

    /**
     * Forwards lucky-reward messages only in debug builds, and only when the message's room
     * matches the room currently held by LiveRoomState.
     */
    public final void handleLuckyReward(Object... args) {
        if (!RuntimeUtils.getDebugBuild()) {
            return;
        }
        if (args == null || args.length <= 0 || (!(args[0] instanceof ChatMessageLuckyRewardMore))) {
            return;
        }
        if (listener != null) {
            ChatMessageLuckyRewardMore data = (ChatMessageLuckyRewardMore) args[0];
            // The room id is turned into text with String.valueOf so it can be compared with the
            // string room id; for example, a room id of 123 becomes "123" and matches a current
            // room "123".
            String currentRoomId = String.valueOf(data.opInfo.roomId);
            String tRoomId = LiveRoomState.getInstance().getRoomId4();
            if (StringUtils.isEqual(currentRoomId, tRoomId)) {
                // The flag is set on the message object itself, just before it is forwarded.
                data.isCurrentRoom = true;
                listener.onEvent(buildEvent(600007, args[0]));
            }
        }
    }

    /**
     * Does not go to the listener. The medal alert is re-posted on the NotificationCenter under id
     * 2103, which is not among the ids registerNotifications subscribes to, so the re-post does
     * not loop back here.
     */
    public final void handleMedalAlert(Object[] args) {
        if (args != null && args.length > 0) {
            NotificationCenter.getInstance().notifyObservers(2103, (ChatMessageMedalAlert)args[0]);
        }
    }

    /**
     * Forwards gift messages after two steps: the whole-platform check below, and marking whether
     * the gift went to this room's anchor.
     */
    public final void handleSendGift(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof ChatMessageSendGift) {
            ChatMessageSendGift data = (ChatMessageSendGift) args[0];
            // A whole-platform gift ("1") goes on only when its recipient is this room's anchor.
            // A missing toUserInfo counts here as an empty recipient id, as it does for the
            // guard below.
            if (TextUtils.equals("1", data.opInfo.isAllPlatformGift) && !TextUtils.equals(LiveRoomState.getInstance().getAnchorUserId(), data.toUserInfo != null ? data.toUserInfo.userId : "")) {
                return;
            }
            // Example: with anchor "a9", a gift to "u5" sets isToAnchor to false, while a gift to
            // "a9", or one with no recipient id, leaves the flag as it arrived. The flag is set
            // even when no listener is attached.
            String toUserId = data.toUserInfo != null ? data.toUserInfo.userId : "";
            if (!StringUtils.isEmpty(toUserId) && !TextUtils.equals(toUserId, LiveRoomState.getInstance().getAnchorUserId())) {
                data.isToAnchor = false;
            }
            if (listener != null) {
                listener.onEvent(buildEvent(102001, args[0]));
            }
        }
    }

    /**
     * Forwards a level-up message only when its popup room id equals the current room. When the
     * levelled-up user is the logged-in user, it also stores the new level in ServiceConfig. Both
     * steps need a listener, so with none set the stored level is not updated either.
     */
    public final void handleLevelUp(Object... args) {
        if (listener == null || args == null || args.length <= 0 || !(args[0] instanceof ChatMessageRoomUserLvlUpInfo)) {
            return;
        }
        ChatMessageRoomUserLvlUpInfo data = (ChatMessageRoomUserLvlUpInfo) args[0];
        if(data.opInfo != null && data.opInfo.popup_info != null &&
                StringUtils.isEqual(data.opInfo.popup_info.room_id, LiveRoomState.getInstance().getRoomId4())) {
            listener.onEvent(buildEvent(5000010, args[0]));
            //更新等级
            if(TextUtils.equals(ServiceConfig.getInstance().getConSource().getUserId(), data.opInfo.popup_info.user_id) && data.opInfo.popup_info.leveInfo != null) {
                // Reached only for the logged-in user's own level-up. A message without leveInfo
                // was still forwarded above but leaves the stored level unchanged.
                ServiceConfig.getInstance().getConSource().setCurrentLevel(data.opInfo.popup_info.leveInfo.currentLevel);
            }
        }

    }


    /**
     * Dispatch point for every subscribed id. Most cases forward args[0] under the same id. The
     * others go through a handler, depend on the build type, or replace the payload with a new
     * connection-state message. An id with no case does nothing, and the direct-forward cases need
     * a non-null, non-empty args.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 102001:
                handleSendGift(args);
                break;
            case 102003:
                handleAttentionAnchor(args);
                break;
            case 600007:
                handleLuckyReward(args);
                break;
            case 100001:
            case 100002:
            case 102012:
            case 106001:
                // These four ids are forwarded only in debug builds; in other builds they are
                // dropped.
                if (listener != null && args != null && args.length > 0 && RuntimeUtils.getDebugBuild()) {
                    listener.onEvent(buildEvent(id, args[0]));
                }
                break;
            case 920004:
                handleLianmaiPublic(args);
                break;
            case -1:
            case 101001:
            case 101009:
            case 102007:
            case 101004:
            case 101002:
            case 101006:
            case 101008:
            case 101005:
            case 101007:
            case 102002:
            case 1100002:
            case 980001:
            case 1100005:
            case 1008:
            case 105001:
            case 102009:
            case 101003:
            case 200001:
            case 300001:
            case 700008:
            case 7608:
            case 5000013:
            case 700050:
            case 700051:
            case 600200:
            case 600040:
            case 700091:
            case 700099:
            case 700100:
            case 1000000:
                // Ids in this group get no extra filtering: the first argument is forwarded as is
                // under its own id.
                if (listener != null && args != null && args.length > 0) {
                    listener.onEvent(buildEvent(id, args[0]));
                }
                break;
            case 9000030:
            case 9000031:
                // The opposite build gate to the debug-only group: these ids are forwarded only
                // when it is not a debug build. They are then also run through the follow handler,
                // which casts args[0] to ChatMessageAttentionAnchor.
                if (listener != null && args != null && args.length > 0 && !RuntimeUtils.getDebugBuild()) {
                    listener.onEvent(buildEvent(id, args[0]));
                    handleAttentionAnchor(args);
                }
                break;
            case 2010:
                // Connection-state ids ignore args and send a newly created message under a
                // separate type: 2010 becomes 9000001 (disconnect), 2009 becomes 9000002
                // (connecting) and 2008 becomes 9000003 (connected).
                if (listener != null) {
                    listener.onEvent(buildEvent(9000001, new ChatMessageDisconnect()));
                }
                break;
            case 2008:
                // The first 2008 after creation only sets hasConnected and returns, so the
                // listener sees connected events from the second one on. Nothing in this class
                // sets the flag back to false.
                if (!hasConnected) {
                    hasConnected = true;
                    return;
                }
                if (listener != null) {
                    listener.onEvent(buildEvent(9000003, new ChatMessageConnected()));
                }
                break;
            case 2009:
                if (listener != null) {
                    listener.onEvent(buildEvent(9000002, new ChatMessageConnecting()));
                }
                break;
            case 5000010:
                //用户升级
                handleLevelUp(args);
                break;
            case 3007:
                handleMedalAlert(args);
                break;
            case 103001:
                // Speech messages are dropped only when speakProp is 1 and the message's room
                // differs from the current room. For example, a speakProp 1 message from room "88"
                // is dropped while in room "77", but a message with any other speakProp passes
                // whatever its room.
                if (listener != null && args != null && args.length > 0 && args[0] instanceof ChatMessageSpeak) {
                    ChatMessageSpeak data = (ChatMessageSpeak) args[0];
                    if(data.opInfo.speakProp == 1 &&
                            !StringUtils.isEqual(data.opInfo.roomId, LiveRoomState.getInstance().getRoomId4())){
                        return;
                    }
                    listener.onEvent(buildEvent(id, data));
                }
                break;
            case 930001:
            case 930006:
            case 930008:
            case 930009:
            case 930010:
            case 940004:
            case 940005:
            case 940006:
            case 960001:
            case 960002:
            case 960003:
            case 990004:
            case 990005:
                // The same plain forwarding as the earlier group, applied to a second set of ids.
                if (listener != null && args != null && args.length > 0) {
                    listener.onEvent(buildEvent(id, args[0]));
                }
                break;
        }
    }

    /**
     * Subscribes this object to each id it handles on the shared NotificationCenter; call it
     * before expecting events. An id added here without a matching case in didReceivedNotification
     * is delivered but does nothing.
     */
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 102009);
        NotificationCenter.getInstance().addObserver(this, 105001);
        NotificationCenter.getInstance().addObserver(this, 101003);
        NotificationCenter.getInstance().addObserver(this, 300001);
        NotificationCenter.getInstance().addObserver(this, 1008);
        NotificationCenter.getInstance().addObserver(this, 102003);
        NotificationCenter.getInstance().addObserver(this, 101001);
        NotificationCenter.getInstance().addObserver(this, 101009);
        NotificationCenter.getInstance().addObserver(this, 101004);
        NotificationCenter.getInstance().addObserver(this, 101002);
        NotificationCenter.getInstance().addObserver(this, 101006);
        NotificationCenter.getInstance().addObserver(this, 101008);
        NotificationCenter.getInstance().addObserver(this, 102001);
        NotificationCenter.getInstance().addObserver(this, 102002);
        NotificationCenter.getInstance().addObserver(this, 101005);
        NotificationCenter.getInstance().addObserver(this, 101007);
        NotificationCenter.getInstance().addObserver(this, 100001);
        NotificationCenter.getInstance().addObserver(this, 100002);
        NotificationCenter.getInstance().addObserver(this, 102007);
        NotificationCenter.getInstance().addObserver(this, 600007);
        NotificationCenter.getInstance().addObserver(this, 106001);
        NotificationCenter.getInstance().addObserver(this, 102012);
        NotificationCenter.getInstance().addObserver(this, 920004);
        NotificationCenter.getInstance().addObserver(this, 700008);
        NotificationCenter.getInstance().addObserver(this, 7608);
        NotificationCenter.getInstance().addObserver(this, 9000030);
        NotificationCenter.getInstance().addObserver(this, 9000031);
        NotificationCenter.getInstance().addObserver(this, 2010);
        NotificationCenter.getInstance().addObserver(this, 2008);
        NotificationCenter.getInstance().addObserver(this, 2009);
        NotificationCenter.getInstance().addObserver(this, 103001);
        NotificationCenter.getInstance().addObserver(this, 700050);
        NotificationCenter.getInstance().addObserver(this, 700051);
        NotificationCenter.getInstance().addObserver(this, 600040);
        NotificationCenter.getInstance().addObserver(this, 200001);
        NotificationCenter.getInstance().addObserver(this, 1100002);
        NotificationCenter.getInstance().addObserver(this, 1100005);
        NotificationCenter.getInstance().addObserver(this, -1);
        NotificationCenter.getInstance().addObserver(this, 1000000);
        NotificationCenter.getInstance().addObserver(this, 700091);
        NotificationCenter.getInstance().addObserver(this, 700099);
        NotificationCenter.getInstance().addObserver(this, 700100);
        NotificationCenter.getInstance().addObserver(this, 5000010);
        NotificationCenter.getInstance().addObserver(this, 3007);
        NotificationCenter.getInstance().addObserver(this, 930001);
        NotificationCenter.getInstance().addObserver(this, 930006);
        NotificationCenter.getInstance().addObserver(this, 930008);
        NotificationCenter.getInstance().addObserver(this, 930009);
        NotificationCenter.getInstance().addObserver(this, 930010);
        NotificationCenter.getInstance().addObserver(this, 940004);
        NotificationCenter.getInstance().addObserver(this, 940005);
        NotificationCenter.getInstance().addObserver(this, 940006);
        NotificationCenter.getInstance().addObserver(this, 930010);
        NotificationCenter.getInstance().addObserver(this, 960001);
        NotificationCenter.getInstance().addObserver(this, 960002);
        NotificationCenter.getInstance().addObserver(this, 960003);
        NotificationCenter.getInstance().addObserver(this, 980001);
        NotificationCenter.getInstance().addObserver(this, 980002);
        NotificationCenter.getInstance().addObserver(this, 5000013);
        NotificationCenter.getInstance().addObserver(this, 990004);
        NotificationCenter.getInstance().addObserver(this, 990005);

    }

    /**
     * Removes the subscriptions made in registerNotifications. The two lists have to be kept in
     * step, or an id left out here keeps being delivered to this object after teardown.
     */
    public void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 102009);
        NotificationCenter.getInstance().removeObserver(this, 105001);
        NotificationCenter.getInstance().removeObserver(this, 101003);
        NotificationCenter.getInstance().removeObserver(this, 300001);
        NotificationCenter.getInstance().removeObserver(this, 1008);
        NotificationCenter.getInstance().removeObserver(this, 102003);
        NotificationCenter.getInstance().removeObserver(this, 101001);
        NotificationCenter.getInstance().removeObserver(this, 101009);
        NotificationCenter.getInstance().removeObserver(this, 101004);
        NotificationCenter.getInstance().removeObserver(this, 101002);
        NotificationCenter.getInstance().removeObserver(this, 101006);
        NotificationCenter.getInstance().removeObserver(this, 101008);
        NotificationCenter.getInstance().removeObserver(this, 102001);
        NotificationCenter.getInstance().removeObserver(this, 102002);
        NotificationCenter.getInstance().removeObserver(this, 101005);
        NotificationCenter.getInstance().removeObserver(this, 101007);
        NotificationCenter.getInstance().removeObserver(this, 100001);
        NotificationCenter.getInstance().removeObserver(this, 100002);
        NotificationCenter.getInstance().removeObserver(this, 102007);
        NotificationCenter.getInstance().removeObserver(this, 600007);
        NotificationCenter.getInstance().removeObserver(this, 106001);
        NotificationCenter.getInstance().removeObserver(this, 102012);
        NotificationCenter.getInstance().removeObserver(this, 920004);
        NotificationCenter.getInstance().removeObserver(this, 700008);
        NotificationCenter.getInstance().removeObserver(this, 7608);
        NotificationCenter.getInstance().removeObserver(this, 9000030);
        NotificationCenter.getInstance().removeObserver(this, 9000031);
        NotificationCenter.getInstance().removeObserver(this, 2010);
        NotificationCenter.getInstance().removeObserver(this, 2008);
        NotificationCenter.getInstance().removeObserver(this, 2009);
        NotificationCenter.getInstance().removeObserver(this, 103001);
        NotificationCenter.getInstance().removeObserver(this, 700050);
        NotificationCenter.getInstance().removeObserver(this, 700051);
        NotificationCenter.getInstance().removeObserver(this, 600040);
        NotificationCenter.getInstance().removeObserver(this, 200001);
        NotificationCenter.getInstance().removeObserver(this, -1);
        NotificationCenter.getInstance().removeObserver(this, 1100002);
        NotificationCenter.getInstance().removeObserver(this, 1100005);
        NotificationCenter.getInstance().removeObserver(this, 1000000);
        NotificationCenter.getInstance().removeObserver(this, 700091);
        NotificationCenter.getInstance().removeObserver(this, 700099);
        NotificationCenter.getInstance().removeObserver(this, 700100);
        NotificationCenter.getInstance().removeObserver(this, 5000010);
        NotificationCenter.getInstance().removeObserver(this, 3007);
        NotificationCenter.getInstance().removeObserver(this, 930001);
        NotificationCenter.getInstance().removeObserver(this, 930006);
        NotificationCenter.getInstance().removeObserver(this, 930008);
        NotificationCenter.getInstance().removeObserver(this, 930009);
        NotificationCenter.getInstance().removeObserver(this, 930010);
        NotificationCenter.getInstance().removeObserver(this, 940004);
        NotificationCenter.getInstance().removeObserver(this, 940005);
        NotificationCenter.getInstance().removeObserver(this, 940006);
        NotificationCenter.getInstance().removeObserver(this, 930010);
        NotificationCenter.getInstance().removeObserver(this, 960001);
        NotificationCenter.getInstance().removeObserver(this, 960002);
        NotificationCenter.getInstance().removeObserver(this, 960003);
        NotificationCenter.getInstance().removeObserver(this, 980001);
        NotificationCenter.getInstance().removeObserver(this, 980002);
        NotificationCenter.getInstance().removeObserver(this, 5000013);
        NotificationCenter.getInstance().removeObserver(this, 990004);
        NotificationCenter.getInstance().removeObserver(this, 990005);
    }

    /**
     * Replaces the single listener. Passing null stops forwarding, while the listener-independent
     * side effects in the handlers still run for incoming events.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
