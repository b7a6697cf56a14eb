/*
 * Gson model for one content item. Each field is public and also has a getter and setter that only
 * read or assign it, so direct access and the accessors are interchangeable. Annotated fields bind
 * to snake_case keys.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Content item with sender fields and an optional link. Every value is a String, including
 * isAnchor and melmetorLive, so flag checks compare text, not booleans.
 */
public class ContentInfo {
    /**
     * Each declaration puts "public" on its own line; the field is still an ordinary public
     * String.
     */
    @SerializedName("user_icon")
    public
    String userIcon;
    @SerializedName("user_id")
    public
    String userId;
    @SerializedName("room_id")
    public
    String roomId;
    @SerializedName("nick_name")
    public
    String nickName;
    @SerializedName("link_url")
    public
    String linkUrl;
    @SerializedName("link_title")
    public
    String linkTitle;
    @SerializedName("is_anchor")
    public
    String isAnchor;
    @SerializedName("melmetor_live")
    public
    String melmetorLive;
    /**
     * No annotation, so Gson reads this from the JSON key "content".
     */
    public
    String content;

    /**
     * The getters return fields as stored, so a key absent from the JSON comes back as null.
     */
    public String getContent() {
        return content;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMelmetorLive() {
        return melmetorLive;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The setters assign without checks and accept null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMelmetorLive(String melmetorLive) {
        this.melmetorLive = melmetorLive;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
