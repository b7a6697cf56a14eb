package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.RocketNoticeItem;

/**
 * The rocket notice message (102014): its op_info is the notice that the chat effect shows.
 */
public class RocketNoticeItemWrapper {
    @SerializedName("op_info")
    public RocketNoticeItem opInfo;
}
