/*
 * Wraps one status flag, read from the status key, telling whether a pop-up may show.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckPopPermission implements Serializable {
    /**
     * 1表示可以弹出
     * 0表示不能弹出
     */
    @SerializedName("status")
    public int status;
}
