/*
 * Holds a server failure code and message, which are passed to BaseResponse as its code and
 * message. Equality, hash and the string form use both fields, and the hash combines them with the
 * usual multiply-by-31 step.
 */
package app.upload.auth

class FailureResponse<T>(val failureCode:String, val failureMessage:String): BaseResponse<T>(failureCode,failureMessage) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FailureResponse<*>) return false

        if (failureCode != other.failureCode) return false
        if (failureMessage != other.failureMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = failureCode.hashCode()
        result = 31 * result + failureMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResponseFailure(failureCode=$failureCode, failureMessage=$failureMessage)"
    }

}
