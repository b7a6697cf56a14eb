package com.iqiyi.ishow.beans;

/**
 * A banner: its image and the action a tap opens.
 */
public class BannerInfo {
    public String banner_img;
    public String actionType;
}
