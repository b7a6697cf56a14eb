/*
 * Material-selection settings from JSON: a page string and an untyped ability list.
 */
package app.publish.config

import com.google.gson.annotations.SerializedName

data class SelectConfig(
    @SerializedName("rpage")
    var rpage: String = "",

    @SerializedName("ability_config_list")
    var abilityList: List<Any> = emptyList()
)
