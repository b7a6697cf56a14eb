/*
 * One list row: a view type code plus an optional payload.
 */
package pk.syradex

data class SearchResult(val type: Int, val data: Any?)
