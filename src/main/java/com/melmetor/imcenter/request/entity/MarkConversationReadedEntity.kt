/*
 * Holds a string-to-string map read from and written to the JSON key view_cnt_seq_id.
 */
package com.melmetor.imcenter.request.entity

import com.google.gson.annotations.SerializedName

data class MarkConversationReadedEntity(@SerializedName("view_cnt_seq_id") var viewCntSeqIdMaps: Map<String, String>)
