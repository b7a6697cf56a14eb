/*
 * Gson-mapped PK message that reuses ChatMessagePublic.OpInfo for its payload and adds only the
 * target user's id under to_userInfo.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessagePKInfo extends IQXChatMessage<ChatMessagePublic.OpInfo>{
    @Override
    public void notifyMessage() {

    }
    @SerializedName("to_userInfo")
    public ToUserInfo toUserInfo;

    public static class ToUserInfo {
        @SerializedName("user_id")
        public String userId;
    }
}
