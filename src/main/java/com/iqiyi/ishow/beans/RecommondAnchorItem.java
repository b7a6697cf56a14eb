/*
 * Models one entry of a recommended-anchor list that Gson builds from a JSON response, with each
 * field bound to the snake_case key in its annotation. Top-level fields describe the live session
 * and its images, and two nested objects, user_info and live_info, are mapped into the static
 * member classes UserInfoEntity and LiveInfoEntity. Nearly every value, counts included, is kept
 * as the raw string from the server, and nothing here validates, converts or defaults it. The
 * class is used only through Gson and plain accessors, since it neither implements Parcelable nor
 * holds any logic beyond toString.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 主播推荐条目
 */
public class RecommondAnchorItem {
    /**
     * Gson fills each field from the JSON key named in its SerializedName annotation; a key absent
     * from the response leaves the field null, or 0 for the one int field, timeLength.
     */
    @SerializedName("live_id")
    private String liveId;
    @SerializedName("anchor_id")
    private String anchorId;
    @SerializedName("manager_user_id")
    private String managerUserId;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("live_image")
    private String liveImage;
    @SerializedName("rec_image")
    private String recImage;
    /**
     * Viewer counts arrive as strings, so any numeric comparison or formatting needs the caller to
     * parse them and to cope with null or non-numeric text.
     */
    @SerializedName("current_num")
    private String currentNum;
    @SerializedName("total_num")
    private String totalNum;
    @SerializedName("start_time")
    private String startTime;
    /**
     * Unlike its neighbours, time_length is bound to an int, so Gson must be able to read the JSON
     * value as an integer or parsing of the whole item fails.
     */
    @SerializedName("time_length")
    private int timeLength;

    /**
     * user_info and live_info are nested JSON objects that Gson builds into the member classes
     * below; each stays null when its key is missing, so callers must check before reading through
     * it.
     */
    @SerializedName("user_info")
    private UserInfoEntity userInfo;
    @SerializedName("live_info")
    private LiveInfoEntity liveInfo;

    /**
     * is_live is kept as the server's string rather than a boolean, leaving the meaning of its
     * values to callers.
     */
    @SerializedName("is_live")
    private String isLive;
    /**
     * The recommendation image comes in three aspect-ratio variants besides the plain rec_image,
     * so a view can pick the one matching its frame; any of them can be null when the server omits
     * it.
     */
    @SerializedName("rec_image_16x9")
    private String recImage16x9;
    @SerializedName("rec_image_1x1")
    private String recImage1x1;
    @SerializedName("rec_image_3x4")
    private String recImage3x4;

    /**
     * The live cover follows the same pattern; no getter falls back from a missing variant to
     * liveImage, so that choice is left to the caller.
     */
    @SerializedName("live_image_16x9")
    private String liveImage16x9;
    @SerializedName("live_image_1x1")
    private String liveImage1x1;
    @SerializedName("live_image_3x4")
    private String liveImage3x4;


    /**
     * The accessors below only read or assign their field, with no defaults, trimming or null
     * handling.
     */
    public String getAnchorId() {
        return anchorId;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getLiveId() {
        return liveId;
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

    public LiveInfoEntity getLiveInfo() {
        return liveInfo;
    }

    public String getManagerUserId() {
        return managerUserId;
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

    public String getRecImage3x4() {
        return recImage3x4;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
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

    public void setLiveInfo(LiveInfoEntity liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setManagerUserId(String managerUserId) {
        this.managerUserId = managerUserId;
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

    public void setRecImage3x4(String recImage3x4) {
        this.recImage3x4 = recImage3x4;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Builds a debug string from a subset of fields: isLive and the six ratio-specific image
        // fields are not included, and the nested objects print through their own toString, which
        // their classes do not override.
        return "RecommondAnchorItem{" +
                "liveId='" + liveId + '\'' +
                ", anchorId='" + anchorId + '\'' +
                ", managerUserId='" + managerUserId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", liveImage='" + liveImage + '\'' +
                ", currentNum='" + currentNum + '\'' +
                ", totalNum='" + totalNum + '\'' +
                ", startTime='" + startTime + '\'' +
                ", timeLength=" + timeLength +
                ", userInfo=" + userInfo +
                ", liveInfo=" + liveInfo +
                '}';
    }

    /**
     * Gson target for the user_info object, describing the anchor's profile; all values are
     * strings, including follow count, level and experience, so any arithmetic or ranking needs
     * parsing by the caller.
     */
    public static class UserInfoEntity {
        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("user_icon")
        private String userIcon;

        @SerializedName("fzone_id")
        private String fzoneId;

        @SerializedName("show_id")
        private String showId;

        @SerializedName("follow_count")
        private String followCount;

        @SerializedName("latest_live_time")
        private String latestLiveTime;

        /**
         * This nested object carries its own live_image and room_id, separate from the outer
         * item's fields of the same names; nothing here keeps the two copies in sync.
         */
        @SerializedName("live_image")
        private String liveImage;

        @SerializedName("room_id")
        private String roomId;


        @SerializedName("anchor_level")
        private String anchorLevel;

        @SerializedName("anchor_experience")
        private String anchorExperience;

        @SerializedName("sex")
        private String sex;

        @SerializedName("location")
        private String location;

        @SerializedName("constellation")
        private String constellation;

        @SerializedName("rec_image")
        private String recImage;

        @SerializedName("status")
        private String status;

        @SerializedName("level_icon")
        private String levelIcon;

        /**
         * Plain accessors that return or assign the field unchanged.
         */
        public String getAnchorExperience() {
            return anchorExperience;
        }

        public String getAnchorLevel() {
            return anchorLevel;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getFollowCount() {
            return followCount;
        }

        public String getFzoneId() {
            return fzoneId;
        }

        public String getLatestLiveTime() {
            return latestLiveTime;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getLiveImage() {
            return liveImage;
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

        public String getRoomId() {
            return roomId;
        }

        public String getSex() {
            return sex;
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

        public void setAnchorExperience(String anchorExperience) {
            this.anchorExperience = anchorExperience;
        }

        public void setAnchorLevel(String anchorLevel) {
            this.anchorLevel = anchorLevel;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setFollowCount(String followCount) {
            this.followCount = followCount;
        }

        public void setFzoneId(String fzoneId) {
            this.fzoneId = fzoneId;
        }

        public void setLatestLiveTime(String latestLiveTime) {
            this.latestLiveTime = latestLiveTime;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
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

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSex(String sex) {
            this.sex = sex;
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
    }

    /**
     * Gson target for the live_info object; it again holds live_id, live_image, room_id and
     * total_num as separate copies from the outer item, plus the platform and full-live flag as
     * strings.
     */
    public static class LiveInfoEntity {

        @SerializedName("is_full_live")
        private String isFullLive;

        @SerializedName("live_id")
        private String liveId;

        @SerializedName("live_image")
        private String liveImage;


        @SerializedName("live_platform")
        private String livePlatform;

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("total_num")
        private String totalNum;


        /**
         * Plain accessors with no conversion; isFullLive stays a string, so callers decide how to
         * read it.
         */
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

}
