package app.chat.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.chat.entity.MessageCountEnity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.melmetor.imcenter.model.ConversationEntity;
import com.melmetor.imcenter.model.MessageContent;
import com.melmetor.imcenter.model.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter2.BaseAdapter2;
import app.adapter2.ItemViewHolder;
import imageloader.ImageLoader2;

/**
 * The private message list: an optional header row (the comments and likes entries with their
 * counts), one row per conversation, and the no-more row (item type 257) at the end. The rows are
 * the list that the fragment hands in; positions are the adapter's, so the header takes 0.
 */
public class ConversationAdapter extends BaseAdapter2<ConversationEntity, ItemViewHolder> {

    public interface ConversationActionListener {
        void onConversationClick(ConversationEntity conversationEntity);

        void onCommentsClick();

        void onLikeMeClick();
    }

    public View headerView;
    public MessageCountEnity messageCount = new MessageCountEnity();
    public ConversationActionListener listener;

    public ConversationAdapter(List<ConversationEntity> items) {
        super(items);
    }

    public void setListener(ConversationActionListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public int headerCount() {
        return headerView != null ? 1 : 0;
    }

    public void setMessageCount(MessageCountEnity messageCount) {
        if (messageCount != null) {
            this.messageCount = messageCount;
        }
    }

    /** Adds a page of rows; the counts that came with it replace the header's. */
    public void appendConversations(List<ConversationEntity> conversations, MessageCountEnity messageCount) {
        if (conversations != null) {
            items.addAll(conversations);
        }
        setMessageCount(messageCount);
    }

    /** Pinned conversations first, then the newest last message first; the no-more row stays last. */
    public void sortConversations() {
        List<ConversationEntity> ends = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItemType() != ConversationEntity.TYPE_ITEM) {
                ends.add(0, items.remove(i));
            }
        }
        Collections.sort(items, new Comparator<ConversationEntity>() {
            @Override
            public int compare(ConversationEntity a, ConversationEntity b) {
                boolean pinnedA = isPinned(a);
                boolean pinnedB = isPinned(b);
                if (pinnedA != pinnedB) {
                    return pinnedA ? -1 : 1;
                }
                long timeA = ConversationEntity.Companion.getLastReadableMessageTimestamp(a);
                long timeB = ConversationEntity.Companion.getLastReadableMessageTimestamp(b);
                return Long.compare(timeB, timeA);
            }
        });
        items.addAll(ends);
    }

    /**
     * Whether a first page differs from the rows shown: another conversation at a place, or one
     * with new messages, another pin state or another last message.
     */
    public boolean shouldRefresh(Context context, List<ConversationEntity> newConversations) {
        List<ConversationEntity> shown = new ArrayList<>();
        for (ConversationEntity entity : items) {
            if (entity.getItemType() == ConversationEntity.TYPE_ITEM) {
                shown.add(entity);
            }
        }
        int count = 0;
        for (ConversationEntity fresh : newConversations) {
            if (fresh.getItemType() != ConversationEntity.TYPE_ITEM) {
                continue;
            }
            if (count >= shown.size()) {
                return true;
            }
            ConversationEntity old = shown.get(count++);
            IMConverstionEntity a = ConversationEntity.Companion.getRawConversation(fresh);
            IMConverstionEntity b = ConversationEntity.Companion.getRawConversation(old);
            if (a == null || b == null) {
                if (a != b) {
                    return true;
                }
                continue;
            }
            if (!TextUtils.equals(a.getConversationId(), b.getConversationId())
                    || !TextUtils.equals(a.getCntSeqId(), b.getCntSeqId())
                    || !TextUtils.equals(a.getViewCntSeqId(), b.getViewCntSeqId())
                    || a.getPinned() != b.getPinned()
                    || ConversationEntity.Companion.getLastReadableMessageTimestamp(fresh)
                    != ConversationEntity.Companion.getLastReadableMessageTimestamp(old)) {
                return true;
            }
        }
        return false;
    }

    /** The unread messages of every row, and the header's comments and likes. */
    public int getTotalUnreadCount() {
        int total = 0;
        for (ConversationEntity entity : items) {
            total += getUnreadCount(entity);
        }
        return total + messageCount.getCommentsCount() + messageCount.getLikeCount();
    }

    /** Everything read: each row's read mark moves to its last message, the counts to 0. */
    public void resetMessageCounts() {
        for (ConversationEntity entity : items) {
            IMConverstionEntity conversation = ConversationEntity.Companion.getRawConversation(entity);
            if (conversation != null) {
                conversation.setViewCntSeqId(conversation.getCntSeqId());
            }
        }
        messageCount = new MessageCountEnity();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        int index = position - headerCount();
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(position);
        }
    }

    /** The messages after the one read last: the conversation's count sequence less the viewed one. */
    public static int getUnreadCount(ConversationEntity entity) {
        IMConverstionEntity conversation = ConversationEntity.Companion.getRawConversation(entity);
        if (conversation == null) {
            return 0;
        }
        long unread = parseSeq(conversation.getCntSeqId()) - parseSeq(conversation.getViewCntSeqId());
        return unread > 0 ? (int) unread : 0;
    }

    public static long parseSeq(String seq) {
        try {
            return TextUtils.isEmpty(seq) ? 0 : Long.parseLong(seq);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isPinned(ConversationEntity entity) {
        IMConverstionEntity conversation = ConversationEntity.Companion.getRawConversation(entity);
        return conversation != null && conversation.getPinned();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return ConversationEntity.TYPE_HEADER;
        }
        return items.get(position - headerCount()).getItemType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ConversationEntity.TYPE_HEADER) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(messageCount);
            return;
        }
        holder.bindItem(items.get(position - headerCount()), position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == ConversationEntity.TYPE_NO_MORE ? R.layout.item_home_no_more : R.layout.item_private_conversation;
    }

    @Override
    public ItemViewHolder createHolder(View itemView, int viewType) {
        if (viewType == ConversationEntity.TYPE_NO_MORE) {
            return new NoMoreViewHolder(itemView);
        }
        return new ConversationViewHolder(itemView);
    }

    public class HeaderViewHolder extends ItemViewHolder<Object, MessageCountEnity> {
        public TextView commentsView;
        public TextView likesView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            commentsView = itemView.findViewById(R.id.tv_msg_comments);
            likesView = itemView.findViewById(R.id.tv_msg_like_me);
            commentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentsClick();
                    }
                }
            });
            likesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLikeMeClick();
                    }
                }
            });
        }

        @Override
        public void bind(MessageCountEnity count) {
            commentsView.setText(withCount(context.getString(R.string.private_msg_comments), count.getCommentsCount()));
            likesView.setText(withCount(context.getString(R.string.private_msg_like_me), count.getLikeCount()));
        }
    }

    public static String withCount(String label, int count) {
        return count > 0 ? label + " (" + count + ")" : label;
    }

    public static class NoMoreViewHolder extends ItemViewHolder<Object, ConversationEntity> {
        public NoMoreViewHolder(View itemView) {
            super(itemView);
            TextView text = itemView.findViewById(R.id.home_no_more);
            text.setText(R.string.private_msg_no_more);
        }
    }

    /** One conversation: the peer's avatar and name, the last message, its time and the unread count. */
    public class ConversationViewHolder extends ItemViewHolder<Object, ConversationEntity> {
        public ImageView avatarView;
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public TextView unreadView;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_conversation_avatar);
            nameView = itemView.findViewById(R.id.tv_conversation_name);
            messageView = itemView.findViewById(R.id.tv_conversation_message);
            timeView = itemView.findViewById(R.id.tv_conversation_time);
            unreadView = itemView.findViewById(R.id.tv_conversation_unread);
        }

        @Override
        public void bind(final ConversationEntity entity) {
            // The fragment reads the row's entity from the view's tag on a click or long press.
            itemView.setTag(entity);
            IMUserInfoEntity peer = ConversationEntity.Companion.getRawPeerUserInfo(entity);
            nameView.setText(peer != null ? peer.getUserName() : "");
            ImageLoader2.with(context).load(peer != null ? peer.getUserIcon() : null)
                    .placeholder(R.drawable.default_user_photo_man).fit().into(avatarView);
            messageView.setText(previewOf(ConversationEntity.Companion.getRawLastReadableMessage(entity)));
            long time = ConversationEntity.Companion.getLastReadableMessageTimestamp(entity);
            timeView.setText(time > 0 ? formatTime(time) : "");
            int unread = getUnreadCount(entity);
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // A tap on the row opens the chat (the fragment's item click); one on the avatar
            // opens the peer's room or page.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConversationClick(entity);
                    }
                }
            });
        }
    }

    /** The text of a message's payload, else its title. */
    public static String previewOf(MessageEntity message) {
        MessageContent content = message != null ? message.getMessageContent() : null;
        if (content == null || content.getPayloads() == null) {
            return "";
        }
        MessageEntity.Companion.Payloads payloads = content.getPayloads();
        if (!TextUtils.isEmpty(payloads.getContent())) {
            return payloads.getContent();
        }
        return payloads.getTitle() != null ? payloads.getTitle() : "";
    }

    /** HH:mm for today, else MM-dd. */
    public static String formatTime(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(time);
        boolean today = day.format(date).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(date);
    }
}
