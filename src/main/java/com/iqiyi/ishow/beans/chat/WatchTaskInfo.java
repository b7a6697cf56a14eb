/*
 * Chat message whose payload carries task_reward_msg as a LiveRoomInfoItem.WatchSecondsRewards,
 * plus to_userInfo holding a user_id.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;

/**
 * 看秀任务信息
 */
public class WatchTaskInfo extends IQXChatMessage<WatchTaskInfo.OpInfoBean> {

    public OpUserInfoBean to_userInfo;

    @Override
    public void notifyMessage() {

    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to an enclosing
     * WatchTaskInfo.
     */
    public class OpUserInfoBean {
        @SerializedName("user_id")
        public String userId;
    }

    public static class OpInfoBean extends IQXChatMessage.OpInfo {

        @SerializedName("task_reward_msg")
        public LiveRoomInfoItem.WatchSecondsRewards watchSecondsRewards;

    }
}
