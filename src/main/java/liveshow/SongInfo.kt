/*
 * Song entry whose annotated fields map to JSON keys through Gson, while the transient flags hold
 * selection, download and playback state kept out of serialization.
 */
package liveshow

import com.google.gson.annotations.SerializedName

class SongInfo {
    @SerializedName(value = "name")
    var name: String? = null
    @SerializedName(value = "desc")
    var desc: String? = null
    @SerializedName(value = "duration")
    var duration = 0
    @SerializedName(value = "size")
    var size: Long = 0
    @SerializedName(value = "id")
    var id: Long = 0
    @SerializedName(value = "artist")
    var artist: String? = null
    @SerializedName(value = "url")
    var url: String? = null

    @Transient
    var isSelected: Boolean = false

    @Transient
    var isDownloaded: Boolean = false

    @Transient
    var isPlaying: Boolean = false
    /**
     * Two songs are equal when both id and url match, ignoring name, other fields and flags.
     */
    override fun equals(obj: Any?): Boolean {
        var equals = this === obj
        if (obj is SongInfo) {
            equals = this.id == obj.id && this.url == obj.url
        }
        return equals
    }

    override fun hashCode(): Int {
        // Uses only id and url so it agrees with equals, and a null url adds 0.
        return 31 * id.hashCode() + (url?.hashCode() ?: 0)
    }
}
