/*
 * Describes one mask key frame whose fields map to snake_case JSON keys through Gson; time and the
 * three float mask values are required, while the three point fields default to null.
 */
package app.imageeffect

import com.google.gson.annotations.SerializedName
import model2.Point2

data class AddKeyFrame(
    @SerializedName("time")
    var time: Int ,
    @SerializedName("mask_position")
    var maskPosition: Point2? = null,
    @SerializedName("mask_feather_width")
    var maskFeatherWidth: Float,
    @SerializedName("mask_radius")
    var maskRadius: Float,
    @SerializedName("mask_rotation")
    var maskRotation: Float,
    @SerializedName("mask_scale")
    var maskScale: Point2? = null,
    @SerializedName("mask_radius_xy")
    var maskRadiusXY: Point2? = null,
) {

}
