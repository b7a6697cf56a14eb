/*
 * One preset message read from JSON: its id, a short title and the content text.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class EvneRioMsgItem {

    /**
     *id": "1",
     *"title": "回复一起",
     *"content": "回复一起来玩"
     */

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "content")
    public String content;

}
