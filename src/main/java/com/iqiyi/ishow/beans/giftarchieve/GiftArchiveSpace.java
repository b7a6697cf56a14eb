/*
 * Describes a gift collection page with fields mapped by @SerializedName: a total count, the gift
 * entries, and an Action read from action_type. Each entry carries an id, a count, a picture, a
 * name and a description. It also holds two UserInfo records, one from user_info and one from
 * max_user_info.
 */
package com.iqiyi.ishow.beans.giftarchieve;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.Action;

import java.util.List;

public class GiftArchiveSpace {

    @SerializedName("total_num")
    public int totalNum;

    public List<GiftArchive> items;

    @SerializedName("action_type")
    public Action actionType;

    public static class GiftArchive {
        public int id;
        public int num;
        public String pic;
        public String name;
        public String desc;

        @SerializedName("user_info")
        public UserInfo userInfo;
        @SerializedName("max_user_info")
        public UserInfo maxUserInfo;

    }

    public static class UserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("user_icon")
        public String userIcon;
        public String desc;
    }

}
