/*
 * Switches a live-room chat between a default inline mode (0) and a full-screen mode (1) that
 * share one RecyclerView and adapter. Each incoming channel goes through isMessageBlocked, which
 * fills both the inline list and the full-screen lists (messages2 for chat, giftMessages for
 * gifts), so either mode can be shown at once with current data. setMode moves the RecyclerView
 * between container and a FullScreenChatView in container2, and reloads the adapter with that
 * mode's list and style. In mode 1 the full-screen view must be attached, because the append
 * methods and stopAutoScroll use chatView directly.
 */
package chat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.chat.ChatMessageAllContent;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.liveroom.chatmsg.view.FullScreenChatView;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.chat.ChatChannel;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import adapter.ChatListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatModeController extends ChatListView {

    /*
     * 消息处理模块
     * */

    public int mode = 0;
    /**
     * Hosts the full-screen view; container holds the inline RecyclerView.
     */
    public FrameLayout container2;

    public ModeListener listener;
    /**
     * Non-null only while the full-screen view is attached; removeFullScreenView resets it to
     * null.
     */
    public FullScreenChatView chatView;


    /**
     * Called after each real mode change, including the one made by the exit button.
     */
    public interface ModeListener {
        void onModeChanged(int mode);
    }

    public ChatModeController(FrameLayout container, FrameLayout container2) {
        super(container);
        this.container2 = container2;

    }

    /**
     * Stays 0 until refreshBaseTime is called, and is handed to each newly built full-screen view.
     */
    public long baseTime = 0;

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public void refreshBaseTime() {
        baseTime = System.currentTimeMillis();
    }

    // 默认模式下只缓存消息；全屏模式下直接插入全屏视图的列表
    @Override
    public boolean isMessageBlocked(ChatChannel channel) {
        boolean isGift = isGiftMessage(channel);
        // Any mode other than 0 or 1 blocks the message without storing it anywhere.
        if (mode != 0) {
            if (mode == 1) {
                if (isGift)
                    appendGiftMessage(channel);
                else
                    appendMessage(channel);
                // The inline list is kept current too, so switching back to mode 0 shows messages
                // that arrived in full-screen mode.
                addMessage(messages, channel, true);
            }
            return true;
        } else {
            List<ChatChannel> target = isGift ? giftMessages : messages2;
            // Returning false lets the base class handle the message inline, while the full-screen
            // lists still collect a copy.
            addMessage(target, channel, true);
            return false;
        }

    }

    public final boolean isGiftMessage(ChatChannel channel) {
        // Type 102001 always counts as a gift, and types 1100002 and 1100005 only when their JSON
        // payload has opInfo.isGiftMsg "1". For those two types the payload is cast to
        // IQXChatMessage, and a parse failure is not caught here.
        if (channel.type == 102001)
            return true;
        if (channel.type != 1100002 && channel.type != 1100005) {
            return false;
        }
        final IQXChatMessage chatMessage = (IQXChatMessage) channel.payload;
        String messagePlainString = StringUtils.nullToEmpty(chatMessage.messagePlainString);
        ChatMessageOrigin chat = AppUtils.gson.fromJson(messagePlainString, ChatMessageOrigin.class);
        return chat != null && "1".equals(chat.opInfo != null ? chat.opInfo.isGiftMsg : "");
    }


    /**
     * 切换聊天室消息的显示模式
     *
     * @param mode 0. 默认； 1.仅有横版礼物在；
     */
    public void setMode(int mode) {
        // Returning early keeps the RecyclerView from being added to a parent a second time.
        if (this.mode == mode)
            return;
        this.mode = mode;
        switch (mode) {
            case 0:
                // The RecyclerView must be detached from the full-screen view before it is
                // re-added to container.
                removeFullScreenView();
                container.addView(recyclerView, createLayoutParams());
                //切换模式同时也要把消息刷进去
                adapter.setStyle(13);
                adapter.setItems(messages, true);
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case 1:
                // The inline unread count is cleared because the full-screen view keeps its own
                // counters.
                unreadCount = 0;
                attachFullScreenView();
                //切换模式同时也要把消息刷进去
                adapter.setStyle(16);
                adapter.setItems(messages2, true);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                NotificationCenter.getInstance().dispatch(1996, false);
                break;
        }
        if (listener != null) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public boolean isFilteredChat(ChatMessageOrigin msg, String originMsg) {
        // A chat is kept only when its content exists and its showType is 0 or 1. This assumes
        // opInfo is non-null.
        return msg.opInfo.chatMessageContent == null
                || !(msg.opInfo.chatMessageContent.showType == 0 || msg.opInfo.chatMessageContent.showType == 1);
    }

    @Override
    public boolean isFilteredRoll(ChatMessageOrigin roll, String originMsg) {
        // originMsg is parsed again, and that copy's rollChatMsg is checked. The roll is filtered
        // when the parse fails, when it was sent by the current user, or when its showType is
        // outside 0–1.
        if (roll.opInfo.rollChatMsg == null)
            return true;
        ChatMessageOnlineOffline onlineInfo = null;
        try {
            onlineInfo = AppUtils.gson.fromJson(originMsg, ChatMessageOnlineOffline.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onlineInfo == null)
            return true;

        String userId = "";
        if (onlineInfo.opUserInfo != null)
            userId = onlineInfo.opUserInfo.userId;

        boolean isSelfMessage = !StringUtils.isBlank(userId) && userId.equals(ServiceConfig.getInstance().getConSource().getUserId());

        ChatMessageAllContent content = onlineInfo.opInfo.rollChatMsg;
        return isSelfMessage || !(content.showType == 0 || content.showType == 1);
    }


    //全屏模式下插入普通消息
    public final void appendMessage(ChatChannel msg) {
        if (msg == null) return;
        // Measured before the insert. With 100 items, a last visible position of 96 or more counts
        // as near the bottom.
        boolean isTotemAutoScroll = layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4;
        boolean addResult = addMessage(messages2, msg, false);

        // A true result is treated as an update in place: the last slot and the last adapter item
        // are replaced, with no change to scrolling or the unread count.
        if (addResult) {
            messages2.set(messages2.size() - 1, msg);
            adapter.updateItem(msg, adapter.getItemCount() - 1, true);
        } else {
            adapter.addItem(msg, true);
            // Past 300 entries the list is trimmed and reloaded, and the view is forced to the
            // bottom, since the old positions no longer match.
            if (messages2.size() > 300) {
                trimMessages(messages2);
                adapter.setItems(messages2, true);
                isTotemAutoScroll = true;
            }
            // Scrolls only if the user was near the bottom and no scroll is in progress; otherwise
            // the unread badge grows.
            if (isTotemAutoScroll && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                chatView.clearNewMsgUnread();
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                chatView.incrementNewMsgUnread();
            }
        }
    }

    public final void appendGiftMessage(ChatChannel msg) {
        if (msg == null) return;
        RecyclerView giftRV = chatView.getGiftRV();
        LinearLayoutManager ly = (LinearLayoutManager) giftRV.getLayoutManager();
        ChatListAdapter adapter = chatView.getGiftAdapter();
        // Unlike chat, gifts auto-scroll only when the very last item is visible, or when the
        // layout manager is missing. The local adapter shadows the inherited one.
        boolean isGiftAutoScroll = (ly == null) || ly.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        boolean addResult = addMessage(giftMessages, msg, false);
        if (addResult) {
            adapter.updateItem(msg, adapter.getItemCount() - 1, true);
        } else {
            adapter.addItem(msg, true);
            if (giftMessages.size() > 300) {
                trimMessages(giftMessages);
                chatView.getGiftAdapter().setItems(giftMessages, true);
                isGiftAutoScroll = true;
            }
            if (isGiftAutoScroll && giftRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                chatView.clearGiftUnread();
                giftRV.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                chatView.incrementGiftUnread();
            }
        }

    }

    /**
     * 移除View
     */
    public final void removeFullScreenView() {
        if (recyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        container2.removeView(chatView);
        chatView = null;
    }

    /**
     * 增加View
     */
    public final void attachFullScreenView() {

        // Any old view is detached first, because a fresh FullScreenChatView is built on every
        // attach.
        if (chatView != null) {
            ViewParent parent = chatView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(chatView);
            }
        }

        chatView = new FullScreenChatView(container2.getContext());
        container2.addView(chatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chatView.exitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through setMode also puts the list back inline and notifies the listener.
                setMode(0);
            }
        });
        chatView.attachRecycler(recyclerView);

        //打赏数据
        chatView.getGiftAdapter().setItems(giftMessages, true);
        chatView.setBaseTime(baseTime);

        chatView.setClickable(true);
        chatView.getGiftRV().scrollToPosition(chatView.getGiftAdapter().getItemCount() - 1);

    }

    /**
     * Both lists are filled in every mode, so the full-screen view starts with current data.
     */
    public List<ChatChannel> giftMessages = new ArrayList<>();
    public List<ChatChannel> messages2 = new ArrayList<>();


    //停止聊天室自动滚动
    @Override
    public void stopAutoScroll() {
        // In mode 1 only the full-screen unread badge is cleared; other non-zero modes do nothing.
        if (mode != 0) {
            if (mode == 1) {
                chatView.clearNewMsgUnread();
            }
        } else {
            super.stopAutoScroll();
        }
    }
}
