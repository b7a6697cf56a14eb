/*
 * Holds one action entry as a mutable record that Gson maps through the serialized names and that
 * Java serialization can write; ActionItemAdapter picks a row layout from its type.
 */
package actionitem

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ActionItem(
    @SerializedName("index")
    var index: Int = 0,
    @SerializedName("type")
    var type: ActionType = ActionType.POLICY,
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("pingback")
    var pingBack: String = "",
    @SerializedName("command")
    var command: String = ""
) : Serializable {

    enum class ActionType {
        POLICY,
        SAVE_LOCAL,
        CUSTOM
    }
}
