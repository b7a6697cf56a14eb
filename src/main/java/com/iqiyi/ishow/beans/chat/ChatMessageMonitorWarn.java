/*
 * Carries a punishment notice as type, sub type and reason strings. Its nested OpInfo is its own
 * class, not the base OpInfo, and it hides that inherited name inside this type.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageMonitorWarn extends IQXChatMessage<ChatMessageMonitorWarn.OpInfo> {

    @Override
    public void notifyMessage() {

    }

    public static class OpInfo {

        /**
         * 处罚类型
         */
        @SerializedName("punish_type")
        public String punishType;

        /**
         * 处罚子类型
         */
        @SerializedName("punish_sub_type")
        public String punishSubType;

        /**
         * 处罚原因
         */
        @SerializedName("punish_reason")
        public String punishReason;
    }
}
