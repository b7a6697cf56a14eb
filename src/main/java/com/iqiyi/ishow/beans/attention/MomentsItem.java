/*
 * A feed entry, a moment, that extends ShortVideoEntity with layout size, hot score, timing,
 * author level and comment data that Gson reads from the annotated keys. The entry can also carry
 * a nested list of live anchors and a has_more flag. type and labelTitle have no annotation, so
 * Gson matches them by field name. NewFollowBean also sets them on its shared title entry to mark
 * a row that is not an ordinary moment. All state is reached through plain getters and setters,
 * and only the anchor list setter does more than assign.
 */
package com.iqiyi.ishow.beans.attention;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import java.util.List;

public class MomentsItem extends ShortVideoEntity {
    @SerializedName("index")
    private int index;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    /**
     * The readable form of the hot score; the raw score arrives separately under hot_score.
     */
    @SerializedName("readable_hot_score")
    private String hotScore;

    @SerializedName("hot_score")
    private String hotScoreV2;

    @SerializedName("readable_time")
    private String readableTime;

    @SerializedName("add_time")
    private String addTime;

    /**
     * Defaults to 2 whenever the JSON has no "type" key; NewFollowBean overrides it with 10000 for
     * its title entry.
     */
    private int type = 2;

    @SerializedName("charm_level")
    private String charm_level;

    @SerializedName("is_anchor")
    private String is_anchor;

    /**
     * Anchors nested inside this entry, read from the entry's own items key.
     */
    @SerializedName("items")
    private List<NewFollowBean.LiveAnchorItem> liveAnchorItems;

    /**
     * Not annotated, so it is usually filled in code rather than from JSON, as NewFollowBean does
     * for the title entry.
     */
    private String labelTitle;

    @SerializedName("official_icon")
    private String official_icon;

    @SerializedName("hot_comments")
    private List<CommentItem> hotComments;

    /**
     * The first call stores the caller's list by reference, so later changes to that list show
     * through here. Later calls copy the new contents into the held list. Passing null once a list
     * is held makes addAll throw NullPointerException.
     */
    public void setLiveAnchorItems(List<NewFollowBean.LiveAnchorItem> liveAnchorItems) {
        if (this.liveAnchorItems == null){
            this.liveAnchorItems = liveAnchorItems;
        }else {
            this.liveAnchorItems.clear();
            this.liveAnchorItems.addAll(liveAnchorItems);
        }
    }

    /**
     * Kept as an int, so any "more pages" check must compare numbers, not booleans.
     */
    @SerializedName("has_more")
    private int hasMore;

    public String getAddTime() {
        return addTime;
    }

    public String getCharm_level() {
        return charm_level;
    }

    public int getHasMore() {
        return hasMore;
    }

    public int getHeight() {
        return height;
    }

    public List<CommentItem> getHotComments() {
        return hotComments;
    }

    public String getHotScore() {
        return hotScore;
    }

    public String getHotScoreV2() {
        return hotScoreV2;
    }

    public int getIndex() {
        return index;
    }

    public String getIs_anchor() {
        return is_anchor;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public List<NewFollowBean.LiveAnchorItem> getLiveAnchorItems() {
        return liveAnchorItems;
    }

    public String getOfficial_icon() {
        return official_icon;
    }

    public String getReadableTime() {
        return readableTime;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCharm_level(String charm_level) {
        this.charm_level = charm_level;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_anchor(String is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public void setOfficial_icon(String official_icon) {
        this.official_icon = official_icon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
