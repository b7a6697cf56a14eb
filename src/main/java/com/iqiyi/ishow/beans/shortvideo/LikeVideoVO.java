package com.iqiyi.ishow.beans.shortvideo;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a like or unlike: the new count and whether it is now liked (1).
 */
public class LikeVideoVO {
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("liked")
    private int liked;

    public int getLikeCount() {
        return likeCount;
    }

    public int getLiked() {
        return liked;
    }
}
