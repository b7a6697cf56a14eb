/*
 * Gson-mapped description of one model entry: download URL, md5, material version, name and paths.
 * Every field is nullable and mutable, with null as its default.
 */
package data.model

import com.google.gson.annotations.SerializedName

data class FenvaNix(
    @SerializedName("model_url") var modelUrl: String? = null,
    @SerializedName("md5") var md5: String? = null,
    @SerializedName("material_version") var materialVersion: String? = null,
    @SerializedName("model_name") var modelName: String? = null,
    @SerializedName("model_path") var modelPath: List<String>? = null
)
