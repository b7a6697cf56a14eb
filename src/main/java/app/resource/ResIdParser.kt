/*
 * Takes the last path segment that starts with muses_ and returns its middle part as a positive
 * id. For example, a/muses_42_x/b gives 42; any other shape, or a zero or negative id, gives null.
 */
package app.resource

import java.io.File

object ResIdParser {
    fun parseMusesId(resPath: String?) : Long? {
        if (resPath == null) return null
        val dirs: List<String> = resPath.split(File.separator)
        val targetDir = dirs.findLast { dir ->
            dir.startsWith("muses_")
        } ?: return null

        val names = targetDir.split("_")
        if (names.size != 3) return null
        val id = names[1].toLongOrNull()
        return if (id == null || id <= 0) null else id
    }
}
