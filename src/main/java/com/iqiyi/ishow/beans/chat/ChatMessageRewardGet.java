/*
 * Gson-mapped message that holds a message type and a list of RechargeData.PageInfo entries read
 * from page_list.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.RechargeData;

import java.util.List;

public class ChatMessageRewardGet extends IQXChatMessage<ChatMessageRewardGet.OpInfoBean>{
    @SerializedName("msgType")
    public int msgType;
    public static class OpInfoBean{
        @SerializedName("page_list")
        public List<RechargeData.PageInfo> pageInfo;
    }
    @Override
    public void notifyMessage() {

    }
}
