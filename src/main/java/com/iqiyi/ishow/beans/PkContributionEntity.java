package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One contributor of a PK side: rank, user, avatar and the score given.
 */
public class PkContributionEntity {
    public String rank;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("user_icon")
    public String userIconUrl;
    public String score;
}
