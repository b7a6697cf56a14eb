package app.ext

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.os.HandlerCompat
import app.imageeffect.MuseMediaInfo
import muses.launcher.MusesEntry

val mainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

fun Any.runOnUiThread(runnable: () -> Unit) {
    if (isMainThread()) {
        runnable()
    } else {
        mainHandler.post(InvokeRunnable(runnable))
    }
}

fun Any.runOnUiThreadDelayed(millis: Long, runnable: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        mainHandler.postDelayed(InvokeRunnable(runnable), this, millis)
    } else {
        mainHandler.postAtTime(InvokeRunnable(runnable), this, SystemClock.uptimeMillis() + millis)
    }
}

fun Any.isMainThread(): Boolean {
    return Looper.getMainLooper().thread.id == Thread.currentThread().id
}

// Fits the source size into the configured video size limit; the mode limits whether it may grow or shrink.
fun calcSampledSize(srcWidth: Int, srcHeight: Int, method: SamplingMode): MuseMediaInfo {
    val info = MusesEntry.config.videoLimit
    val scaleW = info.width / srcWidth.toFloat()
    val scaleH = info.height / srcHeight.toFloat()
    var scale = minOf(scaleW, scaleH)
    when (method) {
        SamplingMode.SAMPLING_FIXED -> {}
        SamplingMode.SAMPLING_UP -> scale = maxOf(scale, 1f)
        SamplingMode.SAMPLING_DOWN -> scale = minOf(scale, 1f)
    }
    val sampledWidth = srcWidth * scale
    val sampledHeight = srcHeight * scale
    return MuseMediaInfo(sampledWidth.toInt(), sampledHeight.toInt())
}
