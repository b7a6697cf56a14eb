/*
 * Holds the publish settings read from JSON, mapping snake_case keys to three sections that each
 * start as an empty default.
 */
package app.publish.config

import com.google.gson.annotations.SerializedName

data class Config(
    @SerializedName("system_config_list")
    var systemConfigList: List<SystemConfigItem> = emptyList(),

    @SerializedName("material_select_config")
    var selectConfig: SelectConfig = SelectConfig(),

    @SerializedName("publish_config")
    var publishConfig: PublishConfig = PublishConfig()
)
