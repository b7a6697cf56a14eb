/*
 * Describes one stream: a channel, an rtmp address, an aspect ratio and a full-screen flag. The
 * snake_case fields match their JSON names, and the camelCase accessors wrap them.
 */
package com.iqiyi.ishow.beans;

public class StreamItem{
    private String channel;
    private String rtmp;
    private String aspect_ratio;
    private String is_fullscreen;

    public String getAspectRatio() {
        return aspect_ratio;
    }



    public String getChannel() {
        return channel;
    }


    /**
     * is_fullscreen has no setter, so only direct field filling sets it.
     */
    public String getIsFullScreen() {
        return is_fullscreen;
    }


    public String getRtmp() {
        return rtmp;
    }

    public void setAspectRatio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }


}
