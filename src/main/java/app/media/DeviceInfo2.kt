/*
 * Reads device descriptors from Build and /proc/cpuinfo, recomputing each value on every access.
 */
package app.media

import android.os.Build
import java.io.File
import java.util.Locale

object DeviceInfo2 {
    val osVersion: String
        get() = Build.VERSION.RELEASE

    val modelName: String
        get() = Build.MODEL.filterNot(Char::isWhitespace).uppercase(Locale.getDefault())

    val hardware: String
        get() = kotlin.runCatching {
            // Takes the first cpuinfo line containing "Hardware" in any case and keeps the text
            // after its last space, so "Hardware\t: xyz" gives "xyz". An unreadable file or no
            // matching line falls back to Build.HARDWARE.
            File("/proc/cpuinfo")
                .readLines()
                .filter { it.contains("Hardware", true) }
                .getOrNull(0)
                ?.substringAfterLast(' ')
        }.getOrNull() ?: Build.HARDWARE
}
