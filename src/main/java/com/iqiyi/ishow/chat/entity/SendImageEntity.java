/*
 * Plain holder for an image to send: a tag, two URLs, a local path, width and height.
 */
package com.iqiyi.ishow.chat.entity;

public class SendImageEntity {
    public String tag;
    public String innerUrl;
    public String shareUrl;
    public int height;
    public int width;
    public String path;
}
