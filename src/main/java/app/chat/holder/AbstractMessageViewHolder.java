package app.chat.holder;

import android.view.View;

import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.chat.conversation.ChatMessageAdapter;

/**
 * A cell of the private chat: its item's payload is a MessageEntity, and each kind of cell shows
 * the message's send state and text colour its own way.
 */
public abstract class AbstractMessageViewHolder extends ItemViewHolder<ChatMessageAdapter, ItemData> {

    public AbstractMessageViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }

    /** Shows whether the message is still being sent or could not be sent. */
    public abstract void bindSendState(MessageEntity entity);

    /** The text colour of a message that this version can show (true) or cannot (false). */
    public abstract void setTextColorByState(boolean send);
}
