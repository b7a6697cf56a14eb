/*
 * Chat message with an explicit msgType whose opInfo wraps a guide message under guide_msg: a
 * picture, a gift name and an action holding int actionType, giftId and showGiftPanel values.
 * Notifying does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageGiftGuide extends IQXChatMessage<ChatMessageGiftGuide.OpInfoBean> {

    @SerializedName("msgType")
    public int msgType;

    public static class OpInfoBean {
        @SerializedName("guide_msg")
        public GuideMsg guideMsg;
    }

    public static class GuideMsg {
        public Action action;
        public String pic;
        public String giftName;
    }

    public static class Action {
        public int actionType;
        public int giftId;
        public int showGiftPanel;
    }

    @Override
    public void notifyMessage() {

    }
}
