/*
 * Carries a list of gallery items, a start position and an isSelf flag to a preview page.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.beans.GalleryItem;

import java.util.ArrayList;

/**
 * 预览页面传参
 */
public class GalleryPreviewIntent extends BaseIntent {

    private ArrayList<GalleryItem> galleryItems;
    private int position;
    private boolean isSelf;

    {
        // The instance initializer gives every new intent an empty, non-null list and isSelf true;
        // position stays 0.
        galleryItems = new ArrayList<>();
        isSelf = true;
    }

    /**
     * Despite its name, returns the GalleryItem list itself, not a copy, so changes by the caller
     * show through.
     */
    public ArrayList<GalleryItem> getImageUrls() {
        return galleryItems;
    }

    /**
     * Replaces the list reference. Passing null makes getImageUrls return null instead of the
     * empty initial list.
     */
    public void setImageUrls(ArrayList<GalleryItem> galleryItems) {
        this.galleryItems = galleryItems;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }
}
