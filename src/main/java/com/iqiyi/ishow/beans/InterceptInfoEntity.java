/*
 * Holds an intercept response: a strategy code, the video it concerns with that video's author,
 * and a list of anchor covers to show instead. Gson fills the private fields from the annotated
 * keys, and the nested static classes mirror the nested JSON objects. The getters return the
 * stored objects, so changes made through them change this entity.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterceptInfoEntity {

    /**
     * Int code that defaults to 0 when the key is missing.
     */
    @SerializedName("strategy_code")
    private int strategyCode;
    /**
     * Nested video object; null when video_info is absent.
     */
    @SerializedName("video_info")
    private VideoInfoResult videoInfoResult;
    /**
     * Key mixes snake_case and camelCase and must match the JSON exactly, or the list stays null.
     */
    @SerializedName("intercept_anchorInfos")
    private List<AnchorCoverInfoResult> anchorCoverInfoResult;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AnchorCoverInfoResult> getAnchorCoverInfoResult() {
        return anchorCoverInfoResult;
    }

    public int getStrategyCode() {
        return strategyCode;
    }

    public VideoInfoResult getVideoInfoResult() {
        return videoInfoResult;
    }

    public void setAnchorCoverInfoResult(List<AnchorCoverInfoResult> anchorCoverInfoResult) {
        this.anchorCoverInfoResult = anchorCoverInfoResult;
    }

    public void setStrategyCode(int strategyCode) {
        this.strategyCode = strategyCode;
    }

    public void setVideoInfoResult(VideoInfoResult videoInfoResult) {
        this.videoInfoResult = videoInfoResult;
    }

    /**
     * Minimal author object holding only the user id.
     */
    public static class AuthorInfo {
        @SerializedName("user_id")
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Video identifier plus its author; authorInfo is null when the author key is missing.
     */
    public static class VideoInfoResult {
        @SerializedName("qipu_id")
        private String qipuId;
        @SerializedName("author")
        private AuthorInfo authorInfo;

        public AuthorInfo getAuthorInfo() {
            return authorInfo;
        }

        public String getQipuId() {
            return qipuId;
        }

        public void setAuthorInfo(AuthorInfo authorInfo) {
            this.authorInfo = authorInfo;
        }

        public void setQipuId(String qipuId) {
            this.qipuId = qipuId;
        }
    }

    /**
     * One anchor card: room, names, popularity figures, cover image and a stream URL, all kept as
     * text.
     */
    public static class AnchorCoverInfoResult {
        @SerializedName("room_id")
        private String roomId;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("anchor_id")
        private String anchorId;
        /**
         * Two popularity fields arrive separately; both are strings, so compare them only after
         * parsing.
         */
        @SerializedName("show_popularity")
        private String showPopularity;
        @SerializedName("popularity")
        private String popularity;
        @SerializedName("live_image")
        private String liveImage;
        /**
         * Stream address as received, with no validation here.
         */
        @SerializedName("flv_url")
        private String flvUrl;

        public String getAnchorId() {
            return anchorId;
        }

        public String getFlvUrl() {
            return flvUrl;
        }

        public String getLiveImage() {
            return liveImage;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPopularity() {
            return popularity;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getShowPopularity() {
            return showPopularity;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public void setFlvUrl(String flvUrl) {
            this.flvUrl = flvUrl;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPopularity(String popularity) {
            this.popularity = popularity;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setShowPopularity(String showPopularity) {
            this.showPopularity = showPopularity;
        }
    }
}
