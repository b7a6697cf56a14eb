/*
 * Gson-mapped message that extends the shared OpInfo with a popup bean and a user icon, and
 * carries op and target user objects.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.RoomPopBean;

public class ChatMessageRoomUserLvlUpInfo extends IQXChatMessage<ChatMessageRoomUserLvlUpInfo.OpInfoBean> {
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("to_userInfo")
    public OpUserInfo toUserInfo;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    /**
     * Declares no fields, so Gson ignores every key inside op_userInfo and to_userInfo.
     */
    public static class OpUserInfo{

    }
    public static class OpInfoBean extends IQXChatMessage.OpInfo {
        /**
         * The field popup_info is filled from the popup_info_v2 key.
         */
        @SerializedName("popup_info_v2")
        public RoomPopBean popup_info;

        @SerializedName("user_icon")
        public String user_icon;
    }
    @Override
    public void notifyMessage() {

    }
}
