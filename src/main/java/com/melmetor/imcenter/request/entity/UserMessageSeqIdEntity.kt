/*
 * Carries a single sequence id, read and written by Gson under the key seq_id.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName

data class UserMessageSeqIdEntity(
    @SerializedName("seq_id")
    var seqId: Long
)
