package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

/**
 * 主播邀请PK时附加的pk主播列表信息
 */
data class PkAnchorListInfo(@SerializedName("recent_pk_anchors")
                            var recentPkAnchors: List<PkAnchorInfo>? = null,
                            @SerializedName("living_anchors")
                            var livingAnchors: List<PkAnchorInfo>? = null)
