/*
 * Turns chat MessageEntity objects into typed rows for a RecyclerView. Each row's view type comes
 * from who sent the message and from its payload type, and getLayoutId and createHolder map that
 * view type to a layout and a holder. Messages enter through addMessage, either directly or
 * through the append, set and batch methods, which then notify the list and may schedule a scroll
 * to the bottom; after a batch, the rows are sorted by message timestamp. EVENT messages that
 * reach addMessage are consumed rather than shown: they delete rows, update a truth-or-dare card
 * or pass a user-change event to NotificationCenter observers. Send results and status changes
 * rewrite existing rows in place, matched by message id, request id or create time.
 */
package app.chat.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.chat.entity.MessageDeleteEntity;
import com.iqiyi.ishow.chat.entity.MsgContentEntity;
import com.iqiyi.ishow.chat.entity.SendResultEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.melmetor.imcenter.event.ChannelUserChangedEvent;
import com.melmetor.imcenter.model.MessageContent;
import com.melmetor.imcenter.model.MessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.adapter2.TypedAdapter;
import app.chat.dialog.OnEntityActionListener;
import app.chat.dialog.OnMessageActionListener;
import app.chat.dialog.OnMessageViewListener;
import app.chat.holder.ActionButtonViewHolder;
import app.chat.holder.BaseMessageHolder;
import app.chat.holder.CallRecordHolder;
import app.chat.holder.CallRecordReceiveHolder;
import app.chat.holder.FollowNoticeViewHolder;
import app.chat.holder.ImageMessageHolder;
import app.chat.holder.MediaMessageHolder;
import app.chat.holder.MediaMessageViewHolder;
import app.chat.holder.MessageViewHolder;
import app.chat.holder.NotificationViewHolder;
import app.chat.holder.PlaceholderViewHolder;
import app.chat.holder.PrivateGiftHolder;
import app.chat.holder.TitleMessageViewHolder;
import app.chat.holder.TitledMessageHolder;
import app.chat.holder.TruthDareHolder;
import app.chat.holder.UserTagViewHolder;
import app.media.util.GsonHolder;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.MessageUtils;

/**
 * The adapter is its own OnMessageViewListener, so every holder built with "this" reports clicks
 * here. Those clicks are forwarded to the listener set through setListener and dropped while none
 * is set.
 */
public class ChatMessageAdapter extends TypedAdapter<ItemData, ItemViewHolder> implements OnMessageViewListener {

    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView; the scroll
     * methods check it for null before use.
     */
    public RecyclerView recyclerView;
    public Context context;
    /**
     * One handler per adapter, used only by scrollToBottomDelayed.
     */
    public WeakHandler handler = new WeakHandler();
    /**
     * Read only by getUnreadState, which returns -1 for every message while this is null.
     */
    public IMConverstionEntity conversation;
    public String currentUserId;
    public String conversationId;
    /**
     * Set from the scroll choice of the last addMessageAndScroll, appendMessage or setMessages
     * call; autoScrollIfNeeded scrolls only while it is true.
     */
    public boolean autoScroll;
    public OnMessageViewListener listener;

    /**
     * Orders rows by message timestamp, earliest first. Two rows compare as 0 when either payload,
     * its body or its body contents are missing. Only the sign of the difference is used: stamps
     * 200 and 100 give 1, so the later message goes after.
     */
    public Comparator<ItemData> timeComparator = new Comparator<ItemData>() {

        @Override
        public int compare(ItemData item1, ItemData item2) {
            MessageEntity m1 = (MessageEntity) item1.payload;
            MessageEntity m2 = (MessageEntity) item2.payload;
            if (m1 != null && m2 != null && m1.getMessageBody() != null && m2.getMessageBody() != null) {
                if (MessageEntity.Companion.isNotNullOfMessageBody(m1.getMessageBody()) && MessageEntity.Companion.isNotNullOfMessageBody(m2.getMessageBody())) {
                    return (MessageEntity.Companion.getMessageTimeStamp(m1.getMessageBody()) - MessageEntity.Companion.getMessageTimeStamp(m2.getMessageBody())) > 0 ? 1 : -1;
                }
            }
            return 0;
        }
    };

