/*
 * Gson-mapped envelope of code, message and payload; the payload is also passed up as
 * DataWrapper's data.
 */
package data.model

import com.google.gson.annotations.SerializedName

open class ApiResponse<T>(
    @SerializedName("code") val code: String,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val musesData: T?,
) : DataWrapper<T?>(musesData)
