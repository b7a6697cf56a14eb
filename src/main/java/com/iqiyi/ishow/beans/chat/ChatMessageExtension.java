/*
 * Chat message whose opInfo is a flat set of string fields: anchor and user nicknames,
 * description, diamond, effect and go counts, owner flag, message type, percent, room id, time and
 * user id.
 */
package com.iqiyi.ishow.beans.chat;

/**
 * 拓展消息
 */
public class ChatMessageExtension extends IQXChatMessage<ChatMessageExtension.OpInfoBean> {

    /**
     * Kept as a String here, while ChatMessageFlyScreen and ChatMessageAnchorSeasonAlert declare
     * _mt as double.
     */
    public String _mt;
    public int msgType;

    public ToUserInfoBean to_userInfo;
    public OpUserInfoBean op_userInfo;

    public static class ToUserInfoBean {
        public String user_id;
    }

    /**
     * No fields, so Gson drops whatever op_userInfo holds.
     */
    public static class OpUserInfoBean {
    }

    public static class OpInfoBean {
        public String anchor_nick_name;
        public String desc;
        public String diamond;
        public String effect_num;
        public String go_num;
        public String is_owner;
        public String msg_type;
        public String percent;
        public String room_id;
        public String time;
        public String user_id;
        public String user_nick_name;
    }

    @Override
    public void notifyMessage() {
    }
}
