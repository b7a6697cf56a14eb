/*
 * Gson-mapped match result: a status string, a description from match_value_desc and the matched
 * anchor as a UserTag.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.message.UserTag;

public class ChatMatchResult {
    public String status;
    @SerializedName("match_value_desc")
    public String desc;
    @SerializedName("chat_anchor_info")
    public UserTag chat_anchor_info;

}
