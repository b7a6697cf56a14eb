package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * 多人连麦PK排行榜
 */
data class MultiLinkPkRankInfo(@SerializedName("rank_list")
                          var rankList: List<RankInfo>? = null,
                          @SerializedName("cur_rank")
                          var curRank: RankInfo? = null,
                          @SerializedName("opposite_rank")
                          var oppositeRank: RankInfo? = null)
