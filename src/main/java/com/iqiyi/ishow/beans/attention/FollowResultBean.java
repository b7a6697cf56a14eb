package com.iqiyi.ishow.beans.attention;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a follow request.
 */
public class FollowResultBean {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("fans_follow")
    private String fans_follow;
    @SerializedName("current_status")
    private int currentStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFans_follow() {
        return fans_follow;
    }

    public int currentStatus() {
        return currentStatus;
    }
}
