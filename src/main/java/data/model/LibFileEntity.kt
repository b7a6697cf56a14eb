package data.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin names differ from JSON keys: resource, material_version and model_list map to
 * resourceType, version and fenvaNixList.
 */
data class LibFileEntity(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("resource") var resourceType: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("md5") var md5: String? = null,
    @SerializedName("material_version") var version: String? = null,
    @SerializedName("version_threshold") var versionThreshold: String? = null,
    @SerializedName("model_platform") var modelPlatform: String? = null,
    @SerializedName("model_list") var fenvaNixList: List<FenvaNix>? = null
)
