package com.iqiyi.ishow.beans;

import java.io.Serializable;

/**
 * A banner: its image and the action a tap opens.
 */
public class BannerInfo implements Serializable {
    public String banner_img;
    public String actionType;
}
