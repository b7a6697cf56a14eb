/*
 * Gson-mapped list of file name and md5 entries, empty by default.
 */
package data.model

import com.google.gson.annotations.SerializedName

data class ModelConfig(
    @SerializedName("files") val fileConfigs: List<FileConfig> = emptyList(),
)
