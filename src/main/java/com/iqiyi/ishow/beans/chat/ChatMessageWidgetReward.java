/*
 * Reward notice registered under 705000; its op_info reuses every MultiTaskRewardInfo field and
 * adds the receiving user id, and notifyMessage does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;

public class ChatMessageWidgetReward extends IQXChatMessage<ChatMessageWidgetReward.OpInfoBean> {

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean extends MultiTaskRewardInfo {
        @SerializedName("user_id")
        public String userId;
    }
}
