/*
 * A short-video feed item built on BaseVideoBean. Gson fills its own fields for title, counts,
 * topic, sharing, recommendation data, ads, author, cover images, and live and replay state.
 * Nested static classes model the JSON sub-objects and implement Serializable along with the
 * parent. Most accessors pass values through with no null fallback. Two methods give derived
 * answers: isAds checks that the ad has actions, and isReplay compares the replay flag to "1".
 */
package com.iqiyi.ishow.beans.shortvideo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class ShortVideoEntity extends BaseVideoBean {
    /**
     * Bound from the key "vid" by its field name. It is a separate field from the inherited
     * videoId, which is bound from "video_id".
     */
    private String vid;

    private String title;

    /**
     * Null when the JSON has no stat object, so callers check it before reading counts.
     */
    private StatModel stat;
    @SerializedName("topic_id")
    private String topicId;
    /**
     * Filled from the key topic_title, even though the field and its accessors are named topicDes.
     */
    @SerializedName("topic_title")
    private String topicDes;
    /**
     * Kept as a string, so callers compare its text rather than test a boolean.
     */
    private String liked;
    private ShareModel share;
    private String label;

    /**
     * Holds the rec_pb object, which is recommendation metadata carried with the item.
     */
    @SerializedName("rec_pb")
    private RecPbModel recpb;

    /**
     * Null when there is no ad object. Use isAds() rather than a null check, since a present but
     * action-less ad also counts as no ad.
     */
    private Ad ad;


    private AuthorModel author;

    @SerializedName("cover_image_url")
    private String coverImageUrl;

    /**
     * Filled from the key webp_url. This is a separate field from the inherited wp_url.
     */
    @SerializedName("webp_url")
    private String coverWebpImageUrl;

    @SerializedName("cover_thumb_image_url")
    private String coverThumbImageUrl;

    /**
     * The raw int from is_on_live. A missing key leaves it at 0.
     */
    @SerializedName("is_on_live")
    private int onLive;

    /**
     * Bound by its field name, key "share_image_url". It is separate from ShareModel.image.
     */
    private String share_image_url;

    /**
     * A string flag that is read only through isReplay(), which treats "1" as true.
     */
    @SerializedName("is_replay")
    private String isReplay;

    @SerializedName("total_replay")
    private String totalReplay;

    /**
     * Bound by its field name "process_status" and exposed as getProcessStatus/setProcessStatus.
     */
    private int process_status;

    @SerializedName("live_image")
    private String replayLiveImage;

    /**
     * Public and without accessors, so callers read it directly.
     */
    @SerializedName("recommend_tag_url")
    public String recommendTagUrl;

    public Ad getAd() {
        return ad;
    }

    public AuthorModel getAuthor() {
        return author;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getCoverThumbImageUrl() {
        return coverThumbImageUrl;
    }

    public String getCoverWebpImageUrl() {
        return coverWebpImageUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLiked() {
        return liked;
    }



    public int getOnLive() {
        return onLive;
    }

    public int getProcessStatus() {
        return process_status;
    }

    public RecPbModel getRecpb() {
        return recpb;
    }

    public String getReplayLiveImage() {
        return replayLiveImage;
    }

    public ShareModel getShare() {
        return share;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public StatModel getStat() {
        return stat;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicDes() {
        return topicDes;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTotalReplay() {
        return totalReplay;
    }

    public String getVid() {
        return vid;
    }

    public boolean isAds() {
        // True only when an ad object exists and its action map is non-null and non-empty. For
        // example, an ad with link text but no action entries gives false.
        return null != ad && !ad.isEmpty();
    }

    public boolean isReplay() {
        // Writing "1".equals(...) keeps a null isReplay from throwing. A null, "0" or any other
        // value gives false.
        return "1".equals(isReplay);
    }

    public void setAuthor(AuthorModel author) {
        this.author = author;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setCoverThumbImageUrl(String coverThumbImageUrl) {
        this.coverThumbImageUrl = coverThumbImageUrl;
    }

    public void setCoverWebpImageUrl(String coverWebpImageUrl) {
        this.coverWebpImageUrl = coverWebpImageUrl;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }


    public void setOnLive(int onLive) {
        this.onLive = onLive;
    }

    public void setProcessStatus(int process_status) {
        this.process_status = process_status;
    }

    public void setRecpb(RecPbModel recpb) {
        this.recpb = recpb;
    }

    public void setShare(ShareModel share) {
        this.share = share;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public void setStat(StatModel stat) {
        this.stat = stat;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicDes(String topicDes) {
        this.topicDes = topicDes;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * The ad sub-object: a link text plus a map of action key/value strings. Both field names
     * match the JSON keys.
     */
    public static class Ad implements Serializable {
        private String link_text;
        private Map<String, String> action;

        public Map<String, String> getAction() {
            return action;
        }

        public String getLinkText() {
            return link_text;
        }

        /**
         * Treats a null map and an empty map alike. isAds builds on this.
         */
        public boolean isEmpty() {
            return null == action || action.isEmpty();
        }
    }

    /**
     * The author sub-object. Gson fills user_icon, nick_name, user_id and fans_title by key, and
     * followed by its field name.
     */
    public static class AuthorModel implements Serializable {
        @SerializedName("user_icon")
        private String userIcon;
        /**
         * Kept as a string, not a boolean, so callers compare its text.
         */
        private String followed;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("fans_title")
        private String fans_title;


        public String getFans_title() {
            return fans_title;
        }

        public String getFollowed() {
            return followed;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setFans_title(String fans_title) {
            this.fans_title = fans_title;
        }

        public void setFollowed(String followed) {
            this.followed = followed;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Recommendation metadata attached to a feed item, with every value kept as a string. Some
     * keys come in near pairs, such as r_eventid and reventId, r_source and rsource, and r_bkt and
     * rbucket. Each member of a pair is bound to its own field with no fallback between them, so
     * callers must read the one the server fills.
     */
    public static class RecPbModel implements Serializable {
        //模型id
        @SerializedName("model_id")
        private String modelId;
        /**
         * Bound from the camel-case key coldTagVideo, and coldVideo is handled the same way,
         * unlike the snake-case keys around them.
         */
        @SerializedName("coldTagVideo")
        private String coldTagVideo;
        @SerializedName("r_eventid")
        private String r_eventid;
        @SerializedName("reventId")
        private String reventId;
        @SerializedName("coldVideo")
        private String coldVideo;

        @SerializedName("pool_id")
        private String poolId;
        @SerializedName("sort_id")
        private String sortId;

        @SerializedName("r_source")
        private String r_source;
        @SerializedName("rsource")
        private String rsource;
        @SerializedName("r_bkt")
        private String r_bkt;
        @SerializedName("rbucket")
        private String rbucket;
        @SerializedName("parentTagId")
        private String parentTagId;
        /**
         * Taken from rec_pb's own video_id. It is separate from the inherited
         * BaseVideoBean.videoId.
         */
        @SerializedName("video_id")
        private String videoId;

        public String getColdTagVideo() {
            return coldTagVideo;
        }

        public String getColdVideo() {
            return coldVideo;
        }

        public String getModelId() {
            return modelId;
        }

        public String getParentTagId() {
            return parentTagId;
        }

        public String getPoolId() {
            return poolId;
        }

        public String getR_bkt() {
            return r_bkt;
        }

        public String getR_eventid() {
            return r_eventid;
        }

        public String getR_source() {
            return r_source;
        }

        public String getRbucket() {
            return rbucket;
        }

        public String getReventId() {
            return reventId;
        }

        public String getRsource() {
            return rsource;
        }

        public String getSortId() {
            return sortId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setColdTagVideo(String coldTagVideo) {
            this.coldTagVideo = coldTagVideo;
        }

        public void setColdVideo(String coldVideo) {
            this.coldVideo = coldVideo;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setParentTagId(String parentTagId) {
            this.parentTagId = parentTagId;
        }

        public void setPoolId(String poolId) {
            this.poolId = poolId;
        }

        public void setR_bkt(String r_bkt) {
            this.r_bkt = r_bkt;
        }

        public void setR_eventid(String r_eventid) {
            this.r_eventid = r_eventid;
        }

        public void setR_source(String r_source) {
            this.r_source = r_source;
        }

        public void setRbucket(String rbucket) {
            this.rbucket = rbucket;
        }

        public void setReventId(String reventId) {
            this.reventId = reventId;
        }

        public void setRsource(String rsource) {
            this.rsource = rsource;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * The share sub-object. Its field names image, desc, title and url are the JSON keys Gson
     * binds.
     */
    public static class ShareModel implements Serializable {
        private String image;
        private String desc;
        private String title;
        private String url;


        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Counts arrive and are stored as strings. Any arithmetic or numeric formatting needs parsing,
     * and a null or non-numeric value must be handled by the caller.
     */
    public static class StatModel implements Serializable {
        @SerializedName("comment_count")
        private String commentCount;
        @SerializedName("like_count")
        private String likeCount;
        @SerializedName("share_count")
        private String shareCount;

        public String getCommentCount() {
            return commentCount;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public String getShareCount() {
            return shareCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public void setShareCount(String shareCount) {
            this.shareCount = shareCount;
        }
    }
}
