/*
 * Host side of the presenter: it receives badge changes (the presenter always passes id 16),
 * overlay status, the loaded config or null on failure, and up-mic requests.
 */
package anchorbottom;

import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.ChatMessageReceiveUpMicApp;

import app.bubble2.PopViewHost;

public interface BottomCallback extends PopViewHost {
    void setRedTip(int i, boolean z);

    void onStatusChanged(boolean visible, boolean connected);

    void onConfigLoaded(PlayConfigEntity cfg);

    void onUpMicRequest(ChatMessageReceiveUpMicApp.OpInfoBean op, int count, boolean isNew);
}
