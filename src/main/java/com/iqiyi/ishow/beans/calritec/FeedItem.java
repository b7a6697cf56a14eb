/*
 * Extends BaseFeed with what a feed list item shows (author, media, live room, ranking and
 * recommendation data) plus client-side upload state. Several getters derive a value instead of
 * returning a field. The status checks compare flags against 1, getCity falls back to the parsed
 * location's province, and getShareImgUrl picks the first non-empty image in a fixed order. equals
 * decides list identity by type and id and treats all unfinished local posts as one item, which
 * shapes contains, indexOf and remove on lists of items.
 */
package com.iqiyi.ishow.beans.calritec;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

public class FeedItem extends BaseFeed {
    public static final int STATUS_UNDER_REVIEW = 1;//审核中
    public static final int STATUS_NORMAL = 2;//通过
    /**
     * One shared instance serves as the location card. Any change to it shows up in every list
     * that holds it.
     */
    public static final FeedItem CARD_LOCATION = new FeedItem(); //固定卡片

    static {
        // setType returns void, so the card's type is applied in a static block right after the
        // instance is created.
        CARD_LOCATION.setType(FEED_TYPE_NEARBY_LOCATION);
    }

    private String moment_detail_id;
    private String pic_text_id;
    private String video_id;
    private String publish_user_id;
    private String cover_thumb_image_url;
    private String cover_image_url;
    private String sex;
    private String charm_level_icon;
    private String address_area;
    private String city;//地图选点conten中的province字段
    private String user_icon;
    private String rec_image_1x1;
    private String nick_name;
    private String distance_desc;
    private String ip_location;
    private String popularity;
    private String score;
    private String room_id;
    private String qipu_id;
    private String topic_id;
    private String topic_title;
    private String rtmp;
    private String location_name;
    private String address_name;
    private String address_city;
    private int is_follow;
    private String share_url;
    private String official_recommend_icon;
    private String official_recommend_mark_icon;
    private String is_living;
    private String is_official_recommend;
    private String wp_url;
    private String rank_icon_url;
    private String rank_hot_url;
    private int isOnMic;//1.在麦上, 其他标识非麦上
    /**
     * Defaults to "1", and this class has no setter for it, so isValid stays true unless the
     * parsed data supplies another value.
     */
    private String is_valid = "1";
    private int local_weight = 0;
    private String share_image_url;
    private String publish_time_desc;
    private List<FeedImg> pic_list;
    private FeedActionStat stat;
    private FeedFollowOnlineAnchor momentsItem;
    private List<CommentItem> hot_comments;
    private int status;//2 审核通过 1 审核中
    //置顶状态 0正常 1置顶
    private int stickStatus;
    /**
     * Public and not initialized, so it is null until a caller assigns it.
     */
    public List<UploadResult> uploadResults;

    /**
     * Created eagerly, so getCompressData returns a usable object unless code reassigns this
     * public field.
     */
    public CompressData compressData = new CompressData();

    /**
     * Public and mutable, starting at 0; callers change it directly rather than through a setter.
     */
    public int uploadProgress = 0;
    /**
     * Public flag, false until a caller sets it directly.
     */
    public boolean delete = false;

    /**
     * True only for the exact string "1"; null or any other text means not living.
     */
    public boolean isLiving() {
        return "1".equals(is_living);
    }

    public boolean isOnMic() {
        return isOnMic == 1;
    }

    /**
     * True only for stickStatus 1. With no setter here, only parsed data changes it.
     */
    public boolean isStick() {
        return stickStatus == 1;
    }

