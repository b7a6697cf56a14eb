/*
 * Gson-mapped model description with a download URL, md5, version bounds, name and paths; every
 * field is nullable and defaults to null.
 */
package model.config

import com.google.gson.annotations.SerializedName

data class FenvaNix (
    @SerializedName("model_url")
    var modelUrl: String? = null,

    @SerializedName("md5")
    var md5: String? = null,

    @SerializedName("material_version")
    var materialVersion: String? = null,

    @SerializedName("lowest_version")
    var lowestVersion: String? = null,

    @SerializedName("model_name")
    var modelName: String? = null,

    @SerializedName("model_path")
    var modelPath: List<String>? = null
)
