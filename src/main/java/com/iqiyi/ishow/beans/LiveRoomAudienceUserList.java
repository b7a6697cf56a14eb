/*
 * Models one page of a live room's audience list as Gson decodes it. Paging numbers sit in
 * PageInfoBean, the rows in items, and two online counts in VipSeats. Each ItemsBean row
 * implements LiveRoomAudienceItem, reports a fixed type and may carry a list of MedalInfoBean
 * entries. Nothing here checks or derives values; every object is filled by field mapping and read
 * back through getters.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomAudienceUserList {

    /**
     * Null when the response has no page_info key, so callers must check it before reading page
     * numbers.
     */
    @SerializedName("page_info")
    private PageInfoBean pageInfo;

    /**
     * The list Gson builds in JSON order; it is null, not empty, when the items key is absent.
     */
    @SerializedName("items")
    private List<ItemsBean> items;

    /**
     * The field name already matches its key in snake_case, and the annotation states the mapping
     * explicitly either way.
     */
    @SerializedName("vip_seats")
    private VipSeats vip_seats;

    public List<ItemsBean> getItems() {
        return items;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public VipSeats getVip_seats() {
        return vip_seats;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setVip_seats(VipSeats vip_seats) {
        this.vip_seats = vip_seats;
    }

    /**
     * Paging values are ints, so a missing key reads as 0. Nothing here checks that totalPage
     * agrees with total and pageSize; the values are kept as sent.
     */
    public static class PageInfoBean {

        @SerializedName("page_size")
        private int pageSize;
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("total")
        private int total;
        @SerializedName("page")
        private int page;

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    /**
     * One audience row. Its level and rank fields mix int and String types exactly as declared,
     * and that choice decides how Gson accepts each JSON value.
     */
    public static class ItemsBean implements LiveRoomAudienceItem{
        /**
         * Because guardLevel is a String, Gson accepts either a quoted or a bare number, such as
         * "3" or 3, and stores the text 3.
         */
        @SerializedName("guard_level")
        private String guardLevel;
        /**
         * commonLevel is an int, so Gson accepts 5 or "5" but throws JsonSyntaxException on text
         * such as "abc", which fails the whole parse; an absent key leaves 0.
         */
        @SerializedName("common_level")
        private int commonLevel;
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("show_id")
        private String showId;
        @SerializedName("badge_level")
        private String badgeLevel;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("short_id")
        private String shortId;
        @SerializedName("charm_level")
        private String charmLevel;
        /**
         * The role flags isManager through isSuperAdmin are ints, and each reads as 0 when its key
         * is absent.
         */
        @SerializedName("is_manager")
        private int isManager;
        @SerializedName("is_anchor")
        private int isAnchor;
        @SerializedName("is_field_control")
        private int isFieldControl;
        @SerializedName("is_super_admin")
        private int isSuperAdmin;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("vip_level")
        private int vipLevel;
        /**
         * score is kept as text, so ordering rows by score needs the caller to parse it.
         */
        @SerializedName("score")
        private String score;
        @SerializedName("live_rank")
        private int liveRank;//本轮贡献排名
        @SerializedName("sex")
        private String sex;
        /**
         * isAdmin and isAdminTemp are separate int flags, each defaulting to 0.
         */
        @SerializedName("is_admin")
        private int isAdmin;
        @SerializedName("is_admin_temp")
        private int isAdminTemp;

        /**
         * guard_icon and badge_head_icon keep snake_case field names, so their accessors are named
         * getGuard_icon and setBadge_head_icon.
         */
        @SerializedName("guard_icon")
        private String guard_icon;
        @SerializedName("badge_head_icon")
        private String badge_head_icon;

        @SerializedName("rank_icon")
        private String rankIcon;//贡献榜排名图标
        @SerializedName("format_rank_score")
        private String rankScore;//贡献榜格式化展示判断
        @SerializedName("user_level")
        private String userLevel;//用户等级

        /**
         * Every ItemsBean answers 2 through the LiveRoomAudienceItem contract, so code that
         * branches on getType treats all rows of this class alike, whatever their data.
         */
        @Override
        public int getType() {
            return 2;
        }
       public String getGuard_icon(){
            return guard_icon;
        }

         public String getBadge_head_icon(){
            return badge_head_icon;
        }

        public String getRankIcon() {
            return rankIcon;
        }

        public String getRankScore() {
            return rankScore;
        }

        public String getUserLevel() {
            return userLevel;
        }

        /**
         * Declared after the getters, which Gson doesn't mind because it maps fields by name and
         * annotation, not by position; null when medal_info is absent.
         */
        @SerializedName("medal_info")
        private List<MedalInfoBean> medalInfo;

        public String getGuardLevel() {
            return guardLevel;
        }

        public int getCommonLevel() {
            return commonLevel;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getShowId() {
            return showId;
        }

        public String getBadgeLevel() {
            return badgeLevel;
        }

        public String getNickName() {
            return nickName;
        }

        public String getShortId() {
            return shortId;
        }

        public String getCharmLevel() {
            return charmLevel;
        }

        public int getIsManager() {
            return isManager;
        }

        public int getIsAnchor() {
            return isAnchor;
        }

        public int getIsFieldControl() {
            return isFieldControl;
        }

        public int getIsSuperAdmin() {
            return isSuperAdmin;
        }

        public String getUserId() {
            return userId;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public String getScore() {
            return score;
        }

        /**
         * Returns the list itself rather than a copy, so changes made by the caller show up in
         * this row.
         */
        public List<MedalInfoBean> getMedalInfo() {
            return medalInfo;
        }

        public int getLiveRank() {
            return liveRank;
        }

        public void setGuardLevel(String guardLevel) {
            this.guardLevel = guardLevel;
        }

        public void setCommonLevel(int commonLevel) {
            this.commonLevel = commonLevel;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public void setBadgeLevel(String badgeLevel) {
            this.badgeLevel = badgeLevel;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public void setCharmLevel(String charmLevel) {
            this.charmLevel = charmLevel;
        }

        public void setIsManager(int isManager) {
            this.isManager = isManager;
        }

        public void setIsAnchor(int isAnchor) {
            this.isAnchor = isAnchor;
        }

        public void setIsFieldControl(int isFieldControl) {
            this.isFieldControl = isFieldControl;
        }

        public void setIsSuperAdmin(int isSuperAdmin) {
            this.isSuperAdmin = isSuperAdmin;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setMedalInfo(List<MedalInfoBean> medalInfo) {
            this.medalInfo = medalInfo;
        }

        public void setLiveRank(int liveRank) {
            this.liveRank = liveRank;
        }

        /**
         * The setters for sex, isAdmin and isAdminTemp sit here, while their getters come further
         * down; each pair still touches the same field.
         */
        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }

        public void setIsAdminTemp(int isAdminTemp) {
            this.isAdminTemp = isAdminTemp;
        }

        public void setGuard_icon(String guard_icon) {
            this.guard_icon = guard_icon;
        }

        public void setBadge_head_icon(String badge_head_icon) {
            this.badge_head_icon = badge_head_icon;
        }

        public void setRankIcon(String rankIcon) {
            this.rankIcon = rankIcon;
        }

        public void setRankScore(String rankScore) {
            this.rankScore = rankScore;
        }

        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }


        public String getSex() {
            return sex;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public int getIsAdminTemp() {
            return isAdminTemp;
        }


        /**
         * Static nested, so each medal_info element is created without an enclosing ItemsBean; its
         * picture and name fields are strings taken as sent.
         */
        public static class MedalInfoBean {
            @SerializedName("medal_pic_32")
            private String medalPic32;
            @SerializedName("medal_pic_48")
            private String medalPic48;
            @SerializedName("medal_name")
            private String medalName;
            @SerializedName("medal_pic")
            private String medalPic;

            public String getMedalPic32() {
                return medalPic32;
            }

            public String getMedalPic48() {
                return medalPic48;
            }

            public String getMedalName() {
                return medalName;
            }

            public String getMedalPic() {
                return medalPic;
            }

            public void setMedalPic32(String medalPic32) {
                this.medalPic32 = medalPic32;
            }

            public void setMedalPic48(String medalPic48) {
                this.medalPic48 = medalPic48;
            }

            public void setMedalName(String medalName) {
                this.medalName = medalName;
            }

            public void setMedalPic(String medalPic) {
                this.medalPic = medalPic;
            }
        }


    }


    /**
     * Online counts kept as strings and null when the key is absent, so callers must parse them
     * before doing arithmetic.
     */
    public static class VipSeats {
        /**
         * The annotation values equal the field names, so they change nothing today but keep the
         * JSON keys fixed if the fields are renamed.
         */
        @SerializedName("online_guard_count")
        private String online_guard_count;
        @SerializedName("online_vip_count")
        private String online_vip_count;

        public String getOnline_guard_count() {
            return online_guard_count;
        }

        public String getOnline_vip_count() {
            return online_vip_count;
        }

        public void setOnline_guard_count(String online_guard_count) {
            this.online_guard_count = online_guard_count;
        }

        public void setOnline_vip_count(String online_vip_count) {
            this.online_vip_count = online_vip_count;
        }
    }



}
