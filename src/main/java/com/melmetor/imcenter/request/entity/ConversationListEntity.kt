/*
 * Wraps a conversation list reply: the server timestamp from now_ts and one page of user channels.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName

data class ConversationListEntity(@SerializedName("now_ts") var nowTs: Long,
                                  @SerializedName("user_channels") var userChannels: UserChannels)
