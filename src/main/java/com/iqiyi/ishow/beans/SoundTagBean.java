/*
 * Maps a JSON tag entry to its id, tag text and background image URL.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class SoundTagBean {

    @SerializedName("id")
    public String id;
    @SerializedName("tag")
    public String tag;
    @SerializedName("bg_url")
    public String bgUrl;
}
