/*
 * Serializable name, url and integer version, mapped to same-named JSON keys by Gson, with empty
 * or zero defaults.
 */
package protocol

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProtocolInfo(
    @SerializedName("name") var name: String = "",
    @SerializedName("url") var url: String = "",
    @SerializedName("version") var version: Int = 0
) : Serializable {
}
