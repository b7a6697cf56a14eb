/*
 * Chat message announcing a box by picture and uuid; extra is typed Object, so Gson fills it with
 * generic maps, lists or primitives, whatever the JSON holds.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageBoxAppear extends IQXChatMessage<ChatMessageBoxAppear.OpInfoBean> {

    public static class OpInfoBean {
        @SerializedName("box_pic")
        public String boxPic;

        @SerializedName("box_uuid")
        public String boxUuid;

        public Object extra;
    }

    public int msgType;

    @Override
    public void notifyMessage() {

    }
}
