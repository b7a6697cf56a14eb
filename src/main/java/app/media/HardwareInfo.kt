/*
 * Returns the last space-separated token of the first /proc/cpuinfo line containing "Hardware", or
 * Build.HARDWARE when there is no such line or reading fails.
 */
package app.media

import android.os.Build
import java.io.File

object HardwareInfo {
    fun getHardware(): String {
        return try {
            File("/proc/cpuinfo").readLines().filter {
                it.contains("Hardware", ignoreCase = true)
            }.getOrNull(0)?.substringAfterLast(' ')
        } catch (t: Throwable) {
            null
        } ?: Build.HARDWARE
    }
}
