/*
 * Callback that reports an integer action on a MessageEntity and returns a boolean.
 */
package app.chat.dialog;

import com.melmetor.imcenter.model.MessageEntity;

public interface OnMessageActionListener {
    boolean onMessageAction(int action, MessageEntity entity);
}
