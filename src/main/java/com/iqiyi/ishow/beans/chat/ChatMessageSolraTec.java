/*
 * Gson model for a message carrying a list of Singer items and a refresh interval. notifyMessage
 * posts nothing, so consumers must read the fields directly.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.solratec.Singer;

import java.util.List;

public class ChatMessageSolraTec extends IQXChatMessage<ChatMessageSolraTec.OpInfo> {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }


    public static class OpInfo extends IQXChatMessage.OpInfo {
        @SerializedName("refresh_interval")
        public int refreshInterval;

        @SerializedName("items")
        public List<Singer> items;
    }

}
