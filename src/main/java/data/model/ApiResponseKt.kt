/*
 * Validates responses: checkSuccess throws ApiException when the caller's predicate fails, and
 * isA00000 is one such predicate.
 */
package data.model

inline fun <T> ApiResponse<out T>.checkSuccess(condition: (ApiResponse<out T>) -> Boolean): ApiResponse<T> {
    if (!condition(this)) {
        throw ApiException(this.code, this.msg)
    }
    // The cast only narrows the generic variance; the same object is returned.
    return this as ApiResponse<T>
}

fun <T> ApiResponse<out T>.isA00000(): Boolean = this.code == "A00000"
