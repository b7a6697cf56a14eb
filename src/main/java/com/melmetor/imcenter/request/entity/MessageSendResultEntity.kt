/*
 * Holds a message send reply: toast text and type, an Int success flag and the returned message;
 * all parameters have defaults, so absent keys stay null or 0.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName
import com.melmetor.imcenter.model.MessageBody

data class MessageSendResultEntity(var toast: String? = null,
                                   @SerializedName("toast_type") var toastType: Int = 0,
                                   @SerializedName("is_success") var success: Int = 0,
                                   @SerializedName("vchat_message") var vchatMessage: MessageBody? = null)
