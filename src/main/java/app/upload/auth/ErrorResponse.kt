/*
 * Wraps a local throwable as a response with code LOCAL-1 and the throwable's message; equality
 * and hash depend only on the throwable.
 */
package app.upload.auth

class ErrorResponse<T>(val throwable: Throwable?): BaseResponse<T>("LOCAL-1", throwable?.message) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorResponse<*>) return false

        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        return throwable?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ResponseError(throwable=$throwable)"
    }

}
