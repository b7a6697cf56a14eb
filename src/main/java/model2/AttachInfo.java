/*
 * Holds a video id and an offset for a segment; the copy constructor keeps the defaults (null and
 * 0) when given null.
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 附加信息
 */
public class AttachInfo {

    // 视频id
    @SerializedName("video_id")
    public String videoId;

    // 偏移
    @SerializedName("offset")
    public int offset;

    public AttachInfo(AttachInfo other) {
        if (other != null) {
            videoId = other.videoId;
            offset = other.offset;
        }
    }
}
