/*
 * A single-method callback, usable as a lambda, that receives a load outcome along with the
 * library state.
 */
package app.muses3

fun interface StateCallback {
     fun onStateChanged(state:LoadResult, data:LibraryState)
}
