/*
 * Gson-mapped PK countdown message. Its OpInfoBean adds a time length, a user's name and icon, and
 * a room id to the shared OpInfo. The outer toString prints the bean through the bean's own
 * toString.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessagePKCountDown extends IQXChatMessage<ChatMessagePKCountDown.OpInfoBean>{

    public static class OpInfoBean extends IQXChatMessage.OpInfo{
        @SerializedName("time_length")
        public int timeLength;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("room_id")
        public String room_id;

        @Override
        public String toString() {
            // Prints the inherited chatMessageContent along with this bean's own fields.
            return "OpInfoBean{" +
                    "timeLength=" + timeLength +
                    ", nickName='" + nickName + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", chatMessageContent=" + chatMessageContent +
                    ", room_id='" + room_id + '\'' +
                    '}';
        }
    }


    @Override
    public void notifyMessage() {

    }

    @Override
    public String toString() {
        // String concatenation calls OpInfoBean.toString, and a null opInfo prints as "null".
        return "ChatMessagePKCountDown{" +
                "opInfo=" + opInfo +
                '}';
    }
}
