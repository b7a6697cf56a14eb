/*
 * Holds three optional payload sets and an optional risk string, each defaulting to null.
 */
package com.melmetor.imcenter.model

data class MessageContent(
    var payloads: MessageEntity.Companion.Payloads? = null,
    var payloads_sender: MessageEntity.Companion.Payloads? = null,
    var payloads_recv: MessageEntity.Companion.Payloads? = null,
    var risk_content: String? = null,
)
