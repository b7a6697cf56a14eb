/*
 * Turns a resource id and its fetched text into a parsed value.
 */
package app.res

interface ResParser<V> {
    fun parse(id: String, result: String): V
}
