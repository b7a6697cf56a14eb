/*
 * Gson root holding a config section, which in turn nests the user's role list.
 */
package data.model

import com.google.gson.annotations.SerializedName

class ConfigEnvelope {

    @SerializedName("config")
    var config: UserSection = UserSection()

}
