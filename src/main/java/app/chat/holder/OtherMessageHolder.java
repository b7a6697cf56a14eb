package app.chat.holder;

import android.view.View;

import app.chat.conversation.ChatMessageAdapter;

/**
 * A text message of the other side.
 */
public class OtherMessageHolder extends BaseMessageViewHolder {

    public OtherMessageHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }
}
