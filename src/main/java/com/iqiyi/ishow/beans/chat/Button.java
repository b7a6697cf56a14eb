/*
 * Gson-mapped button holding a display text and an action string.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class Button {
    @SerializedName("text")
    public String text;
    @SerializedName("action")
    public String action;
}