    /**
     * Rows whose plain payload type is 2, from either side, kept in the same time order as items
     * by sortMessages and handed out by getImageItems.
     */
    public List<ItemData> imageItems = new ArrayList<>();

    public ChatMessageAdapter(Context context, String currentUserId, String conversationId) {
        this.context = context;
        this.currentUserId = currentUserId;
        this.conversationId = conversationId;
    }

    /**
     * Targets the last adapter position, read at call time; callers check recyclerView for null
     * first.
     */
    private void scrollToBottom(boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Puts newMessage into the first row whose current message id equals the old message's id. No
     * notify is sent, so the change shows only after the list is next refreshed. Returns without
     * change when the old message lacks a body, a current message or an id, or when no row
     * matches.
     */
    public void replaceMessage(MessageEntity oldMessage, MessageEntity newMessage) {
        if (oldMessage == null || !MessageEntity.Companion.isNotNullOfMessageBody(oldMessage.getMessageBody()) || oldMessage.getMessageBody().getCurrentMessage() == null) {
            return;
        }
        String old_message_id = oldMessage.getMessageBody().getCurrentMessage().getMessageId();
        if (TextUtils.isEmpty(old_message_id)) return;

        for (int i = 0, ix = items.size(); i < ix; ++i) {
            ItemData itemData = items.get(i);
            if (itemData.payload instanceof MessageEntity) {
                MessageEntity messageEntity = (MessageEntity) itemData.payload;
                // Rows whose message lacks a body or a current message cannot be matched by id and
                // are passed over.
                if (messageEntity == null || !MessageEntity.Companion.isNotNullOfMessageBody(messageEntity.getMessageBody()) || messageEntity.getMessageBody().getCurrentMessage() == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(messageEntity.getMessageBody().getCurrentMessage().getMessageId()) && messageEntity.getMessageBody().getCurrentMessage().getMessageId().equals(old_message_id)) {
                    itemData.payload = newMessage;
                    return;
                }
            }
        }
    }

    /**
     * Returns false when shouldSkipMessage rejects the message, when an own message carries only a
     * received payload of type 10, or when handleEventMessage consumes a message that has no
     * payload. Otherwise it returns true, even when nothing was added because the entity, its body
     * or its content is null. The caller does the notifying.
     */
    public boolean addMessage(MessageEntity messageEntity) {
        if (shouldSkipMessage(messageEntity)) {
            return false;
        }
        // viewType values match the layouts returned by getLayoutId
        ItemData item = new ItemData();
        if (messageEntity != null && MessageEntity.Companion.isNotNullOfMessageBody(messageEntity.getMessageBody()) && messageEntity.getMessageContent() != null) {
            String senderUserId = MessageEntity.Companion.getRawMessageBody(messageEntity.getMessageBody()).getSenderUserId();
            // For own messages, payloads_sender is checked first, then payloads_recv, then
            // payloads. When only payloads_recv is present and its type is not 10, no view type is
            // assigned here.
            if (TextUtils.equals(currentUserId, senderUserId)) {
                if (messageEntity.getMessageContent().getPayloads_sender() != null) {
                    // A sender payload of type 7 gets 257, the send image-text layout. Any other
                    // sender type is flagged unknown and shown as sent text (256).
                    if (messageEntity.getMessageContent().getPayloads_sender().getType() == 7) {
                        item.viewType = 257;
                    } else {
                        messageEntity.setUnknownType(true);
                        item.viewType = 256;
                    }
                } else if (messageEntity.getMessageContent().getPayloads_recv() != null) {
                    if (messageEntity.getMessageContent().getPayloads_recv().getType() == 10) {
                        return false;
                    }
                } else {
                    // Payload types other than 1 and 13 are flagged unknown, yet types 260, 11, 12
                    // and 2 still get their own view types below; for example, type 2 is flagged
                    // and shown as 261. A null payload is not flagged and falls through to 256.
                    if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() != 1 && messageEntity.getMessageContent().getPayloads().getType() != 13) {
                        messageEntity.setUnknownType(true);
                    }
                    if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() == 13) {
                        item.viewType = 13;
                    } else if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() == 260) {
                        item.viewType = 260;
                    }
                    else if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() == 11) {
                        // The same payload type maps to a different view type by side: type 11 is
                        // 18 for own messages and 258 for others, and type 12 is 259 for own
                        // messages and 19 for others.
                        item.viewType = 18;
                    }
                    else if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() == 12){
                        item.viewType = 259;
                    }
                    else if (messageEntity.getMessageContent().getPayloads() != null && messageEntity.getMessageContent().getPayloads().getType() == 2) {
                        item.viewType = 261;
                    }
                    else {
                        item.viewType = 256;
                    }
                }
            } else { //接收到其他人发过来的消息
                // A message from someone else with an empty sender id becomes view type 5, which
                // uses the notification layout.
                if (!TextUtils.isEmpty(senderUserId)) {
                    // Received-payload type 8 gets the button layout (6) and type 10 gets 16
                    // (FollowNoticeViewHolder). Any other type is flagged unknown and shown as
                    // received text (1).
                    if (messageEntity.getMessageContent().getPayloads_recv() != null) {
                        if (messageEntity.getMessageContent().getPayloads_recv().getType() == 8) {
                            item.viewType = 6;
                        } else if (messageEntity.getMessageContent().getPayloads_recv().getType() == 10) {
                            item.viewType = 16;
                        } else {
                            messageEntity.setUnknownType(true);
                            item.viewType = 1;
                        }
                    } else if (messageEntity.getMessageContent().getPayloads() != null) {
                        if (messageEntity.getMessageContent().getPayloads().getType() == 1) {
                            item.viewType = 1;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 2) {
                            item.viewType = 2;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 3) {
                            item.viewType = 4;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 4 || messageEntity.getMessageContent().getPayloads().getType() == 5 || messageEntity.getMessageContent().getPayloads().getType() == 6) {
                            item.viewType = 3;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 9) {
                            item.viewType = 9;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 13) {
                            item.viewType = 13;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 11) {
                            item.viewType = 258;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 12) {
                            item.viewType = 19;
                        } else if (messageEntity.getMessageContent().getPayloads().getType() == 260) {
                            item.viewType = 260;
                        } else {
                            messageEntity.setUnknownType(true);
                            item.viewType = 1;
                        }
                    } else {
                        // A message with neither payload kind may still be an event; if
                        // handleEventMessage consumes it, no row is added.
                        if (handleEventMessage(messageEntity)) {
                            return false;
                        }
                        item.viewType = 1;
                    }

                } else {
                    item.viewType = 5;
                }
            }
            item.payload = messageEntity;
            items.add(item);
            // A message with risk text gets a second row, of type 17, after its own row. Both rows
            // hold the same MessageEntity.
            addRiskNotice(messageEntity);
            // Only the plain payload type 2 is tracked here, for both own and received messages.
            if (messageEntity.getMessageContent().getPayloads() != null) {
                if (messageEntity.getMessageContent().getPayloads().getType() == 2) {
                    imageItems.add(item);
                }
            }
        }
        return true;
    }

    /**
     * Appends a notification row without notifying the list. It does nothing when the content is
     * missing or its risk text is empty.
     */
    public final void addRiskNotice(MessageEntity messageEntity) {
        if (messageEntity.getMessageContent() == null || TextUtils.isEmpty(messageEntity.getMessageContent().getRisk_content())) {
            return;
        }
        ItemData itemData = new ItemData();
        itemData.viewType = 17;
        // shift the timestamp so the notice sorts right after its message
        if (MessageEntity.Companion.isNotNullOfMessageBody(messageEntity.getMessageBody())) {
            // A stamp of 1000 becomes 1001. The change is written into the message body that both
            // rows share.
            MessageEntity.Companion.modifyMessageTimeStamp(messageEntity.getMessageBody(), MessageEntity.Companion.getMessageTimeStamp(messageEntity.getMessageBody()) + 1);
        }
        itemData.payload = messageEntity;
        items.add(itemData);
    }

    /**
     * Copies messageEntity's draft status onto every sent text or sent image row whose create time
     * equals its own, then redraws the whole list once if any row matched. Returns early when the
     * message lacks a body or content.
     */
    public void updateDraftStatus(MessageEntity messageEntity) {
        if (messageEntity == null || !MessageEntity.Companion.isNotNullOfMessageBody(messageEntity.getMessageBody()) || messageEntity.getMessageContent() == null) {
            return;
        }
        boolean refreshUi = false;
        for (int i = 0, ix = items.size(); i < ix; ++i) {
            ItemData itemData = items.get(i);
            if (itemData == null) {
                continue;
            }
            // Only view types 256 and 261 are compared; rows of every other type are left as they
            // are.
            if (256 == itemData.viewType || 261 == itemData.viewType) {
                MessageEntity oldMessageEntity = (MessageEntity) itemData.payload;
                if (oldMessageEntity != null) {
                    if (MessageEntity.Companion.isNotNullOfMessageBody(oldMessageEntity.getMessageBody())
                            && MessageEntity.Companion.getRawMessageBody(oldMessageEntity.getMessageBody()).getCreateTime() == MessageEntity.Companion.getRawMessageBody(messageEntity.getMessageBody()).getCreateTime()) {
                        MessageEntity.Companion.updateMessageDraftStatus(oldMessageEntity.getMessageBody(), MessageEntity.Companion.getMessageDraftStatus(messageEntity.getMessageBody()));
                        refreshUi = true;
                    }
                }
            }
        }
        if (refreshUi) {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新消息状态
     */
    public MessageEntity updateMessageStatus(final String messageId, final int status) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        // Matches the first row whose MessageUtils.getMessageId2 id equals messageId. Its draft
        // status is set to status and the list is redrawn. The method returns that entity, or null
        // for an empty id or no match.
        ItemData itemData = findItem(new OnEntityActionListener() {
            @Override
            public boolean onEntityAction(int index, ItemData candidate) {
                MessageEntity entity = (MessageEntity) candidate.payload;
                String mid = MessageUtils.getMessageId2(entity);
                if (messageId.equals(mid)) return true;
                return false;
            }
        });
        if (itemData == null) return null;
        MessageEntity entity = (MessageEntity) itemData.payload;
        MessageEntity.Companion.updateMessageDraftStatus(entity.getMessageBody(), status);
        notifyDataSetChanged();
        return entity;
    }

    public void addMessageAndScroll(MessageEntity message) {
        // Notifies and scrolls only when addMessage accepts the message, and it also turns
        // autoScroll on.
        if (addMessage(message)) {
            notifyItemInserted(items.size());
            scrollToBottomDelayed(true);
            autoScroll = true;
        }
    }

    public void appendMessage(MessageEntity message, boolean scrollToBottom) {
        // Unlike addMessageAndScroll, this notifies and schedules the scroll even when addMessage
        // rejects the message, and autoScroll follows the argument.
        addMessage(message);
        notifyItemInserted(items.size());
        scrollToBottomDelayed(scrollToBottom);
        autoScroll = scrollToBottom;
    }

    /**
     * The batch is added to the rows already held, sorted by addMessages, and the whole list is
     * redrawn.
     */
    public void setMessages(List<MessageEntity> data, boolean scrollToBottom) {
        addMessages(data);
        notifyDataSetChanged();
        if (scrollToBottom) {
            scrollToBottomDelayed(true);
        } else {
            // Without a scroll to the bottom, row data.size() is placed at the top with offset 0;
            // for example, 20 loaded messages put row 20 at the top. This path needs an attached
            // list using a LinearLayoutManager.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            llm.scrollToPositionWithOffset(data == null ? 0 : data.size(), 0);
        }
        autoScroll = scrollToBottom;
    }

    public void autoScrollIfNeeded(int itemCount) {
        if (recyclerView == null) return;
        // Scrolls only while the list is attached and autoScroll was left on by the last add or
        // set call.
        if (autoScroll) {
            scrollToBottomDelayed(true);
        }
    }

    /**
     * Adds only a risk-notice row, and none when the message has no risk text. The list is then
     * notified and scrolled in either case.
     */
    public void insertMessage(MessageEntity message) {
        addRiskNotice(message);
        notifyItemInserted(items.size());
        scrollToBottomDelayed(true);
    }

    /**
     * The null and empty checks run now, but the scroll runs 50 ms later, only while the list is
     * still attached, and reads the item count at that time.
     */
    public void scrollToBottomDelayed(final boolean smooth) {
        if (recyclerView == null || getItemCount() <= 0) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) scrollToBottom(smooth);
            }
        };
        handler.c(r, 50);
    }

    /**
     * Each message goes through addMessage, so skipped and event messages drop out. Both lists are
     * sorted once after the batch. A null or empty list changes nothing and sorts nothing.
     */
    public void addMessages(List<MessageEntity> messageEntity) {
        if (messageEntity != null && !messageEntity.isEmpty()) {
            for (MessageEntity entity : messageEntity) {
                addMessage(entity);
            }
            sortMessages();
        }
    }

    /**
     * Sorts items and imageItems with timeComparator. An exception thrown while sorting is printed
     * and not rethrown.
     */
    public void sortMessages() {
        try {
            Collections.sort(items, timeComparator);
            Collections.sort(imageItems, timeComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View types 5, 16 and 17 share the notification layout but not one holder. Any view type with
     * no case here, including one never assigned, gets 0.
     */
    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 256:
                return R.layout.vh_chat_send_text;
            case 1:
                return R.layout.vh_chat_receive_text;
            case 2:
                return R.layout.vh_chat_receive_image;
            case 3:
                return R.layout.vh_chat_receive_image_text;
            case 4:
                return R.layout.vh_chat_receive_title_text;
            case 6:
                return R.layout.vh_chat_receive_text_button;
            case 9:
                return R.layout.vh_chat_receive_image_text_button_title;
            case 5:
            case 16:
            case 17:
                return R.layout.vh_chat_notification;
            case 13:
                return R.layout.vh_chat_receive_truth_dare;
            case 260:
                return R.layout.vh_chat_user_tag;
            case 18:
                return R.layout.vh_chat_send_private_gift;
            case 258:
                return R.layout.vh_chat_receive_private_gift;
            case 259:
                return R.layout.vh_chat_send_call_msg;
            case 19:
                return R.layout.vh_chat_receive_call_msg;
            case 261:
                return R.layout.vh_chat_send_image;
            case 257:
                return R.layout.vh_chat_send_image_text;
        }

        return 0;
    }

    /**
     * Mirrors getLayoutId. The own and received gift types share PrivateGiftHolder, which gets
     * true for 18 and false for 258. Any view type with no case returns null.
     */
    @Override
    public ItemViewHolder createHolder(View v, int viewType) {
        switch (viewType) {
            case 256:
                return new BaseMessageHolder(v, this);
            case 1:
                return new MessageViewHolder(v, this);
            case 2:
                return new PlaceholderViewHolder(v, this);
            case 3:
                return new TitleMessageViewHolder(v, this);
            case 4:
                return new TitledMessageHolder(v, this);
            case 260:
                return new UserTagViewHolder(v, this);
            case 6:
                return new ActionButtonViewHolder(v, this);
            case 9:
                return new MediaMessageViewHolder(v, this);
            case 5:
            case 17:
                return new NotificationViewHolder(v, this);
            case 13:
                return new TruthDareHolder(v, this);
            case 18:
                return new PrivateGiftHolder(v, this, true);
            case 258:
                return new PrivateGiftHolder(v, this, false);
            case 16:
                return new FollowNoticeViewHolder(v, this);
            case 19:
                return new CallRecordReceiveHolder(v, this);
            case 259:
                return new CallRecordHolder(v, this);
            case 261:
                return new ImageMessageHolder(v, this);
            case 257:
                return new MediaMessageHolder(v, this);
        }
        return null;
    }

    /**
     * Returns false for a null entity or one without a body or current message, leaving those
     * cases to addMessage. It returns true for consumed events and handled send failures. Any
     * other message is skipped unless its current message status is 1; a status of 0, for example,
     * is skipped.
     */
    public final boolean shouldSkipMessage(MessageEntity entity) {
        if (entity == null) return false;
        if (entity.getMessageBody() == null || entity.getMessageBody().getCurrentMessage() == null)
            return false;
        if (handleEventMessage(entity)) return true;
        if (handleSendFailure(entity)) return true;
        IMMessageEntity message = entity.getMessageBody().getCurrentMessage();
        if (message.getStatus() != 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first row, other than one holding newMessage itself by reference,
     * whose message id as a String equals msgId, or -1 when none does. Rows without a
     * MessageEntity payload are passed over.
     */
    public final int findMessageIndex(MessageEntity newMessage, String msgId) {
        for (int i = 0, ix = items.size(); i < ix; ++i) {
            Object object = items.get(i).payload;
            if (object == null || !(object instanceof MessageEntity)) continue;
            MessageEntity oldMessage = (MessageEntity) object;
            if (newMessage == oldMessage) continue;
            if (String.valueOf(MessageEntity.Companion.getMessageId(oldMessage.getMessageBody())).equals(msgId)) return i;
        }

        return -1;
    }

    /**
     * 只返回第一个匹配项
     */
    public ItemData findItem(OnEntityActionListener listener) {
        if (listener == null) return null;
        ItemData itemData = null;

        // The index given to the listener is the row's position in items.
        int index = -1;
        for (ItemData candidate : items) {
            ++index;
            if (listener.onEntityAction(index, candidate)) {
                itemData = candidate;
                break;
            }
        }
        return itemData;
    }

    /**
     * Returns false when the message has no body, current message, type or subtype, or when its
     * type is not EVENT, compared without case. Every EVENT message returns true and is consumed,
     * whatever its subtype; subtypes not handled below do nothing else.
     */
    public boolean handleEventMessage(MessageEntity entity) {
        if (entity.getMessageBody() == null || entity.getMessageBody().getCurrentMessage() == null)
            return false;

        IMMessageEntity msgEntity = entity.getMessageBody().getCurrentMessage();
        if (msgEntity.getMessageType() == null || msgEntity.getSubType() == null) return false;

        if (msgEntity.getMessageType().compareToIgnoreCase("EVENT") != 0) return false;

        String subType = msgEntity.getSubType();
        if (subType.equalsIgnoreCase("ChannelUserChanged")) {
            if (msgEntity.getMessage() != null) {
                ChannelUserChangedEvent event = null;
                try {
                    // A parse failure leaves event null, so observers hear only about a parsed
                    // event, under code 2290 with the subtype.
                    event = GsonHolder.gson.fromJson(msgEntity.getMessage(), ChannelUserChangedEvent.class);
                } catch (Exception e) {
                    // malformed event payload is ignored
                }
                if (event != null) NotificationCenter.getInstance().notifyObservers(2290, subType, event);
            }
            return true;
        }

        if (subType.equalsIgnoreCase("MessageDeleted")) {
            // The message JSON lists the ids to delete. Every row whose id is among them is
            // removed, and removeMessages redraws the list.
            MessageDeleteEntity deleteEntity = GsonHolder.fromJson(msgEntity.getMessage(), MessageDeleteEntity.class);
            if (deleteEntity != null) {
                if (deleteEntity.messageIds != null && deleteEntity.messageIds.size() > 0) {
                    final List ids = deleteEntity.messageIds;

                    removeMessages(new OnMessageActionListener() {
                        @Override
                        public boolean onMessageAction(int index, MessageEntity entity) {
                            String mid = MessageUtils.getMessageId2(entity);
                            // Each row is checked against every id, so n rows and k ids cost up to
                            // n×k comparisons.
                            for (int i = 0; i < ids.size(); ++i) {
                                if (mid.equals(ids.get(i))) return true;
                            }
                            return false;
                        }
                    });
                }
            }
            return true;
        }

        if (subType.compareToIgnoreCase("MessageUpdated") == 0) {
            try {
                // The event JSON carries message_id and a nested JSON string with the new content.
                // Only content whose payload type is 13 replaces the row's content, and only that
                // row is redrawn. Any parse or lookup failure is swallowed, and the event still
                // counts as handled.
                MsgContentEntity contentEntity = GsonHolder.gson.fromJson(msgEntity.getMessage(), MsgContentEntity.class);

                // Passing entity keeps the event's own row, if it is already in the list, out of
                // the search.
                int index = findMessageIndex(entity, contentEntity.message_id);
                if (index == -1) return true;
                MessageEntity itemEntity = (MessageEntity) items.get(index).payload;
                if (itemEntity == null) return true;

                MessageContent content = GsonHolder.gson.fromJson(contentEntity.message, MessageContent.class);

                if (content.getPayloads() != null && content.getPayloads().getType() == 13) {
                    itemEntity.setMessageContent(content);
                    notifyItemChanged(index);
                }

            } catch (Exception e) {
                // malformed update payload is ignored
            }

            return true;
        }

        return true;
    }

    /**
     * Only messages whose payload type for currentUserId is 2 are considered. Review-failed drafts
     * are deleted through MessageUtils and skipped. For draft states 0 and 2, the row whose
     * message id equals the candidate's request id is replaced. Other states, or no matching row,
     * return false, so shouldSkipMessage goes on to its status check.
     */
    public final boolean handleSendFailure(MessageEntity candidate) {
        if (candidate == null) return false;

        int type = MessageUtils.getPayloadType(candidate, currentUserId);
        if (type != 2) return false;

        int state = MessageUtils.getDraftStatus(candidate);
        if (state == SendResultEntity.MESSAGE_STATE_REVIEW_FAIL) {
            // 审核失败的消息，直接删除消息
            MessageUtils.deleteMessageByEntity(context, candidate);
            return true;
        }

        if (state != 0 && state != 2) return false;

        final String messageId = MessageUtils.getRequestId2(candidate);
        ItemData itemData = findItem(new OnEntityActionListener() {
            @Override
            public boolean onEntityAction(int index, ItemData candidate) {
                String id = MessageUtils.getMessageId2((MessageEntity) candidate.payload);
                return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(messageId) && id.equals(messageId);
            }
        });

        if (itemData == null) return false;

        MessageEntity oldEntity = (MessageEntity) itemData.payload;

        DataBaseHelper helper = DataBaseHelper.Companion.getInstance(AppHelper.context);
        // The failed message is stored under the replaced row's message id, not the candidate's.
        helper.saveFailedMessageToDB(candidate.getMessageBody().getCurrentMessage(),
                MessageEntity.Companion.getMessageId(oldEntity.getMessageBody()));

        // The row keeps its position but now shows the candidate, and the whole list is redrawn.
        itemData.payload = candidate;
        notifyDataSetChanged();
        return true;
    }

    /** The message before the one at this adapter position, as the cells read it for the time. */
    public MessageEntity getHistory(int position) {
        return getMessageAt(position);
    }

    /**
     * The peer's avatar url, from the peer info of the newest message that carries it (the
     * truth-or-dare card puts it beside the peer's answer); null when no message does.
     */
    public String getPeerIcon() {
        // Scans from the last row back, so the newest row with peer info wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            Object payload = items.get(i).payload;
            if (payload instanceof MessageEntity && ((MessageEntity) payload).getMessageBody() != null
                    && MessageEntity.Companion.isNotNullOfUserInfo(((MessageEntity) payload).getMessageBody())) {
                return MessageEntity.Companion.getRawPeerInfo(((MessageEntity) payload).getMessageBody()).getUserIcon();
            }
        }
        return null;
    }

    /**
     * Reads the row one before position: position 3 reads items[2]. Position 0, any position above
     * items.size() and a row whose payload is not a MessageEntity all give null.
     */
    public MessageEntity getMessageAt(int position) {
        position--;
        MessageEntity targetEntity = null;
        if (position >= 0 && position < items.size()) {
            ItemData data = items.get(position);
            if (data.payload instanceof MessageEntity) {
                targetEntity = (MessageEntity) data.payload;
            }
        }
        return targetEntity;
    }

    /**
     * Removes every row the listener accepts. The index counts every row visited, including
     * removed ones, so it is the row's position before any removal. The list is redrawn once if
     * anything went. Returns the last removed message, or null when none matched.
     */
    public MessageEntity removeMessages(OnMessageActionListener listener) {
        if (listener == null) return null;
        boolean updated = false;

        MessageEntity target = null;
        int index = -1;
        Iterator<ItemData> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemData itemData = iterator.next();
            ++index;
            if (listener.onMessageAction(index, (MessageEntity) itemData.payload)) {
                updated = true;
                target = (MessageEntity) itemData.payload;
                iterator.remove();
            }
        }

        if (updated) notifyDataSetChanged();
        return target;
    }

    /** Removes the items that hold this message. */
    public void removeMessage(final MessageEntity message) {
        // Matching uses equals, so a message's own row and its risk-notice row, which share the
        // payload, are both removed.
        removeMessages(new OnMessageActionListener() {
            @Override
            public boolean onMessageAction(int index, MessageEntity entity) {
                return message != null && message.equals(entity);
            }
        });
    }

    public void setConversation(IMConverstionEntity conversation) {
        this.conversation = conversation;
    }

    /**
     * Returns -1 with no conversation or when the message lacks a body or current message, and 0
     * when the peer's viewed seq id is unknown. Otherwise a countable message is unread (0) only
     * when its seq id exceeds the peer's; every other message reads as 1. For a countable message
     * with peer seq 10, seq 12 gives 0 and seq 9 gives 1.
     */
    public int getUnreadState(MessageEntity messageEntity) {
        if (conversation == null) {
            return -1;
        }

        if (conversation != null && messageEntity.getMessageBody() != null && messageEntity.getMessageBody().getCurrentMessage() != null) {
            if (conversation.getPeerViewCntSeqId() == null) {
                return 0;
            }
            // A missing seq id counts as 0. A seq id that is not a decimal int makes
            // Integer.parseInt throw.
            int seqId = messageEntity.getMessageBody().getCurrentMessage().getCntSeqId() != null ? Integer.parseInt(messageEntity.getMessageBody().getCurrentMessage().getCntSeqId()) : 0;
            int peerSeqId = Integer.parseInt(conversation.getPeerViewCntSeqId());
            // && binds tighter than ?:, so the whole condition selects false.
            boolean isRead = messageEntity.getMessageBody().getCurrentMessage().getCountable() && seqId > peerSeqId ? false : true;
            return isRead ? 1 : 0;
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for the scroll methods and the layout-manager access in setMessages.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Once this is null, any delayed scroll still pending does nothing.
        this.recyclerView = null;
    }

    @Override
    public void onViewClick(View v) {
        if (listener != null) listener.onViewClick(v);
    }

    @Override
    public void onMessageClick(View v, MessageEntity entity) {
        if (listener != null) listener.onMessageClick(v, entity);
    }

    public void setListener(OnMessageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so callers see later additions and sorting.
     */
    public List<ItemData> getImageItems() {
        return imageItems;
    }

    public String getConversationId() {
        return conversationId;
    }
}
