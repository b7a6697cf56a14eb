/*
 * Names one file with its md5; both Kotlin defaults are empty strings.
 */
package data.model

import com.google.gson.annotations.SerializedName

data class FileConfig(
    @SerializedName("name") val name: String = "",
    @SerializedName("md5") val md5: String = "",
)
