/*
 * Chat message about following an anchor. Its opInfo adds a type, an int follow count and an
 * is_show string to the base OpInfo. Sender and target share one user bean whose level, badge,
 * role and icon fields are all strings.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageAttentionAnchor extends IQXChatMessage<ChatMessageAttentionAnchor.OpInfoBean> {
    /**
     * Target and sender are both read with the same user bean type.
     */
    public OpUserInfoBean to_userInfo;
    public OpUserInfoBean op_userInfo;

    public int msgType;
    public double _mt;

    @Override
    public void notifyMessage() {
    }


    public static class OpInfoBean extends IQXChatMessage.OpInfo {
        public String type;
        public int follow_num;
        public String is_show;
    }


    public static class OpUserInfoBean {
        public String user_id;
        @SerializedName("user_icon")
        public String userIcon;

        public String anchorLevel;
        public String nick_name;
        public String charmLevel;
        public String userLevel;

        public String micOrder;
        public String showId;

        /**
         * badge_level and badgeLevel are two distinct JSON keys, and each fills its own field.
         */
        public String badge_level;
        public String badgeLevel;

        public String guardLevel;

        public String roleType;

        public String common_level;
        public String banLevel;
        @SerializedName(value = "head_icon_frame")
        public String headIconFrame;
    }
}
