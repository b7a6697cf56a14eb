/*
 * Moves ids into separate ranges; for example, 5.toFilterId() is 20_000_005.
 */
package app.media.util2

const val TRANSITION_ID_OFFSET = 30_000_000
const val FILTER_ID_OFFSET     = 20_000_000

fun Int.toTransitionId() = this + TRANSITION_ID_OFFSET

fun Int.toFilterId() = this + FILTER_ID_OFFSET
