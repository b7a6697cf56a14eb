package com.iqiyi.ishow.beans.poke;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a poke: the follow notice of the fans, when the poke made one.
 */
public class PokeResult {
    @SerializedName("fans_follow")
    public String fansFollow;
}
