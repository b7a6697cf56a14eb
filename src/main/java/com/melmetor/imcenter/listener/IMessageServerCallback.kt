/*
 * Events the SDK reports to the host app: sync completion for conversations and message lists,
 * incoming channel and non-channel messages, and MQTT connection loss or completion.
 */
package com.melmetor.imcenter.listener

import com.melmetor.imcenter.model.MessageEntity

interface IMessageServerCallback {
    fun onConversationListInitFinished()
    fun onConversationListSyncFinished(origin: String)
    fun onMessageListLoadFinished()
    fun onChannelMessageArrived(message: MessageEntity?)
    fun onNonChannelMessageArrived(message: MessageEntity?)
    fun connectionLost(throwable: Throwable?)
    fun connectComplete(reconnect: Boolean, serverURI: String?)
}
