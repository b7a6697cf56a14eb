/*
 * Reads device identity. For example, a model of "Pixel 7" becomes "PIXEL7". The hardware name
 * falls back to Build.HARDWARE if cpuinfo fails or lacks it.
 */
package modelfiles

import android.os.Build
import java.io.File
import java.util.Locale

fun getFilteredModel(): String = Build.MODEL
    .filterNot(Char::isWhitespace)
    .uppercase(Locale.getDefault())

fun getHardwareName(): String = runCatching {
    File("/proc/cpuinfo").readLines().filter {
        it.contains("Hardware", true)
    }.getOrNull(0)?.substringAfterLast(' ')
}.getOrNull() ?: Build.HARDWARE
