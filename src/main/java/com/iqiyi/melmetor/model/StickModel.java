/*
 * Data for one sticker effect: path, url, id, and an isPk int that defaults to 0.
 */
package com.iqiyi.melmetor.model;

/**
 * 直播间贴纸
 */
public class StickModel {

    public String effectPath;
    public String url;
    public String effectId;
    public int isPk;
}
