/*
 * A serializable record for one photo: its id, thumbnail and full image paths, folder name and a
 * selection flag, with accessors and a toString for debugging.
 */
package app.widget;

import java.io.Serializable;

/**
 * 单张照片bean
 */
public class PhotoItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public String bucketName;
    /**
     * There is no setter for this flag; callers write the public field directly.
     */
    public boolean isSelected = false;


    public String getBucketName() {
        return bucketName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * imageId has a setter but no getter, so readers use the public field.
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public String toString() {
        // Prints every field, under the label ImageItem.
        return "ImageItem{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
