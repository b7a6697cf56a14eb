/*
 * Maps an anchor's card data from JSON; String fields are read through StringUtils.nullToEmpty and
 * the two flags directly. It is Serializable, and every field is a String or boolean, so an
 * instance can travel whole through Java serialization.
 */
package com.iqiyi.ishow.beans.card;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
    @SerializedName("user_icon")
    private String userIcon;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("fans_title")
    private String fansTitle;

    /**
     * Both booleans stay false when is_follow or is_live is absent.
     */
    @SerializedName("is_follow")
    private boolean isFollowed;

    @SerializedName("is_live")
    private boolean isLive;

    @SerializedName("official_icon")
    private String officialIcon;

    public String getFansTitle() {
        return StringUtils.nullToEmpty(fansTitle);
    }

    public String getNickName() {
        return StringUtils.nullToEmpty(nickName);
    }

    public String getOfficialIcon() {
        return StringUtils.nullToEmpty(officialIcon);
    }

    public String getUserIcon() {
        return StringUtils.nullToEmpty(userIcon);
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * The only setter, so follow state is the one field that can change after parsing.
     */
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }
}
