/*
 * Callbacks the presenter uses to deliver activity info, a stop-live transport failure and a
 * completed mute request.
 */
package app.chatroom;

import com.iqiyi.ishow.beans.publicact.PublicActInfo;

import app.liveroom2.RoomMessageView;

public interface ChatRoomView extends RoomMessageView {
    /**
     * 获取活动信息
     */
    void onPublicActInfo(PublicActInfo info);

    /**
     * 停止直播失败
     */
    void onStopLiveFailed();

    /**
     * 静音设置结果
     */
    void onMuteResult(int muteValue);
}
