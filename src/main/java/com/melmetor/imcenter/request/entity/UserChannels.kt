/*
 * One page of conversation bodies plus the has_more flag from the reply.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName
import com.melmetor.imcenter.model.ConversationBody

data class UserChannels(var items: List<ConversationBody>, @SerializedName("has_more") var hasMore: Boolean)
