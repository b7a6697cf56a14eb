/*
 * Two plain Gson holders: a check entry with type, desc and date as strings, and a nested tip with
 * content and type.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class AnnivCheckBean {

    @SerializedName("type")
    public String type;
    @SerializedName("desc")
    public String desc;
    @SerializedName("date")
    public String date;


    public static class AnniTipBean {

        @SerializedName("content")
        public String content;
        @SerializedName("type")
        public String type;
    }
}
