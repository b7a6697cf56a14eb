/*
 * Gson-mapped PK task update. OpInfoBean extends the shared OpInfo with a status, task type, wait
 * time and effect url, and parses task_data into MisaNexResult.TaskInfo.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.MisaNexResult;

public class ChatMessagePKTaskState extends IQXChatMessage<ChatMessagePKTaskState.OpInfoBean> {

    public static class OpInfoBean extends IQXChatMessage.OpInfo{
        public int status;
        @SerializedName("task_type")
        public int taskType;
        @SerializedName("wait_time")
        public int waitTime;
        @SerializedName("effect_url")
        public String effectUrl;
        /**
         * task_data is parsed into MisaNexResult.TaskInfo, the same type the PK result bean uses.
         */
        @SerializedName("task_data")
        public MisaNexResult.TaskInfo taskData;

        @Override
        public String toString() {
            // The status, task_type and wait_time parts have no comma between them, so they print
            // run together.
            return "ChatMessagePKTaskState{" +
                    "status='" + status + "'" +
                    "task_type='" + taskType + "'" +
                    "wait_time='" + waitTime + '\'' +
                    ", effect_url='" + effectUrl + '\'' +
                    ", task_data='" + taskData+ '\'' +
                    '}';
        }
    }

    @Override
    public void notifyMessage() {

    }
}
