package app.chat.holder;

import android.view.View;

import app.chat.conversation.ChatMessageAdapter;

/**
 * A call record of a call that the other side started.
 */
public class CallRecordReceiveHolder extends CallRecordHolder {

    public CallRecordReceiveHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }
}
