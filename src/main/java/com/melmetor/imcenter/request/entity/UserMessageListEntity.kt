/*
 * Wraps a mutable list of message bodies as one request payload.
 */
package com.melmetor.imcenter.request.entity

import com.melmetor.imcenter.model.MessageBody

data class UserMessageListEntity(
    var items: MutableList<MessageBody>
)
