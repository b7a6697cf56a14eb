package app.ext

import android.content.res.Resources
import android.util.TypedValue

fun Number.dpToPx(): Float {
    val value = this.toFloat()
    val resources = Resources.getSystem()
    val displayMetrics = resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)
}

fun Number.dpToPxInt(): Int = this.dpToPx().toInt()

fun Long.formatDuration(): String {
    if (this <= 0) return "00:00"
    if (this <= 1000) return "00:01"

    val totalSeconds = this / 1000
    val seconds = totalSeconds % 60
    val minutes = (totalSeconds / 60) % 60
    val hours = totalSeconds / 3600

    return if (hours > 0) {
        "".format(hours, minutes, seconds)
    } else {
        "".format(minutes, seconds)
    }
}
