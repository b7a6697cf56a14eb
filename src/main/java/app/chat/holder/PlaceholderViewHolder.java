/*
 * Message holder whose send-state and text-color hooks do nothing, so calls to them leave its
 * views unchanged.
 */
package app.chat.holder;

import android.view.View;

import com.melmetor.imcenter.model.MessageEntity;

import app.chat.conversation.ChatMessageAdapter;

public class PlaceholderViewHolder extends AbstractMessageViewHolder {
    public PlaceholderViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
    }

    @Override
    public void bindSendState(MessageEntity entity) {

    }

    @Override
    public void setTextColorByState(boolean enabled) {

    }
}
