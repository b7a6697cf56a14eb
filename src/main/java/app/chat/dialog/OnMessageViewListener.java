package app.chat.dialog;

import android.view.View;

import com.melmetor.imcenter.model.MessageEntity;

/**
 * Click callbacks from a message view: one for the message itself and one for follow.
 */
public interface OnMessageViewListener {
    void onMessageClick(View view, MessageEntity entity);
    void onFollowClick(View view);
}
