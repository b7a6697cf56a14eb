package com.iqiyi.muses.ai.data.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Qiyuan 音乐
 * @property id Long
 * @property musicName String
 * @property musicUrl String
 * @property picUrl String
 */
@Keep
data class QiyuanMusic(
    @SerializedName("id") val id: Long,
    @SerializedName("musicName") val musicName: String?,
    @SerializedName("musicUrl") val musicUrl: String?,
    @SerializedName("picUrl") val picUrl: String?
)
