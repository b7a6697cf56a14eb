/*
 * Gson-mapped message that lists applicants, with a total count, a type, host ids and a target
 * uid. The class implements Serializable.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.multiPlayer.MicApplicationInfo;

import java.io.Serializable;
import java.util.List;

public class ChatMessageReceiveUpMicApp extends IQXChatMessage<ChatMessageReceiveUpMicApp.OpInfoBean> implements Serializable {

    public static class OpInfoBean {
        /**
         * Gson accepts either applicants_info or latestApplications. If both appear, the one
         * parsed last wins.
         */
        @SerializedName(value = "applicants_info", alternate = "latestApplications")
        public List<MicApplicationInfo> applicantInfos;
        /**
         * Read from application_num or totalCnt, and stays 0 when neither is present.
         */
        @SerializedName(value = "application_num", alternate = "totalCnt")
        public int applicationNum;
        public String type;
        public List<String> hosts;
        public String toUid;
    }

    @Override
    public void notifyMessage() {
    }

    @SerializedName("msgType")
    public int msgType;
}
