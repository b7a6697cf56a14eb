/*
 * Gson-mapped user with integer role codes, empty by default.
 */
package data.model

import com.google.gson.annotations.SerializedName

class UserProfile {

    @SerializedName("role")
    var roles: List<Int> = emptyList()

}
