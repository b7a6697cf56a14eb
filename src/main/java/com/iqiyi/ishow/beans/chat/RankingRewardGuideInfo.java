/*
 * Chat message whose payload type OpInfoBean carries a button label, text and sub_text;
 * to_userInfo reuses the same bean type, so both parse from one JSON shape.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * 运营活动引导buyBadge
 */

public class RankingRewardGuideInfo extends IQXChatMessage<RankingRewardGuideInfo.OpInfoBean> {

    @Override
    public void notifyMessage() {

    }

    public OpInfoBean to_userInfo;

    public static class OpInfoBean extends IQXChatMessage.OpInfo {

        @SerializedName("button")
        public Button button;

        @SerializedName("text")
        public String text;

        @SerializedName("sub_text")
        public String subText;
    }

    public static class Button {
        public String text;
    }
}
