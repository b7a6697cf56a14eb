/*
 * Gson model of one downloadable resource: its id and name, its current and update versions, an
 * update time, a download URL and an MD5 string for the file.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

public class AppResourceConfig {
    @SerializedName("resource_id")
    public String resourceId;

    @SerializedName("resource_name")
    public String resourceName;

    @SerializedName("resource_version")
    public String resourceVersion;

    @SerializedName("update_version")
    public String updateVersion;

    @SerializedName("update_time")
    public String updateTime;

    @SerializedName("down_url")
    public String downUrl;

    @SerializedName("resource_md5")
    public String resourceMd5;
}
