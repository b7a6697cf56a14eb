/*
 * Holds a user's basic profile fields parsed from JSON keys: ids, nick name, icon, anchor flag,
 * height, weight, birthday, constellation, location, signature, occupation and social tags. It is
 * the base class of AnchorInfoBean and the element type of the guard and birth-rank lists in
 * PersonalSpaceBean. Some fields are public and some private, but every field has a getter, and
 * only userId has a setter.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.KVPair;

import java.util.List;

/**
 * 用户基础信息
 */
public class UserInfoBean {

    /**
     * 用户id
     **/
    @SerializedName("user_id")
    public String userId;

    /**
     * show唯一id
     **/
    @SerializedName("show_id")
    public String show_id;

    /**
     * 用户设置的昵称
     **/
    @SerializedName("nick_name")
    public String nickName;

    /**
     * 用户头像
     **/
    @SerializedName("user_icon")
    public String userIcon;

    /**
     * 0 否 1 是
     **/
    @SerializedName("is_anchor")
    public String is_anchor;

    /**
     * 用户身高
     **/
    @SerializedName("height")
    private String height;

    /**
     * 用户体重
     **/
    @SerializedName("weight")
    private String weight;

    /**
     * 用户生日
     **/
    @SerializedName("birthday")
    private String birthday;

    /**
     * 星座
     **/
    @SerializedName("constellation")
    private String constellation;

    /**
     * 星座图标
     **/
    @SerializedName("constellation_img")
    private String constellationImg;

    /**
     * 用户所在城市
     **/
    @SerializedName("location")
    public String location;

    /**
     * 用户签名
     **/
    @SerializedName("signature")
    private String signature;

    /**
     * 用户职业
     **/
    @SerializedName("occupation")
    private KVPair occupation;

    /**
     * 用户社交标签
     **/
    @SerializedName("social_tag_list")
    private List<KVPair> socialTagList;

    /**
     * 用户情感标签
     **/
    @SerializedName("social_emotion_tag_desc")
    private String socialEmotionTagDesc;

    public String getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getConstellationImg() {
        return constellationImg;
    }

    public String getHeight() {
        return height;
    }

    public String getIsAnchor() {
        return is_anchor;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Occupation and each social tag are KVPair values; their inner layout is defined by KVPair.
     */
    public KVPair getOccupation() {
        return occupation;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getSignature() {
        return signature;
    }

    public String getSocialEmotionTagDesc() {
        return socialEmotionTagDesc;
    }

    public List<KVPair> getSocialTagList() {
        return socialTagList;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Reads the raw is_anchor string; only "1" is true, so null or "0" gives false, while
     * getIsAnchor returns the string unchanged.
     */
    public boolean isAnchor() {
        return "1".equals(is_anchor);
    }

    /**
     * The only setter, so code can fill in the id on an instance whose other fields stay as
     * parsed.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
