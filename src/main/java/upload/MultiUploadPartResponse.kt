/*
 * Gson mapping of a part-upload reply: file id, accepted range and range md5, all nullable.
 */
package upload

import com.google.gson.annotations.SerializedName

data class MultiUploadPartResponse(

    @SerializedName("file_id")
    var fileId: String? = null,

    @SerializedName("file_range_accepted")
    var fileRangeAccepted: String? = null,

    @SerializedName("range_md5")
    var rangeMd5: String? = null
)
