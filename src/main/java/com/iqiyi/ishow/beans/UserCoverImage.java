/*
 * Holds a user's cover image list, an upload flag, the image count and a message.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class UserCoverImage {
    public List<GalleryItem> userCoverImageList;
    public int canUploadImage;
    public int currentImageNum;
    public String toastMsg;
}
