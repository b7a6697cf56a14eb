/*
 * Gson-mapped public chat line. OpInfo carries the message text and colour, opUserInfo the
 * sender's ids, levels, icons and medals, and liveInfo the live id. Fields with initial values
 * keep them when the JSON leaves the key out.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagePublic extends IQXChatMessage<ChatMessagePublic.OpInfo> {

    public static class OpInfo  extends IQXChatMessage.OpInfo{
        public String color;
        public String msg;
    }

    public static class OpUserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("role_type")
        public String roleType;
        @SerializedName("is_super_admin")
        public int isSuperAdmin;
        @SerializedName("common_level")
        public String commonLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("charm_icon")
        public String charmIcon;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("head_icon_frame")
        public String headIconFrame;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("ban_level")
        public int banLevel;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("mic_order")
        public String micOrder;
        @SerializedName("vip_level")
        public String vip_level;
        /**
         * Stays false when hot_step is absent from the JSON.
         */
        @SerializedName("hot_step")
        public boolean hotStep=false;
        @SerializedName("fans_medal")
        public String fansMedal ="";
        /**
         * Starts as an empty list, so it is not null when medal_pic_list is missing.
         */
        @SerializedName("medal_pic_list")
        public List<String> medalPicList=new ArrayList<>();
    }

    public static class LiveInfo {

        @SerializedName("live_id")
        public String liveId;

    }

    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    /**
     * Message type sits on the outer message, next to opInfo.
     */
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("msg")
    public String msg;
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;
    @SerializedName("")
    public String time="";

    /**
     * Has no annotation and starts as false; Gson still matches a bMyself key by name.
     */
    public boolean bMyself =false;

    @Override
    public void notifyMessage() {

    }
}
