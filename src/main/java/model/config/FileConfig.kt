/*
 * Gson-mapped file entry; name and md5 default to empty strings.
 */
package model.config

import com.google.gson.annotations.SerializedName

data class FileConfig (
    @SerializedName("name")
    val name:String = "",
    @SerializedName("md5")
    val md5: String = ""

)
