/*
 * Publish-step settings from JSON; the protocal_ keys must match the incoming JSON spelling, even
 * though the Kotlin names differ.
 */
package app.publish.config

import com.google.gson.annotations.SerializedName

data class PublishConfig(
    @SerializedName("rpage")
    var rpage: String = "",

    @SerializedName("protocal_name")
    var protocolName: String = "",

    @SerializedName("protocal_url")
    var protocolUrl: String = "",

    @SerializedName("ability_config_list")
    var abilityList: List<Any> = emptyList()
)
