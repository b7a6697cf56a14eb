/*
 * A singleton observer that takes chat and room notifications from NotificationCenter and passes
 * them on. registerListeners subscribes this instance to nine message types, and
 * unregisterListeners removes exactly the same nine, so the two lists must change together.
 * didReceivedNotification switches on the type. Virtual messages go into virtualMessageQueue,
 * several payloads are broadcast again under ViewIds keys, and an audience event reloads the
 * audience list for the room and anchor stored by setRoomIds. setRoomIds must therefore be called
 * before audience events arrive.
 */
package app.config2;

import com.iqiyi.ishow.beans.chat.ChatMessageAttentionAnchor;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineAudience;
import com.iqiyi.ishow.beans.chat.ChatMessageVirtual;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.melmetor.R.ViewIds;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.notify.NotificationCenter;
import app.net3.ShowRequests;

/**
 * 直播聊天消息接收中枢。
 *
 * <p>注册通知中心，接收虚拟消息、房间心跳、在线观众、停播、关注数、监控警告等消息，
 * 转发到消息队列或通知中心。
 */
public class ChatNotificationHandler implements NotificationCenter.Observer {
    public final ArrayList<IQXChatMessage> messageList;
    public String roomId;
    /**
     * An eagerly created shared instance returned by getInstance; registering and unregistering
     * should both go through it, because observers are added and removed by object.
     */
    public static ChatNotificationHandler instance = new ChatNotificationHandler();
    public String anchorId;
    /**
     * An unbounded concurrent queue, so offer always succeeds and needs no extra lock however many
     * virtual messages arrive.
     */
    public final ConcurrentLinkedQueue<IQXChatMessage> virtualMessageQueue;

    public ChatNotificationHandler() {
        messageList = new ArrayList<>();
        virtualMessageQueue = new ConcurrentLinkedQueue<>();
    }

    public static ChatNotificationHandler getInstance() {
        return instance;
    }

    public void registerListeners() {
        // Each type is registered with this same object; removing a type later must pass the same
        // instance and number.
        NotificationCenter.getInstance().addObserver(this, 500008);
        NotificationCenter.getInstance().addObserver(this, 400001);
        NotificationCenter.getInstance().addObserver(this, 102010);
        NotificationCenter.getInstance().addObserver(this, 101009);
        NotificationCenter.getInstance().addObserver(this, 100001);
        NotificationCenter.getInstance().addObserver(this, 100005);
        NotificationCenter.getInstance().addObserver(this, 100002);
        NotificationCenter.getInstance().addObserver(this, 102003);
        NotificationCenter.getInstance().addObserver(this, 107001);
    }

    public void unregisterListeners() {
        NotificationCenter.getInstance().removeObserver(this, 500008);
        NotificationCenter.getInstance().removeObserver(this, 400001);
        NotificationCenter.getInstance().removeObserver(this, 102010);
        NotificationCenter.getInstance().removeObserver(this, 101009);
        NotificationCenter.getInstance().removeObserver(this, 100001);
        NotificationCenter.getInstance().removeObserver(this, 100005);
        NotificationCenter.getInstance().removeObserver(this, 100002);
        NotificationCenter.getInstance().removeObserver(this, 102003);
        NotificationCenter.getInstance().removeObserver(this, 107001);
    }

    public void release() {
    }

    @Override
    public void didReceivedNotification(int messageType, Object... args) {
        switch (messageType) {
            case 500008:
                // Every forwarding case does nothing when args is null or empty, or when its first
                // element is null; such notifications are dropped quietly.
                if (args != null && args.length > 0 && args[0] != null) {
                    ChatMessageVirtual chatMessageVirtual = (ChatMessageVirtual) args[0];
                    // The message is only queued here; nothing is broadcast for this type.
                    virtualMessageQueue.offer(chatMessageVirtual);
                    return;
                }
                return;
            case 102010:
                if (args != null && args.length > 0 && args[0] != null) {
                    // The first argument is broadcast again unchanged under roomHeartLoad; any
                    // extra arguments are dropped.
                    NotificationCenter.getInstance().notifyObservers(ViewIds.roomHeartLoad, args[0]);
                    return;
                }
                return;
            case 101009:
                return;
            case 100002:
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                // The stop payload is passed on as is under roomLiveStoped.
                NotificationCenter.getInstance().notifyObservers(ViewIds.roomLiveStoped, args[0]);
                return;
            case 400001:
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                ChatMessageOnlineAudience chatMessageOnlineAudience = (ChatMessageOnlineAudience) args[0];
                // The request uses the roomId and anchorId stored by setRoomIds, with the fixed
                // arguments 1 and 20; before setRoomIds is called both ids are null.
                ShowRequests.loadAudienceList(this.roomId, this.anchorId, 1, 20);
                return;
            case 102003:
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                try {
                    // The follower count is taken from the payload's opInfo and boxed to an
                    // Integer. Any exception here, such as a payload of another type or a null
                    // opInfo, is printed and the notification is dropped.
                    ChatMessageAttentionAnchor.OpInfoBean opInfoBean = ((ChatMessageAttentionAnchor) args[0]).opInfo;
                    NotificationCenter.getInstance().notifyObservers(ViewIds.FOLLOW_CHANGE_ANCHOR, Integer.valueOf(opInfoBean.follow_num));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 100001:
            case 100005:
                return;
            case 107001:
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                // The warning payload is passed on unchanged under
                // EVENT_CHAT_MESSAGE_MONITOR_WARN.
                NotificationCenter.getInstance().notifyObservers(ViewIds.EVENT_CHAT_MESSAGE_MONITOR_WARN, args[0]);
                return;
            default:
                return;
        }
    }

    /**
     * Overwrites both ids each time; the audience case reads whatever values were set last.
     */
    public void setRoomIds(String roomId, String anchorId) {
        this.roomId = roomId;
        this.anchorId = anchorId;
    }
}
