/*
 * Contract for a chat connection: set a listener, connect with parameters, disconnect.
 */
package app.chat2;

import android.content.Context;

public interface ChatController {
    void setListener(ChatListener listener);

    void disconnect();

    void connect(Context context, ChatParam param);
}
