package com.melmetor.imcenter.model

import com.google.gson.annotations.SerializedName

/**
 * 用户的元数据
 *
 * @property brandId 用户所在直播间用户标签
 */
data class SimpleUserInfoMetaData(
    @SerializedName("brand_id")
    var brandId: Int = 0
)
