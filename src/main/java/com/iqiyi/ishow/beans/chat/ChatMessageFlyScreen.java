/*
 * Chat message for a fly-screen notice. Its OpInfoBean holds timing, priority, images, color
 * arrays, description templates, actions and an untyped content slot. A static check uses
 * display_room_suffix and the current room id to decide whether the notice applies to that room.
 * Unannotated fields map to JSON keys of the same name, and the payload's toString prints most
 * fields for logging.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import app.log10.Logger2;

public class ChatMessageFlyScreen extends IQXChatMessage<ChatMessageFlyScreen.OpInfoBean> {

    public int id;
    public ToUserInfoBean to_userInfo;
    public LiveInfoBean liveInfo;
    public OpUserInfoBean op_userInfo;
    public int msgType;
    public double _mt;

    /**
     * 未指定尾号或房间号为空时接收；否则仅当房间号末位在 display_room_suffix 中时接收。
     */
    public static Boolean checkChatMessageFlyScreenInSpecifyTailNumberRoom(ChatMessageFlyScreen flyScreen, String roomId) {
        // Logging comes first, so every call is traced, including those that return early.
        Logger2.logOff(ChatMessageFlyScreen.class.getSimpleName(), "##checkChatMessageFlyScreenInSpecifyTailNumberRoom##OpInfoBean=" + (flyScreen != null ? flyScreen.opInfo : null) + ",currentRoomId=" + roomId);
        // A null flyScreen or payload is covered here too, so callers get true rather than an
        // exception.
        if (flyScreen == null || flyScreen.opInfo == null || TextUtils.isEmpty(flyScreen.opInfo.display_room_suffix) || TextUtils.isEmpty(roomId)) {
            return true;
        }
        if (flyScreen == null || flyScreen.opInfo == null || TextUtils.isEmpty(flyScreen.opInfo.display_room_suffix) || TextUtils.isEmpty(roomId)) {
            return false;
        }
        // Entries are not trimmed: "1, 3" splits into "1" and " 3", and " 3" never equals a
        // one-character suffix.
        String[] displayRoomIds = flyScreen.opInfo.display_room_suffix.split(",");
        // Only the last character of the room id is compared, so an entry of two or more
        // characters never matches. With suffixes "1,3,5", room "123" gives "3" and returns true;
        // room "124" gives "4" and returns false.
        String curRoomIdSuffix = String.valueOf(roomId.charAt(roomId.length() - 1));
        // String.split drops trailing empty strings, so a suffix of just "," gives an empty array
        // and the result is false.
        if (displayRoomIds.length > 0) {
            for (String id : displayRoomIds) {
                if (curRoomIdSuffix.equals(id)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void notifyMessage() {
    }

    /**
     * Payload of the fly-screen message; the three CONTENT_TYPE constants are candidate values for
     * contentType.
     */
    public static class OpInfoBean {
        public static final int CONTENT_TYPE_PK = 1;
        public static final int CONTENT_TYPE_TREASURE_CHEST = 2;
        public static final int CONTENT_TYPE_KILL = 3;
        public int tid;
        public int dur;
        public int prior;

        public String bg_img;
        public String left_icon;
        public String room_id;
        public String display_room_suffix;
        /**
         * These initial values stay when the key is absent, because Gson builds the bean through
         * its no-argument constructor.
         */
        public String action = "";
        public String icon = "";
        public String res_id = "crit_gift";
        public String horn_icon;
        public String id;

        public String[] bgc;
        public List<DescTpl> desc_tpl;
        public List<DescTpl> desc_tpl_new;
        public int type;
        public String fans_medal_url;
        public int intensity;

        @SerializedName(value = "msg_limit_level")
        public int msgLimitLevel;

        public String[] bgc_new;
        public String left_img;
        public String right_img;
        public String[] dynamic_imgs;

        public String fans_left_img;

        /**
         * Private, unlike its neighbours, and reached through getAction_new and setAction_new;
         * Gson still fills it by reflection.
         */
        private String action_new;
        public boolean forJalsaRia = false;
        public String back_img;

        public int contentType;
        /**
         * Typed Object, so Gson stores generic maps, lists or primitives and readers have to cast.
         */
        public Object content;

        /**
         * One styled template segment: text, color, size, an int bold value, a type, an image URL
         * and its width and height.
         */
        public static class DescTpl {
            public String content;
            public String color;
            public int size;
            public int bold;
            public String type;
            public String url;
            public int height;
            public int width;
        }

        public String getAction_new() {
            return action_new;
        }

        public void setAction_new(String action_new) {
            this.action_new = action_new;
        }

        @Override
        public String toString() {
            // Leaves out fans_medal_url, msgLimitLevel, fans_left_img and forJalsaRia.
            return "OpInfoBean{" +
                    "tid=" + tid +
                    ", dur=" + dur +
                    ", prior=" + prior +
                    ", bg_img='" + bg_img + '\'' +
                    ", left_icon='" + left_icon + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", display_room_suffix='" + display_room_suffix + '\'' +
                    ", action='" + action + '\'' +
                    ", icon='" + icon + '\'' +
                    ", res_id='" + res_id + '\'' +
                    ", horn_icon='" + horn_icon + '\'' +
                    ", id='" + id + '\'' +
                    ", bgc=" + Arrays.toString(bgc) +
                    ", desc_tpl=" + desc_tpl +
                    ", desc_tpl_new=" + desc_tpl_new +
                    ", type=" + type +
                    ", intensity=" + intensity +
                    ", bgc_new=" + Arrays.toString(bgc_new) +
                    ", left_img='" + left_img + '\'' +
                    ", right_img='" + right_img + '\'' +
                    ", dynamic_imgs=" + Arrays.toString(dynamic_imgs) +
                    ", action_new='" + action_new + '\'' +
                    ", back_img='" + back_img + '\'' +
                    ", contentType=" + contentType +
                    ", content=" + content +
                    '}';
        }
    }

    /**
     * ToUserInfoBean and OpUserInfoBean have no fields, so Gson drops the contents of to_userInfo
     * and op_userInfo.
     */
    public static class ToUserInfoBean {

    }

    public static class OpUserInfoBean {

    }

    public static class LiveInfoBean {
        /**
         * Starts as an empty string, so a missing live_id reads as "" rather than null.
         */
        public String live_id = "";
    }
}
