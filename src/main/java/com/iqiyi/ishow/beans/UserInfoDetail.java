/*
 * Maps a user detail JSON response through Gson: the room_info, live, level and basic objects
 * become the nested RoomInfo, LiveEntity, LevelEntity and BasicEntity classes, each a plain holder
 * of strings. Only RoomInfo adds logic, a room-type test. Its fields are public and marked
 * @Expose, while the other classes use private fields with getters and setters. toString prints
 * basic, level and live but leaves roomInfo out.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoDetail {
    @SerializedName("room_info")
    private RoomInfo roomInfo;

    /**
     * Returns null when the response lacked room_info, since Gson only creates RoomInfo when the
     * key is present.
     */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public static class RoomInfo {

        /**
         * Parsed from manager_user_id like the documented fields below; all room values, including
         * counts and times, are strings, so callers must parse them before comparing or computing.
         */
        @Expose
        @SerializedName("manager_user_id")
        public String managerUserId;

        /**
         *  房间id
         */
        @Expose
        @SerializedName("room_id")
        public String roomId;

        /**
         * 短id
         */
        @Expose
        @SerializedName("short_id")
        public String shortId;

        /**
         * 直播id
         */
        @Expose
        @SerializedName("live_id")
        public String liveId;

        /**
         * 房间类型
         */
        @Expose
        @SerializedName("room_type")
        public String roomType;

        /**
         * 房间类型为 9 时返回 true
         */
        public boolean isMultiPlayerAudio() {
            // Gson reads fields only, so this result is computed on each call from the current
            // roomType. The check guards the equals call below, since a null roomType would throw
            // NullPointerException, and a missing or empty value counts as false.
            if (TextUtils.isEmpty(roomType)) {
                return false;
            }

            // Exact string match, so values such as "09" or " 9" return false; no numeric parsing
            // takes place.
            if (roomType.equals("9")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 房间名称
         */
        @Expose
        @SerializedName("room_name")
        public String roomName;

        /**
         * 直播聊天id
         */
        @Expose
        @SerializedName("chat_id")
        public String chatId;

        /**
         * 最大聊天人数
         */
        @Expose
        @SerializedName("max_num")
        public String maxNum;

        /**
         * 推荐等级
         */
        @Expose
        @SerializedName("recommend_lv")
        public String recommendLv;


        /**
         * 状态
         */
        @Expose
        @SerializedName("status")
        public String status;


        /**
         * 添加时间
         */
        @Expose
        @SerializedName("add_time")
        public String addTime;


        /**
         * 更新时间
         */
        @Expose
        @SerializedName("update_time")
        public String updateTime;

        /**
         * 顶部背景
         */
        @Expose
        @SerializedName("banner")
        public String banner;

        /**
         * 公告
         */
        @Expose
        @SerializedName("notice_msg")
        public String noticeMsg;

        /**
         * 欢迎语
         */
        @Expose
        @SerializedName("welcome_msg")
        public String welcomeMsg;

        /**
         * 结束语
         */
        @Expose
        @SerializedName("ending_msg")
        public String endingMsg;


    }

    /**
     * The live, level and basic sections are private with accessors, unlike roomInfo's public
     * fields; a section missing from the JSON stays null, so callers must check before use.
     */
    @SerializedName("live")
    private LiveEntity live;

    @SerializedName("level")
    private LevelEntity level;
    @SerializedName("basic")
    private BasicEntity basic;

    /**
     * Returns null when the response had no basic object.
     */
    public BasicEntity getBasic() {
        return basic;
    }

    public LevelEntity getLevel() {
        return level;
    }

    public LiveEntity getLive() {
        return live;
    }

    public void setBasic(BasicEntity basic) {
        this.basic = basic;
    }

    public void setLevel(LevelEntity level) {
        this.level = level;
    }

    public void setLive(LiveEntity live) {
        this.live = live;
    }

    /**
     * Omits roomInfo, so two instances that differ only in their rooms print the same text. The
     * nested classes do not override toString, so each part prints as a class name and hash rather
     * than field values.
     */
    @Override
    public String toString() {
        return "UserInfoDetail{" +
                "basic=" + basic +
                ", level=" + level +
                ", live=" + live +
                '}';
    }

    /**
     * Live session fields from the live object; is_full_live and total_num arrive as strings and
     * are returned unparsed.
     */
    public static class LiveEntity {

        @SerializedName("live_id")
        private String liveId;
        @SerializedName("room_id")
        private String roomId;
        @SerializedName("is_full_live")
        private String isFullLive;
        @SerializedName("total_num")
        private String totalNum;
        @SerializedName("live_platform")
        private String livePlatform;
        @SerializedName("live_image")
        private String liveImage;

        public String getIsFullLive() {
            return isFullLive;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getLiveImage() {
            return liveImage;
        }

        public String getLivePlatform() {
            return livePlatform;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setIsFullLive(String isFullLive) {
            this.isFullLive = isFullLive;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
        }

        public void setLivePlatform(String livePlatform) {
            this.livePlatform = livePlatform;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }
    }

    /**
     * Anchor level and experience, both kept as strings from the level object.
     */
    public static class LevelEntity {
        @SerializedName("anchor_level")
        private String anchorLevel;
        @SerializedName("anchor_experience")
        private String anchorExperience;

        public String getAnchorExperience() {
            return anchorExperience;
        }

        public String getAnchorLevel() {
            return anchorLevel;
        }

        public void setAnchorExperience(String anchorExperience) {
            this.anchorExperience = anchorExperience;
        }

        public void setAnchorLevel(String anchorLevel) {
            this.anchorLevel = anchorLevel;
        }
    }


    public static class BasicEntity {

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("location")
        private String location;

        @SerializedName("sex")
        private String sex;

        @SerializedName("constellation")
        private String constellation;

        @SerializedName("user_icon")
        private String userIcon;

        /**
         * Each image key is optional on its own; a response may fill any subset, so each getter
         * can return null independently of the others.
         */
        @SerializedName("live_image_1x1")
        private String liveImage1x1;

        @SerializedName("live_image_3x4")
        private String liveImage3x4;

        @SerializedName("live_image_16x9")
        private String liveImage16x9;

        @SerializedName("rec_image_1x1")
        private String recImage1x1;

        @SerializedName("rec_image_3x4")
        private String recImage3x4;

        @SerializedName("rec_image_16x9")
        private String recImage16x9;
        @SerializedName("rec_image")
        private String recImage;
        @SerializedName("rec_image_370_283")
        private String recImage370x283;

        /**
         * Parsed from the status key inside the basic object, separate from RoomInfo.status, which
         * comes from room_info.
         */
        @SerializedName("status")
        private String status;

        /**
         * Kept as a raw string; no date or time format is parsed here.
         */
        @SerializedName("latest_live_time")
        private String latestLiveTime;

        /**
         * short_id and show_id are separate keys with separate fields; reading one never falls
         * back to the other.
         */
        @SerializedName("short_id")
        private String shortId;
        @SerializedName("show_id")
        private String showId;

        @SerializedName("live_image")
        private String liveImage;

        @SerializedName("fzone_id")
        private String fzoneId;

        /**
         * The getters and setters below are direct field accessors with no conversion, defaulting
         * or null handling.
         */
        public String getConstellation() {
            return constellation;
        }

        public String getFzoneId() {
            return fzoneId;
        }

        public String getLatestLiveTime() {
            return latestLiveTime;
        }

        public String getLiveImage() {
            return liveImage;
        }

        public String getLiveImage16x9() {
            return liveImage16x9;
        }

        public String getLiveImage1x1() {
            return liveImage1x1;
        }

        public String getLiveImage3x4() {
            return liveImage3x4;
        }

        public String getLocation() {
            return location;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRecImage() {
            return recImage;
        }

        public String getRecImage16x9() {
            return recImage16x9;
        }

        public String getRecImage1x1() {
            return recImage1x1;
        }

        public String getRecImage370x283() {
            return recImage370x283;
        }

        public String getRecImage3x4() {
            return recImage3x4;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getSex() {
            return sex;
        }

        public String getShortId() {
            return shortId;
        }

        public String getShowId() {
            return showId;
        }

        public String getStatus() {
            return status;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setFzoneId(String fzoneId) {
            this.fzoneId = fzoneId;
        }

        public void setLatestLiveTime(String latestLiveTime) {
            this.latestLiveTime = latestLiveTime;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
        }

        public void setLiveImage16x9(String liveImage16x9) {
            this.liveImage16x9 = liveImage16x9;
        }

        public void setLiveImage1x1(String liveImage1x1) {
            this.liveImage1x1 = liveImage1x1;
        }

        public void setLiveImage3x4(String liveImage3x4) {
            this.liveImage3x4 = liveImage3x4;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRecImage(String recImage) {
            this.recImage = recImage;
        }

        public void setRecImage16x9(String recImage16x9) {
            this.recImage16x9 = recImage16x9;
        }

        public void setRecImage1x1(String recImage1x1) {
            this.recImage1x1 = recImage1x1;
        }

        public void setRecImage370x283(String recImage370x283) {
            this.recImage370x283 = recImage370x283;
        }

        public void setRecImage3x4(String recImage3x4) {
            this.recImage3x4 = recImage3x4;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        /**
         * Setting userId leaves roomId and every other field unchanged; each accessor pair is
         * independent.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
