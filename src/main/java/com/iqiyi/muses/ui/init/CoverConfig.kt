package com.iqiyi.muses.ui.init

import androidx.annotation.Keep
import java.io.Serializable
import muses.launcher.MediaType2

/**
 * @description: 封面选择器初始化配置
 */
@Keep
data class CoverConfig(
    var coverFrom: MediaType2 = MediaType2.VIDEO,
    var coverPosition: Int = 0,
    var coverPath: String = "",
) : Serializable
