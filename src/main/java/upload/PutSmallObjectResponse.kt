/*
 * Gson mapping for file id, share url, file path and httpInnerUrl; each is nullable and stays null
 * when missing.
 */
package upload

import com.google.gson.annotations.SerializedName

data class PutSmallObjectResponse(
    @SerializedName("file_id")
    var fileId: String? = null,

    @SerializedName("share_url")
    var shareUrl: String? = null,

    @SerializedName("file_path")
    var filePath: String? = null,

    @SerializedName("httpInnerUrl")
    var httpInnerUrl: String? = null
)
