package app.chat.dialog;

import android.view.View;

import com.melmetor.imcenter.model.MessageEntity;

/**
 * Click callbacks from a message view: one for the message itself and one for follow.
 */
public interface OnMessageViewListener {
    void onMessageClick(View view, MessageEntity entity);
    default void onFollowClick(View view) {
    }

    /** A tap on a message's link; the adapter hands it on to its listener's onFollowClick. */
    default void onViewClick(View view) {
        onFollowClick(view);
    }
}
