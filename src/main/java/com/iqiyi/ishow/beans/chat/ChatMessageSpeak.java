/*
 * Gson model for a chat speech message: the text and its styling in OpInfo, the speaker's profile
 * in OpUserInfo, the target user id and the live id. notifyMessage is empty, so nothing is posted
 * when the message arrives, and readers use the fields directly. The nested classes are plain
 * field holders with no logic.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageSpeak extends IQXChatMessage<ChatMessageSpeak.OpInfo> {

    @SerializedName("liveInfo")
    public LiveInfo liveInfo;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public ToUserInfo toUserInfo;

    @Override
    public void notifyMessage() {

    }

    public static class ToUserInfo {
        @SerializedName("user_id")
        public String userId;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }

    /**
     * Besides the text, carries display styling such as colours, background images and badge
     * icons, all as strings that are passed through unparsed.
     */
    public static class OpInfo extends IQXChatMessage.OpInfo {
        @SerializedName("barrage_type")
        public int barrageType;
        @SerializedName("content")
        public String content;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("time")
        public String time;
        /**
         * Read from the color key, although the field is named bgColor.
         */
        @SerializedName("color")
        public String bgColor;
        @SerializedName("bg_url")
        public String bgUrl;
        @SerializedName("bg_url_9png")
        public String bgUrl9png;
        @SerializedName("nick_name_color")
        public String nickNameColor;
        @SerializedName("content_color")
        public String contentColor;
        @SerializedName("badge_thumb_icon")
        public String badgeThumbIcon;
        @SerializedName("guard_icon")
        public String guardIcon;
        @SerializedName("frame_icon")
        public String frameIcon;
        @SerializedName("guard_thumb_icon")
        public String guardThumbIcon;
        @SerializedName("charm_icon")
        public String charmIcon;
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;
        @SerializedName("new_user_brand")
        public String newUserBrand;
        /**
         * userType and speakProp are plain ints, so an absent key leaves 0.
         */
        @SerializedName("user_type")
        public int userType;
        @SerializedName("speak_prop")
        public int speakProp;
    }

    /**
     * Speaker profile. Compared with the gift message's profile, it adds head_icon_frame and
     * medal_pic_list.
     */
    public static class OpUserInfo {
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("ban_level")
        public String banLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("common_level")
        public String commonLevel;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("badge_icon")
        public String badgeIcon;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("role_type")
        public String roleType;
        /**
         * An absent hot_step key leaves false.
         */
        @SerializedName("hot_step")
        public boolean hotStep;
        @SerializedName("fans_medal")
        public String fansMedal;// 粉丝类型
        @SerializedName("guard_level")
        public String guardLevel;// 守护等级
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("new_guard_level")
        public String newGuardLevel;
        @SerializedName("vip_level")
        public String vip_level;
        @SerializedName("head_icon_frame")
        public String headIconFrame;
        /**
         * Starts as an empty list, so a missing key leaves an empty list. An explicit JSON null
         * replaces it with null.
         */
        @SerializedName("medal_pic_list")
        public List<String> medalPicList = new ArrayList<>();
        @SerializedName("mic_order")
        public String micOrder;
    }
}
