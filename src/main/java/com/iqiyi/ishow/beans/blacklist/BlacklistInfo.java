/*
 * Maps one blocked user from JSON into private fields that are read only through getters.
 */
package com.iqiyi.ishow.beans.blacklist;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

public class BlacklistInfo {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("nick_name")
    private String nickname;

    @SerializedName("signature")
    private String signature;

    @SerializedName("user_icon")
    private String userIcon;

    @SerializedName("charm_icon")
    private String charmIcon;

    /**
     * Each getter hands its field to StringUtils.nullToEmpty instead of returning it raw, so
     * handling of a key missing from the JSON is decided in that one helper; with no setters,
     * values change only by parsing.
     */
    public String getCharmIcon() {
        return StringUtils.nullToEmpty(charmIcon);
    }

    public String getNickname() {
        return StringUtils.nullToEmpty(nickname);
    }

    public String getSignature() {
        return StringUtils.nullToEmpty(signature);
    }

    public String getUserIcon() {
        return StringUtils.nullToEmpty(userIcon);
    }

    public String getUserId() {
        return StringUtils.nullToEmpty(userId);
    }
}
