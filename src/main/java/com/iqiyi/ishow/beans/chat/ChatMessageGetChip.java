package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 获得碎片: the user got a chip, with how far the collection has come.
 */
public class ChatMessageGetChip extends IQXChatMessage<ChatMessageGetChip.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("chip_name")
        public String chipName;
        @SerializedName("process")
        public Process process;
        /** The gift panel tab that holds the chip's gift, and the chip, for the tip's "open" link. */
        @SerializedName("fragment_gift_tab")
        public String fragment_gift_tab;
        @SerializedName("fragment_id")
        public String fragment_id;
    }

    public static class Process {
        @SerializedName("chip_balance")
        public int chipBalance;
        @SerializedName("total")
        public int total;
    }
}
