/*
 * Gson model of an alert, mapped from the JSON keys message_id and cnt_seq_id.
 */
package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields are private and nullable, and missing keys stay null.
 */
data class AlertMessage(
    @SerializedName("message_id")
    private val messageId: String? = null,
    @SerializedName("cnt_seq_id")
    private val cntSeqId: Long? = null
)