    @Override
    public boolean isValid() {
        return "1".equals(is_valid);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeedItem) {
            FeedItem item = (FeedItem) obj;
            // Any two items with incomplete above 0 are equal, whatever their types or ids. For
            // example, a waiting post (1) equals a failed one (2), so indexOf finds the first
            // unfinished item in a list.
            if (item.getIncomplete() > 0 && getIncomplete() > 0) {
                return true;
            } else if (item.getType() == getType()) {
                // Caption and live-anchor cards carry no id, so any two cards of the same one of
                // these types are equal.
                if (item.getType() == FEED_TYPE_CAPTION_FOLLOW || item.getType() == FEED_TYPE_CAPTION_NOFOLLOW || item.getType() == FEED_TYPE_LIVE_ANCHOR) {
                    return true;
                } else if (item.getType() == FEED_TYPE_PICTEXT) {
                    // Picture posts compare pic_text_id and video posts compare video_id, through
                    // StringUtils.equalsNullable.
                    return StringUtils.equalsNullable(item.getPic_text_id(), getPic_text_id());
                } else if (item.getType() == FEED_TYPE_VIDEOTEXT) {
                    return StringUtils.equalsNullable(item.getVideo_id(), getVideo_id());
                }
            }
            // Reached for differing types and for same-type items with no branch above, such as
            // FEED_TYPE_LIVE and FEED_TYPE_NEARBY_LOCATION. So, unless both are unfinished, those
            // items do not compare equal, even to themselves.
            return false;
        }
        // Arguments that are not FeedItems go to BaseActionItem's equals.
        return super.equals(obj);
    }

    public String getCity() {
        // Copies the parsed location's province into city and keeps it. Once city is non-empty,
        // later location changes do not update it.
        if (TextUtils.isEmpty(city) && getFeedLocation() != null) {
            city = getFeedLocation().getProvince();
        }
        // A literal "null" in any case, such as "NULL", becomes an empty string, so callers can
        // test the result with TextUtils.isEmpty.
        if (!TextUtils.isEmpty(city) && "null".compareToIgnoreCase(city) == 0)
            city = "";
        return city;
    }

    public String getShareImgUrl() {
        // Tries each source in turn: for picture posts the small size of the first picture, then
        // share_image_url, the thumbnail cover, the full cover and lastly the user icon, which may
        // itself be null. For example, a video post with only cover_image_url set returns that
        // cover.
        if (getType() == FEED_TYPE_PICTEXT && getPic_list() != null && getPic_list().size() > 0 && !TextUtils.isEmpty(getPic_list().get(0).getSmall())) {
            return getPic_list().get(0).getSmall();
        }
        if (!TextUtils.isEmpty(getShare_image_url())) {
            return getShare_image_url();
        }
        if (!TextUtils.isEmpty(getCover_thumb_image_url())) {
            return getCover_thumb_image_url();
        } else if (!TextUtils.isEmpty(getCover_image_url())) {
            return getCover_image_url();
        } else {
            return getUser_icon();
        }
    }

    public String getAddress_area() {
        return address_area;
    }

    public String getAddress_city() {
        return address_city;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getCharm_level_icon() {
        return charm_level_icon;
    }

    public CompressData getCompressData() {
        return compressData;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getCover_thumb_image_url() {
        return cover_thumb_image_url;
    }

    public String getDistance_desc() {
        return distance_desc;
    }

    public List<CommentItem> getHot_comments() {
        return hot_comments;
    }

    public String getIp_location() {
        return ip_location;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getIs_official_recommend() {
        return is_official_recommend;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getMomentDetailId() {
        return moment_detail_id;
    }

    public FeedFollowOnlineAnchor getMomentsItem() {
        return momentsItem;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOfficial_recommend_icon() {
        return official_recommend_icon;
    }

    public String getOfficial_recommend_mark_icon() {
        return official_recommend_mark_icon;
    }

    public List<FeedImg> getPic_list() {
        return pic_list;
    }

    public String getPic_text_id() {
        return pic_text_id;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getPublish_time_desc() {
        return publish_time_desc;
    }

    public String getPublish_user_id() {
        return publish_user_id;
    }

    public String getQipu_id() {
        return qipu_id;
    }

    public String getRank_hot_url() {
        return rank_hot_url;
    }

    public String getRank_icon_url() {
        return rank_icon_url;
    }

    public String getRec_image_1x1() {
        return rec_image_1x1;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public FeedActionStat getStat() {
        return stat;
    }

    public int getStatus() {
        return status;
    }

    public String getTopicId() {
        return topic_id;
    }

    public String getTopicTitle() {
        return topic_title;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getWp_url() {
        return wp_url;
    }

    public void setAddress_area(String address_area) {
        this.address_area = address_area;
    }

    public void setAddress_city(String address_city) {
        this.address_city = address_city;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setCharm_level_icon(String charm_level_icon) {
        this.charm_level_icon = charm_level_icon;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public void setCover_thumb_image_url(String cover_thumb_image_url) {
        this.cover_thumb_image_url = cover_thumb_image_url;
    }

    public void setDistance_desc(String distance_desc) {
        this.distance_desc = distance_desc;
    }

    public void setHot_comments(List<CommentItem> hot_comments) {
        this.hot_comments = hot_comments;
    }

    public void setIp_location(String ip_location) {
        this.ip_location = ip_location;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_living(String is_living) {
        this.is_living = is_living;
    }

    public void setIs_official_recommend(String is_official_recommend) {
        this.is_official_recommend = is_official_recommend;
    }

    public void setLocal_weight(int local_weight) {
        this.local_weight = local_weight;
    }

    public void setMomentDetailId(String moment_detail_id) {
        this.moment_detail_id = moment_detail_id;
    }

    public void setMomentsItem(FeedFollowOnlineAnchor momentsItem) {
        this.momentsItem = momentsItem;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOfficial_recommend_icon(String official_recommend_icon) {
        this.official_recommend_icon = official_recommend_icon;
    }

    public void setOfficial_recommend_mark_icon(String official_recommend_mark_icon) {
        this.official_recommend_mark_icon = official_recommend_mark_icon;
    }

    public void setPic_list(List<FeedImg> pic_list) {
        this.pic_list = pic_list;
    }

    public void setPic_text_id(String pic_text_id) {
        this.pic_text_id = pic_text_id;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setPublish_time_desc(String publish_time_desc) {
        this.publish_time_desc = publish_time_desc;
    }

    public void setPublish_user_id(String publish_user_id) {
        this.publish_user_id = publish_user_id;
    }

    public void setQipu_id(String qipu_id) {
        this.qipu_id = qipu_id;
    }

    public void setRec_image_1x1(String rec_image_1x1) {
        this.rec_image_1x1 = rec_image_1x1;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setStat(FeedActionStat stat) {
        this.stat = stat;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopicId(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopicTitle(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setWp_url(String wp_url) {
        this.wp_url = wp_url;
    }
}
