/*
 * Contract for a source that yields a resource's raw bytes and name.
 */
package app.res

interface ResLoader {
    fun loadBytes(): ByteArray
    val name: String
}
