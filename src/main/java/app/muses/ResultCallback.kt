/*
 * Two-way outcome callback: onSuccess receives an ApiResponse of T, and onFailure receives the
 * error.
 */
package app.muses

import data.model.ApiResponse

interface ResultCallback<T> {
    fun onSuccess(response: ApiResponse<T>)
    fun onFailure(error: Throwable)
}
