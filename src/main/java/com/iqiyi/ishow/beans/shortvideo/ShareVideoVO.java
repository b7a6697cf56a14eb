package com.iqiyi.ishow.beans.shortvideo;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to sharing a short video: its share count after the share.
 */
public class ShareVideoVO {
    @SerializedName("share_count")
    private String shareCount;

    public String getShareCount() {
        return shareCount;
    }
}
