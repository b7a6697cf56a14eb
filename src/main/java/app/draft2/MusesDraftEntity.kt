/*
 * Describes the JSON kept in each draft's edit.json: DraftManager builds it with named arguments
 * and Gson writes and reads it, with SerializedName fixing the snake_case keys. Optional parts
 * default to empty strings, no media info and an empty custom map.
 */
package app.draft2

import com.google.gson.annotations.SerializedName
import app.imageeffect.MuseMediaInfo

data class MusesDraftEntity(
    @SerializedName("draft_id")
    val draftId: Long,
    @SerializedName("data_type")
    val type: Int,
    @SerializedName("stage")
    var stage: Int,
    @SerializedName("business")
    val businessType: String,
    @SerializedName("last_modified")
    var lastModifiedTime: Long,
    @SerializedName("video_duration")
    val videoDuration: Long,
    @SerializedName("edit_entity")
    val editEntityJson: String = "",
    @SerializedName("publish_entity")
    val publishEntityJson: String = "",
    @SerializedName("output_media_info")
    var outputMediaInfo: MuseMediaInfo? = null,
    @SerializedName("muses_publish_entity")
    var musesPublishEntityJson: String = "",
    @SerializedName("custom_data")
    val customData: MutableMap<String, String?> = mutableMapOf()
) {
    companion object
}
