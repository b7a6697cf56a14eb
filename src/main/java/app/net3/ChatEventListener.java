/*
 * Callbacks through which chat room events reach outside code: room updates and notices, gift
 * messages, operation info, user events and guide updates. Most of them pass the extension type
 * with a raw string payload.
 */
package app.net3;

import com.iqiyi.ishow.beans.ExtensionGuide;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;

/**
 * 聊天事件监听，为外部提供各类回调
 *
 */
public interface ChatEventListener {

    void onRoomUpdate(String extensionType, String result);

    void onRoomNotice(String extensionType, String result);

    void onGiftMessage(String extensionType, String result, boolean isAbandoned, String gid);

    void onOpInfo(String extensionType, ChatMessageExtension.OpInfoBean result);

    void onUserEvent(String extensionType, String result);

    void onGuideUpdate(ExtensionGuide extensionGuide);
}
