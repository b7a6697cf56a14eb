/*
 * One string title, param and value entry, as listed under system_config_list in Config.
 */
package app.publish.config

import com.google.gson.annotations.SerializedName

data class SystemConfigItem(
    @SerializedName("title")
    var title: String = "",

    @SerializedName("param")
    var param: String = "",

    @SerializedName("value")
    var value: String = ""
)
