/*
 * Reads a boolean preference identified by group and key, with a caller-supplied default.
 */
package app.config3

interface PreferenceReader {
    fun getBoolean(group: String, key: String, defaultValue: Boolean): Boolean
}
