/*
 * Gson mapping for file_id and upload_url; both stay null when absent.
 */
package upload

import com.google.gson.annotations.SerializedName

data class MultiUploadParams(

    @SerializedName("file_id")
    var fileId: String? = null,

    @SerializedName("upload_url")
    var uploadServerUrl: String? = null

)
