/*
 * Mutable upload record for Gson. Fields with @SerializedName use snake_case JSON keys, and the
 * rest use their property names. uploadType defaults to "bifrost" and ossType to 0, while every
 * other field starts as null.
 */
package app.upload

import com.google.gson.annotations.SerializedName

data class PendingFeed(
    var uploadType: String = "bifrost",
    var id: Long? = null,
    var description: String? = null,
    @SerializedName("file_id")
    var fileId: String? = null,
    var url: String? = null,
    var coverFileId: String? = null,
    var coverUrl: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    @SerializedName("video_title")
    var title: String? = null,
    @SerializedName("oss_object_id")
    var ossObjectId: String? = null,
    @SerializedName("oss_type")
    var ossType: Int = 0,
    @SerializedName("oss_url")
    var ossUrl: String? = null,
    @SerializedName("oss_static_cover_url")
    var ossStaticCoverUrl: String? = null,
    var smallFileEntity: SmallFileEntity? = null
)
