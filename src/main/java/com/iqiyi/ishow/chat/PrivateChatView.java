/*
 * Declares the callbacks a private chat screen implements. Extending MenuDismissListener lets it
 * be given to MoreMenuPopup.setDismissListener, which then replaces the pop-up's own window
 * dimming.
 */
package com.iqiyi.ishow.chat;

import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;

//===========================
// MVP 接口定义 (View)
//===========================

public interface PrivateChatView extends MoreMenuPopup.MenuDismissListener {
    void setRefreshing(boolean isRefreshing);

    void dismiss();


    /**
     * 会话信息更新
     */
    void onConversationUpdated(IMConverstionEntity conversationInfo, IMUserInfoEntity toIMUserInfoEntity, boolean isFollow, boolean isBlack);


    /**
     * 重置聊天
     */
    void onChatReset();

    /**
     * 结束当前会话
     */
    void onSessionEnded();
}
