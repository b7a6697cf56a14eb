/*
 * Gson-mapped chat message about a user's nameplate, carrying the acting and target user details,
 * a live id, and an OpInfo whose NameplateInfo describes how the nameplate is drawn. getEffectId
 * and hasEffect read the Android effect id through the inherited opInfo.commonEffect chain, and
 * any null link counts as no effect. effectDuration has no @SerializedName and can only grow
 * through its setter.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatMessageOnlineOffline extends IQXChatMessage<ChatMessageOnlineOffline.OpInfo> {

    /**
     * Starts at 0 and is only ever raised by setEffectDuration. The unit is whatever callers pass
     * in.
     */
    private long effectDuration = 0;

    public static class RoomTitleInfo {
        @SerializedName("title_bg_url")
        public String titleBgUrl;
    }

    public static class NameplateInfo {
        @SerializedName("nick_name")
        public String nick_name;
        @SerializedName("app_copywriting")
        public String app_copywriting;
        @SerializedName("app_font_color")
        public String app_font_color;
        @SerializedName("new_app_bg_url")
        public String app_bg_url;
        @SerializedName("new_app_guard_url")
        public String new_app_guard_url;
        @SerializedName("title_name_effect")
        public String title_name_effect;
        @SerializedName("title_nameplate_effect")
        public String title_nameplate_effect;
        @SerializedName("title_names")
        public String[] title_names;
        @SerializedName("title_names_duration")
        public int title_names_duration;
        @SerializedName("title_icons")
        public String[] title_icons;
        @SerializedName("level_icon")
        public String levelIcon;
        @SerializedName("star_shine_icon")
        public String star_shine_icon;
        @SerializedName("new_app_before_icon")
        public String app_before_icon;
        /**
         * Read by isFullScreenEffect, where any value above zero counts as full screen.
         */
        @SerializedName("is_full_screen")
        public int is_full_screen;
        @SerializedName("is_over_car")
        public int isOverCar;
        @SerializedName("room_title_info")
        public RoomTitleInfo roomTitleInfo;
        @SerializedName("nameplate_type")
        public int nameplate_type;
        @SerializedName("stay_seconds")
        public float staySeconds;
        @SerializedName("app_effect_id")
        public String app_effect_id;
    }

    public static class OpInfo extends ChatMessageBaseOpInfo {
        @SerializedName("nameplate_info")
        public NameplateInfo nameplateInfo;
    }

    public static class OpUserInfo {
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("vip_level")
        public String vip_level;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }

    @SerializedName("msgType")
    public int msgType;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public OpUserInfo toUserInfo;
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;

    @Override
    public void notifyMessage() {

    }

    @Override
    public String getEffectId() {
        // Checks opInfo, then commonEffect, then android, so a missing level returns null instead
        // of throwing. An empty id also returns null.
        if(opInfo==null|| opInfo.commonEffect==null||opInfo.commonEffect.android==null||TextUtils.isEmpty(opInfo.commonEffect.android.effectId)) {
            return null;
        }

        return opInfo.commonEffect.android.effectId;
    }

    @Override
    public boolean hasEffect() {
        // Uses the same null chain as getEffectId and also treats the id "0" as no effect. So
        // getEffectId can return "0" while hasEffect returns false.
        if(opInfo==null|| opInfo.commonEffect==null||opInfo.commonEffect.android==null
                ||TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
                ||TextUtils.equals(opInfo.commonEffect.android.effectId, "0")){
            return false;
        }

        return true;
    }

    public long getEffectDuration() {
        return effectDuration;
    }

    public void setEffectDuration(long effectDuration) {
        // Keeps the larger of the stored value and the new one. With 3000 stored, passing 5000
        // stores 5000, and then passing 2000 leaves 5000. A negative argument never drops it below
        // the starting 0.
        this.effectDuration = Math.max(effectDuration, this.effectDuration);
    }

    public boolean isFullScreenEffect() {
        // A missing opInfo or nameplate counts as not full screen.
        if(opInfo == null || opInfo.nameplateInfo == null) {
            return false;
        }
        return opInfo.nameplateInfo.is_full_screen > 0;
    }
}
