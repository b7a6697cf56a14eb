/*
 * Wraps a mutable string map; copy gives a new store with its own map holding the same entries.
 */
package app.store

class StringMapStore {
    val entries = mutableMapOf<String, String>()

    fun copy(): StringMapStore {
        val copy = StringMapStore()
        copy.clear()
        // Shallow copy of the map
        copy.addAll(entries.toMutableMap())
        return copy
    }

    fun clear() {
        entries.clear()
    }

    fun addAll(map: MutableMap<String, String>) {
        entries.putAll(map)
    }

    /**
     * Returns the live map, so the caller sees later changes.
     */
    fun asMap(): Map<String, String> {
        return entries
    }
}
