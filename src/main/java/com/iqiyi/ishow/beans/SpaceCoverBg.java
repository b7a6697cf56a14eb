/*
 * Exposes four read-only values about a space cover background. With no setters or constructor,
 * the fields stay 0 or null unless something writes them directly, as a reflective JSON parser
 * does by field name.
 */
package com.iqiyi.ishow.beans;

public class SpaceCoverBg {

    private int canUploadImage;
    /**
     * Null when never filled; callers must check before use.
     */
    private GalleryItem bgImgResult;
    private String guestImageUrl;
    private int currentImageNum;

    public int getCanUploadImage() {
        return canUploadImage;
    }

    public GalleryItem getBgImgResult() {
        return bgImgResult;
    }

    public String getGuestImageUrl() {
        return guestImageUrl;
    }

    public int getCurrentImageNum() {
        return currentImageNum;
    }
}
