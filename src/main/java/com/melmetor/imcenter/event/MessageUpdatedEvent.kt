/*
 * Gson payload saying an IM message was updated, carrying its id, the action string read from the
 * JSON key message, and a numeric version.
 */
package com.melmetor.imcenter.event

import com.google.gson.annotations.SerializedName

data class MessageUpdatedEvent(
        /**
         * im消息id
         */
        @SerializedName("message_id")
        var messageId: String?,
        /**
         * 消息操作action
         */
        @SerializedName("message")
        var message: String?,
        /**
         * im消息版本号
         */
        @SerializedName("version")
        var version: Double)
