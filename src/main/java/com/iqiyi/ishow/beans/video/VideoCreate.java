/*
 * Gson target for a video creation response, carrying the new video's id and its share link; both
 * stay null when the key is absent from the JSON, and the setters let callers fill or override
 * either value.
 */
package com.iqiyi.ishow.beans.video;

import com.google.gson.annotations.SerializedName;

public class VideoCreate {
    @SerializedName("video_id")
    private String video_id;

    @SerializedName("share_url")
    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
}
