/*
 * Gson model carrying an encrypted message and a push URL, both optional.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class MicCommonBean(
    @SerializedName("encrypted_msg")
    var encryptedMsg: String? = null,
    @SerializedName("push_url")
    var pushUrl: String? = null
)
