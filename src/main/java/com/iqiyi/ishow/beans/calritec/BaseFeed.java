/*
 * Holds one feed post's shared data: its type, text, upload and publish state, and its location.
 * The location is kept in two linked forms, a FeedLocation object and a JSON string in location,
 * and each is built lazily from the other through AppUtils.gson. getFeedLocation parses the string
 * when the object is missing, and getLocation serializes the object when the string is empty and
 * caches the result. getEncryptLocation and getQxlct build a longitude,latitude pair only while
 * that string is still empty, so calling getLocation first makes both return an empty string.
 */
package com.iqiyi.ishow.beans.calritec;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.base.BaseActionItem;

import java.util.List;

import app.util4.AppUtils;
import app.util4.ScreenBounds;

import keys.PublicKeys;

public class BaseFeed extends BaseActionItem {
    /**
     * Type codes stored in type. Only the positive codes pass BaseFeed.isValid, while zero and the
     * negative codes mark live rooms and fixed list cards.
     */
    public static final int FEED_TYPE_LIVE = 0;// 直播间
    public static final int FEED_TYPE_PICTEXT = 1; //图文动态
    public static final int FEED_TYPE_VIDEOTEXT = 2; //视频动态
    public static final int FEED_TYPE_CAPTION_FOLLOW = -2; //已关注[动态属于icon]
    public static final int FEED_TYPE_CAPTION_NOFOLLOW = -3; //未关注[动态属于icon]
    public static final int FEED_TYPE_NEARBY_LOCATION = -4; //获取地址卡片
    public static final int FEED_TYPE_LIVE_ANCHOR = -1;

    /**
     * Values for incomplete. The default 0 is none of them, and FeedItem.equals treats any value
     * above 0 as an unfinished local post.
     */
    public static final int INCOMPLETE_SENDING = 1;//1待发送  2发送失败  3发送成功
    public static final int INCOMPLETE_ERROR = 2;
    public static final int INCOMPLETE_SUCCESS = 3;

    public static final int OPERATOR_DEL = 100;//删除

    //附加字段
    public static final String EXT_TYPE_VIDEO_EDIT = "content_type_1";//视频编辑器获取
    public static final String EXT_TYPE_VIDEO_PICKER = "content_type_2";//视频picker获取
    public static final String EXT_TYPE_ALBUM = "content_type_3";//图片相册获取
    private FeedLocation feedLocation;
    private int type;//0为直播间，1为图文动态 2为视频动态 -2为关注icon -3为未关注icon
    private String publish_status;//发布状态
    private String share_content;//设置动态文本内容
    private String location;
    private VideoFeed videoFeed;
    private String ext;
    private int incomplete;
    private List<String> file_list_wait_upload;
    private List<FeedPublishImg> pic_list_wait_publish;

    public static class VideoFeed {
        private String coverPath;

        public VideoFeed(String coverPath) {
            this.coverPath = coverPath;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }
    }

    /**
     * Returns plain, unencrypted text such as "116.4,39.9" from the longitude and latitude
     * getters. It returns an empty string when feedLocation is null or location already holds
     * text, including text cached by getLocation.
     */
    public String getEncryptLocation() {
        if (TextUtils.isEmpty(location) && feedLocation != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(feedLocation.getLongitude()).append(",").append(feedLocation.getLatitude());
            return builder.toString();
        }
        return "";
    }

    public FeedLocation getFeedLocation() {
        if (feedLocation == null && !TextUtils.isEmpty(getLocation())) {
            try {
                // A malformed string throws inside Gson and the exception is swallowed.
                // feedLocation then stays null, and the parse runs again on the next call.
                feedLocation = AppUtils.gson.fromJson(getLocation(), FeedLocation.class);
            } catch (Exception e) {

            }
        }
        return feedLocation;
    }

    public String getLocation() {
        if (TextUtils.isEmpty(location)) {
            if (feedLocation != null) {
                // Caches the JSON in location, so a later setFeedLocation does not change this
                // string until setLocation clears it with null or an empty string.
                location = AppUtils.gson.toJson(feedLocation);
            }
        }
        return location;
    }

    /**
     * Uses the same guard and pair as getEncryptLocation, but passes the text through
     * ScreenBounds.encrypt with PublicKeys.PUBLIC_KEY.
     */
    public String getQxlct() {
        if (TextUtils.isEmpty(location) && feedLocation != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(feedLocation.getLongitude()).append(",").append(feedLocation.getLatitude());
            return ScreenBounds.encrypt(builder.toString(), PublicKeys.PUBLIC_KEY);
        }
        return "";
    }

    /**
     * Leaves the location string null, so the first getLocation call serializes the given
     * FeedLocation.
     */
    public BaseFeed(int type, String share_content, FeedLocation location, List<String> file_list_wait_upload) {
        this.share_content = share_content;
        this.type = type;
        this.feedLocation = location;
        this.file_list_wait_upload = file_list_wait_upload;
    }

    public BaseFeed() {
    }

    public String getExt() {
        return ext;
    }

    public List<String> getFile_list_wait_upload() {
        return file_list_wait_upload;
    }

    public int getIncomplete() {
        return incomplete;
    }

    public List<FeedPublishImg> getPic_list_wait_publish() {
        return pic_list_wait_publish;
    }

    public String getPublish_status() {
        return publish_status;
    }

    public String getShare_content() {
        return share_content;
    }

    public int getType() {
        return type;
    }

    public VideoFeed getVideoFeed() {
        return videoFeed;
    }

    /**
     * Passes only for a type above 0 with non-empty share text. For example, a live-room feed of
     * type 0 fails whatever its text. FeedItem replaces this rule.
     */
    public boolean isValid() {
        return type > 0 && !TextUtils.isEmpty(getShare_content());
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFeedLocation(FeedLocation feedLocation) {
        this.feedLocation = feedLocation;
    }

    public void setFile_list_wait_upload(List<String> file_list_wait_upload) {
        this.file_list_wait_upload = file_list_wait_upload;
    }

    public void setIncomplete(int incomplete) {
        this.incomplete = incomplete;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPic_list_wait_publish(List<FeedPublishImg> pic_list_wait_publish) {
        this.pic_list_wait_publish = pic_list_wait_publish;
    }

    public void setPublish_status(String publish_status) {
        this.publish_status = publish_status;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoFeed(VideoFeed videoFeed) {
        this.videoFeed = videoFeed;
    }

    /**
     * Holds a compressed video path; each FeedItem creates one up front.
     */
    public static class CompressData {
        public String videoPath;
    }
}
