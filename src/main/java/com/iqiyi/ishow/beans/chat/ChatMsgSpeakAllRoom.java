/*
 * Chat message registered under 103002, separate from the ChatMessageSpeak class used by 103001
 * and 103003. Gson fills the op_info payload, OpInfo, with the text, counters and an optional
 * styled prop message, while the sender's levels and badges come from op_userInfo at the top level
 * of the message. PropMsgItem nests a background and a list of ChatMessageItem segments, each with
 * its own font, color and URLs. notifyMessage does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgSpeakAllRoom extends IQXChatMessage<ChatMsgSpeakAllRoom.OpInfo> {

    /**
     * Styled prop message: a background, a duration, an intensity, a type and the text segments
     * shown in order.
     */
    public static class PropMsgItem {
        @SerializedName("bg")
        public PropMsgItemBg bg;

        @SerializedName("dur")
        public int dur;

        @SerializedName("id")
        public String id;

        @SerializedName("intensity")
        public int intensity;

        @SerializedName("items")
        public List<ChatMessageItem> items;

        @SerializedName("type")
        public int type;

    }

    public static class PropMsgItemBg {
        @SerializedName("bg_url")
        public String bgUrl;
    }

    /**
     * One styled segment of a prop message, with bold, color, size and content applied to that
     * segment alone.
     */
    public static class ChatMessageItem {
        @SerializedName("bold")
        public boolean bold;

        @SerializedName("color")
        public String color;

        @SerializedName("content")
        public String content;

        @SerializedName("size")
        public float size;

        @SerializedName("type")
        public String type;

        /**
         * The JSON key is singular but the field is a list, so Gson expects an array; a bare
         * string under "url" fails to parse.
         */
        @SerializedName("url")
        public List<String> urls;
    }

    public static class OpInfo {
        @SerializedName("action")
        public String action;

        @SerializedName("biz_type")
        public String bizType;

        @SerializedName("charm_icon")
        public String charmIcon;

        @SerializedName("content")
        public String content;

        @SerializedName("continuous_cnt")
        public int continuousCnt;

        @SerializedName("cur_cnt")
        public int curCnt;

        @SerializedName("frame_icon")
        public String frameIcon;

        /**
         * Optional nested block; stays null when the server sends plain speech without a prop.
         */
        @SerializedName("prop_msg")
        public PropMsgItem propMsg;

        @SerializedName("room_id")
        public String roomId;

        @SerializedName("round_id")
        public String roundId;

        @SerializedName("speak_prop")
        public int speakProp;

        @SerializedName("time")
        public String time;
    }

    /**
     * Sender data read from op_userInfo; most levels are kept as strings exactly as sent, and
     * hotStep is the only boolean.
     */
    public static class OpUserInfo {
        @SerializedName("anchor_level")
        public String anchorLevel;

        @SerializedName("badge_icon")
        public String badgeIcon;

        @SerializedName("badge_level")
        public String badgeLevel;

        @SerializedName("ban_level")
        public String banLevel;

        @SerializedName("charm_level")
        public String charmLevel;

        @SerializedName("common_level")
        public String commonLevel;

        @SerializedName("fans_medal")
        public String fansMedal;

        @SerializedName("guard_level")
        public String guardLevel;

        @SerializedName("hot_step")
        public boolean hotStep;

        @SerializedName("mic_order")
        public String micOrder;

        @SerializedName("new_guard_level")
        public String newGuardLevel;

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("role_type")
        public String roleType;

        @SerializedName("show_id")
        public String showId;

        @SerializedName("user_icon")
        public String userIcon;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("user_level")
        public String userLevel;

        /**
         * Snake-case field name, unlike its neighbours; the annotation still binds it to
         * vip_level.
         */
        @SerializedName("vip_level")
        public String vip_level;

        /**
         * Starts as an empty list, so when the key is absent callers get an empty list instead of
         * null.
         */
        @SerializedName("medal_pic_list")
        public List<String> medalPicList = new ArrayList<>();
    }

    @SerializedName("msgType")
    public int msgType;

    /**
     * Sits beside op_info on the message itself, not inside the payload.
     */
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {

    }

}
