/*
 * Outcomes a load reports to StateCallback; the manager acts only on SUCCESS.
 */
package app.muses3

enum class LoadResult {
    SUCCESS,FAILURE,LOADING
}
