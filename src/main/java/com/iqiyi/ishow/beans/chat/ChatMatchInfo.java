/*
 * Gson-mapped match payload: the list of chat anchors, each a UserTag, read from the chat_anchors
 * key.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.message.UserTag;

import java.util.List;

public class ChatMatchInfo {
    @SerializedName("chat_anchors")
    public List<UserTag> listChatAnchors;
}
