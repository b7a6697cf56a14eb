package com.iqiyi.ishow.beans.lovegroup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A fan's privileges in an anchor's fans group: the fan's level and experience, and every
 * privilege with the level that unlocks it.
 */
public class PrivilegeInfo {
    @SerializedName("user_info")
    public UserInfo userInfo;
    @SerializedName("fans_privilege")
    public List<FansPrivilege> fansPrivilege;

    public static class UserInfo {
        @SerializedName("nick_name")
        public String name;
        public String icon;
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;
        public int level;
        @SerializedName("next_level")
        public String nextLevel;
        @SerializedName("user_experience")
        public String userExperience;
        @SerializedName("left_experience")
        public String leftExperience;
    }

    public static class FansPrivilege {
        public int level;
        public String img;
    }
}
