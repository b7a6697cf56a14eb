/*
 * Maps one image record from snake_case JSON keys onto camelCase fields, with one extra local-only
 * field.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class GalleryItem {

    @SerializedName("image_id")
    public String imageId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("add_time")
    public String addTime;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("status")
    public String status;

    /**
     * No SerializedName, so Gson would only fill this from a key spelled exactly imagePath.
     */
    public String imagePath;
}
