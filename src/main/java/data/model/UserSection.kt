/*
 * Gson-mapped section wrapping one UserProfile, created empty by default.
 */
package data.model

import com.google.gson.annotations.SerializedName

class UserSection {

    @SerializedName("user")
    var user: UserProfile = UserProfile()

}
