/*
 * Wraps a reply's list of message bodies, taken from the items key.
 */
package com.melmetor.imcenter.request.entity

import com.melmetor.imcenter.model.MessageBody

data class MessageListEntity(var items: List<MessageBody>)
