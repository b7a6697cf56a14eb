/*
 * Holds one page of the follow feed: page_info plus a list of MomentsItem that Gson reads from the
 * items key. LiveAnchorItem describes each anchor nested inside a moment. A single static
 * MomentsItem with type 10000 and a label title serves as a section header row that can sit among
 * parsed moments. isFollow reads the follow flag from a moment's author and treats a missing
 * author as not followed.
 */
package com.iqiyi.ishow.beans.attention;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

public class NewFollowBean {
    @SerializedName("page_info")
    private PageInfo pageInfo;
    @SerializedName("items")
    private List<MomentsItem> items;

    /**
     * One shared instance set up once in the static block. A setter called on it changes the
     * header everywhere it is used.
     */
    public static final MomentsItem MomentsTitleItem=new MomentsItem();
    static {
        // 10000 differs from MomentsItem's default type of 2, which sets this row apart from
        // parsed moments.
        MomentsTitleItem.setType(10000);
        MomentsTitleItem.setLabelTitle("大家都在看");
    }

    /**
     * One anchor inside a moment's items list. Values are kept as the JSON gives them, mostly
     * strings, with int fields for platform and tag id.
     */
    public static class LiveAnchorItem {
        @SerializedName("user_id")
        private String userId;

        @SerializedName("user_icon")
        private String userIcon;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("image")
        private String image;

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("live_platform")
        private int livePlatform;

        @SerializedName("live_location")
        private String liveLocation;

        @SerializedName("latest_live_time")
        private String latestLivetime;

        @SerializedName("current_num")
        private String currentNum;

        @SerializedName("comments")
        private String comments;

        @SerializedName("score")
        private String score;

        @SerializedName("max_tag_id")
        private int maxTagId;

        /**
         * Kept as the raw string; this class does not turn it into a boolean.
         */
        @SerializedName("is_follow")
        private String isFollow;

        public String getComments() {
            return comments;
        }

        public String getCurrentNum() {
            return currentNum;
        }

        public String getImage() {
            return image;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getLatestLivetime() {
            return latestLivetime;
        }

        public String getLiveLocation() {
            return liveLocation;
        }

        public int getLivePlatform() {
            return livePlatform;
        }

        public int getMaxTagId() {
            return maxTagId;
        }

        public String getNickName() {
            return nick_name;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getScore() {
            return score;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setCurrentNum(String currentNum) {
            this.currentNum = currentNum;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public void setLatestLivetime(String latestLivetime) {
            this.latestLivetime = latestLivetime;
        }

        public void setLiveLocation(String liveLocation) {
            this.liveLocation = liveLocation;
        }

        public void setLivePlatform(int livePlatform) {
            this.livePlatform = livePlatform;
        }

        public void setMaxTagId(int maxTagId) {
            this.maxTagId = maxTagId;
        }

        public void setNickName(String nickName) {
            this.nick_name = nickName;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public List<MomentsItem> getItems() {
        return items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setItems(List<MomentsItem> items) {
        this.items = items;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * 获取 moment 关注情况。
     *
     * @return 是否已经被关注
     */
    public static boolean isFollow(MomentsItem item) {
        // item itself must be non-null; only a null author is guarded here.
        if (item.getAuthor() == null) {
            return false;
        }
        // True only when equalsNullable reports the author's followed value equal to "1".
        return StringUtils.equalsNullable(item.getAuthor().getFollowed(), "1");
    }
}
