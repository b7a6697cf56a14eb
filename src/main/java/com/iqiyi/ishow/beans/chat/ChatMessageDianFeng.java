/*
 * Chat message with an explicit msgType whose opInfo holds an old peak season description plus old
 * and new peak effect URLs; notifying does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageDianFeng extends IQXChatMessage<ChatMessageDianFeng.OpInfoBean> {

    @SerializedName("msgType")
    public int msgType;

    public static class OpInfoBean {
        @SerializedName("old_peak_season_desc")
        public String oldPeakSeasonDesc;
        @SerializedName("old_peak_effect_url")
        public String oldPeakEffectUrl;
        @SerializedName("new_peak_effect_url")
        public String newPeakEffectUrl;
    }

    @Override
    public void notifyMessage() {

    }
}
