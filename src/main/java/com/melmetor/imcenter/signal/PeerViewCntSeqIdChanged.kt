/*
 * Signal with subtype PeerViewCntSeqIdChanged carrying a peer's view-count sequence id for a
 * channel, held as a String rather than a Long.
 */
package com.melmetor.imcenter.signal

import com.google.gson.annotations.SerializedName

data class PeerViewCntSeqIdChanged(
    @SerializedName("peer_user_id")
    var peerUserId: String?,
    @SerializedName("channel_id")
    var channelId: String?,
    @SerializedName("peer_view_cnt_seq_id")
    var peerViewCntSeqId: String,
): UserSignalEntity("PeerViewCntSeqIdChanged")
