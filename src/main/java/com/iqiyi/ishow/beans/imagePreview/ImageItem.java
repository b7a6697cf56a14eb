package com.iqiyi.ishow.beans.imagePreview;

/**
 * One image of a preview or album list: its local path or url, and whether it is selected.
 */
public class ImageItem {
    public String path;
    public boolean isSelect;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }
}
