package com.iqiyi.ishow.beans.ratiolayout;

/**
 * A child's place in a ratio layout, as fractions of the container's width and height.
 */
public class RatioItem {
    public float leftRatio;
    public float topRatio;
    public float widthRatio;
    public float heightRatio;
}
