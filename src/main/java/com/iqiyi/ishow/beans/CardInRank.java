/*
 * Carries one entry of a card ranking as parsed from JSON: the user id, the card day count and a
 * nested UserInfoBean with display name, icon and several level values. Gson fills the private
 * fields through the @SerializedName keys, and the getters and setters only read and write them,
 * so a key missing from the response leaves its field null. Every scalar value, including counts
 * and levels, is kept as a String, so callers parse them where numbers are needed.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class CardInRank implements CardInRankData {
    @SerializedName("user_id")
    private String userId;

    /**
     * Held as a String such as "7", not a number, so callers must parse it and handle null or
     * non-numeric text.
     */
    @SerializedName("card_days")
    private String cardDays;

    /**
     * Null when the response has no user_info key, so callers should check it before reading the
     * nested levels.
     */
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public String getCardDays() {
        return cardDays;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setCardDays(String cardDays) {
        this.cardDays = cardDays;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }


    /**
     * Builds a debug text from all three fields; userInfo goes through UserInfoBean.toString, or
     * prints null when absent.
     */
    @Override
    public String toString() {
        return "CardInRank{" +
                "userId='" + userId + '\'' +
                ", cardDays='" + cardDays + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Nested profile block for the ranked user; it is static, so it can be created without an
     * enclosing CardInRank instance.
     */
    public static class UserInfoBean {
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("show_id")
        private String showId;
        @SerializedName("user_level")
        private String userLevel;
        @SerializedName("charm_level")
        private String charmLevel;
        @SerializedName("badge_level")
        private String badgeLevel;
        @SerializedName("common_level")
        private String commonLevel;


        public String getBadgeLevel() {
            return badgeLevel;
        }

        public String getCharmLevel() {
            return charmLevel;
        }

        public String getCommonLevel() {
            return commonLevel;
        }

        public String getNickName() {
            return nickName;
        }

        public String getShowId() {
            return showId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public void setBadgeLevel(String badgeLevel) {
            this.badgeLevel = badgeLevel;
        }

        public void setCharmLevel(String charmLevel) {
            this.charmLevel = charmLevel;
        }

        public void setCommonLevel(String commonLevel) {
            this.commonLevel = commonLevel;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserLevel(String userLevel) {
            this.userLevel = userLevel;
        }

        /**
         * Lists six of the seven fields; commonLevel is not part of this text.
         */
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "nickName='" + nickName + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", showId='" + showId + '\'' +
                    ", userLevel='" + userLevel + '\'' +
                    ", charmLevel='" + charmLevel + '\'' +
                    ", badgeLevel='" + badgeLevel + '\'' +
                    '}';
        }
    }
}
