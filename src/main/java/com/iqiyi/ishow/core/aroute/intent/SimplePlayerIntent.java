/*
 * Holds what a basic player needs: a stream address, aspect ratio, fullscreen flag, video id and
 * cloud flag, with no routing base class. The stream address lives in two fields, and getRtmp
 * prefers rtmp and falls back to rtmpurl when rtmp is blank.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.ishow.utils.StringUtils;

public class SimplePlayerIntent {

    private String aspect_ratio;
    private String is_fullscreen;
    private String rtmp;
    private String videoId;

    public String getAspect_ratio() {
        return aspect_ratio;
    }

    public void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public String getIs_fullscreen() {
        return is_fullscreen;
    }

    public void setIs_fullscreen(String is_fullscreen) {
        this.is_fullscreen = is_fullscreen;
    }

    /**
     * Unlike getRtmpurl, which returns the raw field, this passes the chosen value through
     * nullToEmpty; for example rtmp "" and rtmpurl "u" gives "u".
     */
    public String getRtmp() {
        return StringUtils.nullToEmpty(StringUtils.isBlank(rtmp) ? rtmpurl : rtmp);
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public void setRtmpurl(String rtmpurl) {
        this.rtmpurl = rtmpurl;
    }

    private String rtmpurl;

    private boolean isCloud;

    public boolean isCloud() {
        return isCloud;
    }

    /**
     * Named setCloud because the field is isCloud.
     */
    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
