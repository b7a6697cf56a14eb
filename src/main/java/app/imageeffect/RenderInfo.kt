package app.imageeffect

import com.google.gson.annotations.SerializedName

/**
 * 渲染信息类
 */
data class RenderInfo(
    @SerializedName("render_index")
    var renderIndex: Int = 0,
)
