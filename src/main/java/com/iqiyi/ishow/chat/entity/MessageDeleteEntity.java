/*
 * Gson-mapped payload naming the messages to delete by their ids, together with the channel they
 * belong to.
 */
package com.iqiyi.ishow.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageDeleteEntity {
    @SerializedName("message_ids")
    public List<String> messageIds;

    @SerializedName("channel_id")
    public String channelId;
}
