/*
 * Extends BaseActionItem with live-stream fields that may arrive either as JSON fields or as query
 * parameters of the action URI. getFullScreen, getRatio, getRtmp and getStreamName each return
 * their field when it is non-blank. Otherwise they parse getAction() with Uri and read the
 * matching query parameter. Room and user ids come only from their fields.
 */
package com.iqiyi.ishow.beans.liveroom;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.base.BaseActionItem;
import com.iqiyi.ishow.utils.StringUtils;

public class BaseLiveData extends BaseActionItem {

    public String getFullScreen() {
        String action = getAction();
        if (StringUtils.isBlank(fullScreen) && !StringUtils.isBlank(action)) {
            return Uri.parse(action).getQueryParameter("is_fullscreen");
        }
        return fullScreen;
    }

    public String getRatio() {
        String action = getAction();
        if (StringUtils.isBlank(ratio) && !StringUtils.isBlank(action)) {
            return Uri.parse(action).getQueryParameter("aspect_ratio");
        }
        return ratio;
    }

    /**
     * 是否全屏
     */
    @SerializedName("is_fullscreen")
    public String fullScreen;

    /**
     * 横竖屏
     */
    @SerializedName("aspect_ratio")
    public String ratio;

    /**
     * 拉流地址
     */
    @SerializedName("rtmp")
    public String rtmp;

    /**
     * Uses the same field-then-URI fallback, keyed on "rtmp".
     */
    public String getRtmp() {
        String action = getAction();
        if (StringUtils.isBlank(rtmp) && !StringUtils.isBlank(action)) {
            return Uri.parse(action).getQueryParameter("rtmp");
        }
        return rtmp;
    }

    /**
     * 流ID
     */
    @SerializedName("stream_name")
    public String stream_name;

    /**
     * Uses the same fallback, reading the "stream_name" query parameter.
     */
    public String getStreamName() {
        String action = getAction();
        if (StringUtils.isBlank(stream_name) && !StringUtils.isBlank(action)) {
            return Uri.parse(action).getQueryParameter("stream_name");
        }
        return stream_name;
    }
    @SerializedName("room_id")
    public String roomId;

    public String getRoomId() {
        return roomId;
    }
    @SerializedName("user_id")
    public String userId;

    public String getUserId() {
        return userId;
    }
}
