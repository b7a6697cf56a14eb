package screenlive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager

/**
 * Stand-in for the game live's RTMP screen push (a capture-and-encode engine that is not rebuilt
 * here). start(url) keeps the push address and asks for the screen-capture permission; the
 * answer arrives through onActivityResult; stop() forgets the address. The mute flag is kept; no
 * stream is encoded or sent.
 */
class RtmpPublisher private constructor(private val context: Context) {

    var pushUrl: String? = null
        private set
    var isCaptureGranted = false
        private set
    private var muted = false

    fun start(url: String?) {
        pushUrl = url
        if (context is Activity) {
            val manager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
            manager?.let { context.startActivityForResult(it.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE) }
        }
    }

    fun stop() {
        pushUrl = null
    }

    fun setMute(mute: Boolean) {
        muted = mute
    }

    fun isMuted(): Boolean = muted

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SCREEN_CAPTURE) {
            isCaptureGranted = resultCode == Activity.RESULT_OK && data != null
        }
    }

    companion object {
        const val REQUEST_SCREEN_CAPTURE = 0x5C1
        private var instance: RtmpPublisher? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RtmpPublisher {
            val current = instance
            if (current != null && current.context === context) return current
            return RtmpPublisher(context).also { instance = it }
        }
    }
}
