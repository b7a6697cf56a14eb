/*
 * Maps a desc/val JSON pair onto two String fields.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class KVPair {
    /**
     * The desc key is stored in v, and the val key below is stored in k.
     */
    @SerializedName("desc")
    public String v;
    @SerializedName("val")
    public String k;
}
