/*
 * Success variant of BaseResponse with the fixed code "A00000". It keeps the typed payload and
 * passes its toString text as the base data.
 */
package app.upload.auth

class SuccessResponse<T>(
    val successMsg: String,
    val successData: T?
) : BaseResponse<T>("A00000", successMsg, successData?.toString()) {
    override fun toString(): String = "ResponseSuccess(successMsg=$successMsg, successData=$successData)"
    /**
     * Equality and the hash use only successMsg and successData. The inherited code, msg and data
     * are not compared.
     */
    override fun equals(other: Any?) : Boolean {
        if (this === other) return true
        if (other !is SuccessResponse<*>) return false

        if (successMsg != other.successMsg || successData != other.successData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = successMsg.hashCode()
        result = 31 * result + (successData?.hashCode() ?: 0)
        return result
    }
}
