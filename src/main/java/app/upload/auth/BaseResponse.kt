/*
 * Gson-mapped response envelope with a code, optional message and optional raw data string, plus
 * checks of the code against fixed values and a compact text form.
 */
package app.upload.auth

import com.google.gson.annotations.SerializedName

open class BaseResponse<T>(
    @SerializedName("code")
    val code: String,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("data")
    val data: String? = null
) {
    fun hasCodeB00007(): Boolean {
        return code == "B00007"
    }

    fun hasCodeB00006(): Boolean {
        return code == "B00006"
    }
    fun hasCodeUP0005(): Boolean {
        return code == "UP0005"
    }

    override fun toString() : String = "($code) $msg - $data"
}
