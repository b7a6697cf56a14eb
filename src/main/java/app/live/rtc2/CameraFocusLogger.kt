/*
 * Logs one camera focus attempt started by a touch, writing the touch coordinates when focusing
 * begins and whether it succeeded when it ends.
 */
package app.live.rtc2

import android.view.MotionEvent

import com.syroro.api.CameraFocusListener

import app.log10.Logger2

class CameraFocusLogger(private val event: MotionEvent) : CameraFocusListener {
    override fun onFocusBegin() {
        Logger2.logInfo("RTCEngine", "camera focus begin x:${event.x}, y:${event.y}")
    }

    override fun onFocusEnd(success: Boolean) {
        Logger2.logInfo("RTCEngine", "camera focus end success:${success}")
    }
}
