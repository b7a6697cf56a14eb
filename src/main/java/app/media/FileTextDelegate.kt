/*
 * Kotlin property delegate that stores a String property as the text of a file inside dir. The
 * file name is the given name, or the property name lowercased when name is empty.
 */
package app.media

import app.media.util2.child
import java.io.File
import java.util.Locale
import kotlin.reflect.KProperty

class FileTextDelegate(
    private val dir: File,
    private val name: String
) {
    fun readText(fileName: String): String {
        // A missing path, or one that is a directory, reads as an empty string instead of
        // throwing.
        val file = dir.child(fileName).takeIf { it.exists() && it.isFile }
        return file?.readText() ?: ""
    }

    fun writeText(fileName: String, text: String) {
        // writeText replaces the whole file content with the new value.
        dir.child(fileName).writeText(text)
    }

    fun resolveName(property: KProperty<*>): String {
        return if (name.isEmpty()) {
            // With an empty name, a property fooBar maps to the file "foobar".
            property.name.lowercase(Locale.CHINESE)
        } else {
            name
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return readText(resolveName(property))
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        writeText(resolveName(property), value)
    }
}
