/*
 * Gson model for a fans level update. fans_status starts at -1, so a missing key stays
 * distinguishable from a real value.
 */
package com.iqiyi.ishow.beans.chat;

public class ChatMessageUpdateLGLevel extends IQXChatMessage<ChatMessageUpdateLGLevel.OpInfoBean> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean {
        public int fans_level;
        //粉丝状态
        public int fans_status=-1;


    }
}
