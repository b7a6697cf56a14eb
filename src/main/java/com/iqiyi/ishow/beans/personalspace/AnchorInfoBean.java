/*
 * Extends the basic user profile with anchor data parsed from JSON: live state, room ids, level
 * and charm icons, medals, voice tag and sound card. Several flags arrive as strings or ints and
 * become booleans through getters that compare against 1, so any other value, including a null or
 * absent key, reads as false. Most fields are read-only; setters for the badge, charm and frame
 * icons, voice info and zone alias let code overwrite those parsed values afterwards.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.NewAnchorLevelInfo;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.beans.UserWearingMedal;
import com.iqiyi.ishow.beans.soundcard.SoundCard;

import java.util.ArrayList;

public class AnchorInfoBean extends UserInfoBean {

    @SerializedName("zone_alias")
    private String zoneAlias;

    @SerializedName("rec_img")
    private String recImage;

    @SerializedName("sex")
    private String sex;

    /**
     * The age field is an int, so a missing key leaves it 0 rather than null.
     */
    @SerializedName("age")
    private int age;

    /**
     * Kept as an int; isChatAnchor() treats only the value 1 as true.
     */
    @SerializedName("is_chat_anchor")
    private int isChatAnchor;

    /**
     * A string flag, unlike the int flags beside it; isLiving() compares it with the text "1".
     */
    @SerializedName("is_live")
    private String isLive;

    @SerializedName("is_public_live_account")
    private String isPublicLiveAccount;

    @SerializedName("anchor_level")//新版不再使用
    @Deprecated
    private String anchorLevel;

    /**
     * A numeric mode; isFriendRoom() maps only the value 3 to true.
     */
    @SerializedName("live_mode")
    private int liveMode;

    /**
     * The roomId and liveRoomId fields come from the separate keys room_id and live_room_id, and
     * each has its own getter.
     */
    @SerializedName("room_id")
    private String roomId;

    @SerializedName("live_room_id")
    private String liveRoomId;

    @SerializedName("is_on_mic")
    private int isOnMic;

    /**
     * Read from the guanfang_icon key and returned by getPublicLiveAccountImg.
     */
    @SerializedName("guanfang_icon")
    private String publicLiveAccountImg;

    /***
     * 最后直播时间
     */
    @SerializedName("latest_live_time")
    private String latestLiveTime;

    /***
     * 皮肤图片
     */
    @SerializedName("badge_icon")
    private String badgeIcon;

    /**
     * 新魅力值等级icon
     */
    @SerializedName("charm_icon")
    private String charmIcon;

    /**
     * 旧魅力值等级icon
     */
    @SerializedName("charm_level")
    private String charmLevel;

    /**
     * 聊天等级
     */
    @SerializedName("chat_level_icon")
    private String chatLevelIcon;

    /**
     * The new_anchor_level_info and charm_level_info fields share the NewAnchorLevelInfo type but
     * are filled from different keys.
     */
    @SerializedName("new_anchor_level_info")
    private NewAnchorLevelInfo new_anchor_level_info;

    @SerializedName("charm_level_info")
    private NewAnchorLevelInfo charm_level_info;

    @SerializedName("frame_icon")
    private String frameIcon;

    /**
     * Read from has_moment_feed and returned raw as a string; no getter here turns it into a
     * boolean.
     */
    @SerializedName("has_moment_feed")
    private String hasCalriTec;

    @SerializedName("medal_info")
    private ArrayList<AnchorMedalInfo> medalInfo;

    @SerializedName("voice_info")
    private SoundTagBean voiceInfo;

    @SerializedName("user_wearing_medal")
    private UserWearingMedal user_wearing_medal;

    @SerializedName("sound_card")
    private SoundCard soundCard;

    public UserWearingMedal getUser_wearing_medal() {
        return user_wearing_medal;
    }

    public int getAge() {
        return age;
    }

    @Deprecated
    public String getAnchorLevel() {
        return anchorLevel;
    }

    public ArrayList<AnchorMedalInfo> getMedalInfo() {
        return medalInfo;
    }

    /**
     * Returns true only when the int is exactly 1; a value of 0, 2 or an absent key gives false.
     */
    public boolean isChatAnchor() {
        return isChatAnchor == 1;
    }

    /**
     * Calls equals on the constant, so a null isLive returns false instead of throwing; text such
     * as "01" or " 1" is also false.
     */
    public boolean isLiving() {
        return "1".equals(isLive);
    }

    /**
     * Same string rule as isLiving: only the exact text "1" counts as true.
     */
    public boolean isPublicLiveAccount() {
        return "1".equals(isPublicLiveAccount);
    }

    /**
     * For example, liveMode 3 gives true, while 1, or 0 from an absent key, gives false.
     */
    public boolean isFriendRoom() {
        return liveMode == 3;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getRecImage() {
        return recImage;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSex() {
        return sex;
    }

    public String getZoneAlias() {
        return zoneAlias;
    }

    /**
     * Same rule as isChatAnchor: only the int 1 is true.
     */
    public boolean isOnMic() {
        return isOnMic == 1;
    }

    public String getBadgeIcon() {
        return badgeIcon;
    }

    public String getCharmIcon() {
        return charmIcon;
    }

    public SoundCard getSoundCard() {
        return soundCard;
    }

    public String getPublicLiveAccountImg() {
        return publicLiveAccountImg;
    }

    /**
     * 新魅力值等级
     */
    public NewAnchorLevelInfo getCharmLevelInfo() {
        return charm_level_info;
    }

    public NewAnchorLevelInfo getNewAnchorLevelInfo() {
        return new_anchor_level_info;
    }

    public String getFrameIcon() {
        return frameIcon;
    }

    public String getHasCalriTec() {
        return hasCalriTec;
    }

    public String getCharmLevel() {
        return charmLevel;
    }

    public SoundTagBean getVoiceInfo() {
        return voiceInfo;
    }

    public String getChatLevelIcon() {
        return chatLevelIcon;
    }

    /**
     * Only this setter and the next four exist; every other field can be filled only by parsing.
     */
    public void setBadgeIcon(String badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public void setCharmIcon(String charmIcon) {
        this.charmIcon = charmIcon;
    }

    public void setFrameIcon(String frameIcon) {
        this.frameIcon = frameIcon;
    }

    public void setVoiceInfo(SoundTagBean voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public void setZoneAlias(String zoneAlias) {
        this.zoneAlias = zoneAlias;
    }

    /**
     * A static nested class, so it can be created without an AnchorInfoBean instance; it holds one
     * medal's name and picture, read from medal_name and medal_pic.
     */
    public static class AnchorMedalInfo {
        @SerializedName("medal_name")
        private String medalName;

        @SerializedName("medal_pic")
        private String medalPic;

        public String getMedalName() {
            return medalName;
        }

        public String getMedalPic() {
            return medalPic;
        }
    }
}
