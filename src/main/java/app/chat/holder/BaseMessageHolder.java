package app.chat.holder;

import android.view.View;

import app.chat.conversation.ChatMessageAdapter;

/**
 * A text message that this user sent.
 */
public class BaseMessageHolder extends BaseMessageViewHolder {

    public BaseMessageHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }
}
