package app.chat.holder;

import android.view.View;

import app.chat.conversation.ChatMessageAdapter;

/**
 * An image with text that this user sent.
 */
public class MediaMessageHolder extends MediaMessageViewHolder {

    public MediaMessageHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }
}
