/*
 * Models a rotation-recommendation payload parsed by Gson. At the top level it holds the
 * rotation's id, name and flag, page info, an animation url, a declared anchor count, and two
 * lists: RotateAnchorInfo entries and Tab entries. Each RotateAnchorInfo nests a Location. Every
 * accessor reads or writes its field directly, so the lists returned are the very instances that
 * were parsed or set, and they stay null when the JSON omits their keys.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnchorRecLibInfo {
    /**
     * Kept as the raw int from JSON; this class gives its values no meaning.
     */
    @SerializedName("has_rotate_info")
    private int hasRotateInfo;
    @SerializedName("page_info")
    private RecPageInfo pageInfo;
    /**
     * Gson matches this field by left_animation_url, not by its name, and code reaches it through
     * getLeftAniUrl and setLeftAniUrl.
     */
    @SerializedName("left_animation_url")
    private String lefAniUrl;
    @SerializedName("rotate_id")
    private String rotateId;
    @SerializedName("rotate_name")
    private String rotateName;
    /**
     * Read separately from rotateAnchorList, and nothing here keeps it equal to that list's size.
     */
    @SerializedName("rotate_anchor_num")
    private int rotateAnchorNum;
    @SerializedName("rotate_anchor_list")
    private ArrayList<RotateAnchorInfo> rotateAnchorList;
    /**
     * Filled from rotate_anchor_tab_list, although its accessors use the PluginList name.
     */
    @SerializedName("rotate_anchor_tab_list")
    private ArrayList<Tab> rotateAnchorPluginList;

    public int getHasRotateInfo() {
        return hasRotateInfo;
    }

    public String getLeftAniUrl() {
        return lefAniUrl;
    }

    public RecPageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<RotateAnchorInfo> getRotateAnchorList() {
        return rotateAnchorList;
    }

    public int getRotateAnchorNum() {
        return rotateAnchorNum;
    }

    public ArrayList<Tab> getRotateAnchorPluginList() {
        return rotateAnchorPluginList;
    }

    public String getRotateId() {
        return rotateId;
    }

    public String getRotateName() {
        return rotateName;
    }

    public void setHasRotateInfo(int hasRotateInfo) {
        this.hasRotateInfo = hasRotateInfo;
    }

    public void setLeftAniUrl(String lefAniUrl) {
        this.lefAniUrl = lefAniUrl;
    }

    public void setPageInfo(RecPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRotateAnchorList(ArrayList<RotateAnchorInfo> rotateAnchorList) {
        this.rotateAnchorList = rotateAnchorList;
    }

    public void setRotateAnchorNum(int rotateAnchorNum) {
        this.rotateAnchorNum = rotateAnchorNum;
    }

    public void setRotateAnchorPluginList(ArrayList<Tab> rotateAnchorPluginList) {
        this.rotateAnchorPluginList = rotateAnchorPluginList;
    }

    public void setRotateId(String rotateId) {
        this.rotateId = rotateId;
    }

    public void setRotateName(String rotateName) {
        this.rotateName = rotateName;
    }

    /**
     * One anchor in the rotation list. Every field except city and shouldDisplayPopularity carries
     * a serialized name.
     */
    public static class RotateAnchorInfo {
        @SerializedName("rotate_anchor_id")
        private String rotateAnchorId;
        @SerializedName("rotate_rec_image_3x4")
        private String recImage3x4;
        @SerializedName("rotate_user_icon")
        private String rotateUserIcon;
        @SerializedName("rotate_nick_name")
        private String rotateNickname;
        @SerializedName("room_name")
        private String roomName;
        @SerializedName("rotate_room_id")
        private String rotateRoomId;
        @SerializedName("location")
        private Location location;
        @SerializedName("corner_url")
        private String cornerUrl;
        /**
         * Held as a string, so any numeric use needs parsing by the caller.
         */
        @SerializedName("total_num")
        private String totalNum;
        private String city;
        /**
         * Public as well as reachable through its getter and setter, so it can be changed either
         * way.
         */
        @SerializedName("bottom_right_text")
        public String bottomRightText;

        /**
         * Starts false and has no serialized name. It changes through setShouldDisplayPopularity
         * unless the JSON carries a key with this exact field name.
         */
        private boolean shouldDisplayPopularity = false;

        public String getBottomRightText() {
            return bottomRightText;
        }

        public void setBottomRightText(String bottomRightText) {
            this.bottomRightText = bottomRightText;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCornerUrl() {
            return cornerUrl;
        }

        public void setCornerUrl(String cornerUrl) {
            this.cornerUrl = cornerUrl;
        }

        public String getRotateRoomId() {
            return rotateRoomId;
        }

        public void setRotateRoomId(String rotateRoomId) {
            this.rotateRoomId = rotateRoomId;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public boolean getShouldDisplayPopularity() {
            return shouldDisplayPopularity;
        }

        public void setShouldDisplayPopularity(boolean shouldDisplayPopularity) {
            this.shouldDisplayPopularity = shouldDisplayPopularity;
        }

        public String getRecImage3x4() {
            return recImage3x4;
        }

        public void setRecImage3x4(String recImage3x4) {
            this.recImage3x4 = recImage3x4;
        }

        public String getRotateAnchorId() {
            return rotateAnchorId;
        }

        public void setRotateAnchorId(String rotateAnchorId) {
            this.rotateAnchorId = rotateAnchorId;
        }

        public String getRotateNickname() {
            return rotateNickname;
        }

        public void setRotateNickname(String rotateNickname) {
            this.rotateNickname = rotateNickname;
        }

        public String getRotateUserIcon() {
            return rotateUserIcon;
        }

        public void setRotateUserIcon(String rotateUserIcon) {
            this.rotateUserIcon = rotateUserIcon;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }
    }

    /**
     * Nested under each RotateAnchorInfo's location key; either field stays null when its key is
     * missing.
     */
    public static class Location {
        @SerializedName("province")
        public String province;
        @SerializedName("city")
        public String city;
    }

    /**
     * One entry of rotate_anchor_tab_list, pairing a page id with a name.
     */
    public static class Tab {
        @SerializedName("page_id")
        public String pageId;
        @SerializedName("name")
        public String name;
    }
}
