/*
 * Generic Gson-mapped envelope of code, message and optional data, where success is decided from
 * the code alone.
 */
package upload

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") private val code: String,
    @SerializedName("msg") private val msg: String,
    @SerializedName("data") private val data: T?
) {

    fun getData(): T? {
        return data
    }

    fun isSuccess(): Boolean {
        // Exact string match; any other code, including the fallback code HttpUploader builds,
        // reads as unsuccessful.
        return "A00000" == this.code
    }

    override fun toString(): String {
        return "($code) $msg - $data"
    }

    companion object ApiResponseCompanion {
    }
}
