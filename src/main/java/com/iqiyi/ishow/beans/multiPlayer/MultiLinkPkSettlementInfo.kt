package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * * 主播pk结算信息
 */
data class MultiLinkPkSettlementInfo(@SerializedName("pk_id")
                          var pkId: String? = null,
                          @SerializedName("win_type")
                          var winType: Int = 1,
                          @SerializedName("consecutive_wins")
                          var consecutiveWins: Int = 0,
                          @SerializedName("anchor_info")
                          var anchorInfo: MultiLinkPkAnchorInfo? = null,
                          @SerializedName("opposite_anchor_info")
                          var oppositeAnchorInfo: MultiLinkPkAnchorInfo? = null,
                          @SerializedName("top1_user_info")
                          var topUserInfo: MultiLinkPkAnchorInfo? = null,
                          @SerializedName("top1_mic_user_info")
                          var topMicUserInfo: MultiLinkPkAnchorInfo? = null)
