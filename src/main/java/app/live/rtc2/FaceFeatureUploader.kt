/*
 * Reports face presence and score to the server through QXApi. Face events arrive through
 * onFaceAction and are throttled to one per second. A handler message sends the latest values,
 * then queues the next upload ten seconds later. A change in presence or a new image path sends an
 * upload at once. start registers the listeners and begins the cycle, and stop unregisters them
 * and drops any pending message.
 */
package app.live.rtc2

import callback.ActionChangeListener
import android.os.Handler
import app.beauty.Keyframe
import app.net3.EmptyCallback
import com.badoo.mobile.WeakHandler
import com.iqiyi.melmetor.api.QXApi
import app.camera.filter.CameraFilterDisplay
import app.api.network.ApiManager
import app.picker.ImageTextureLoader

class FaceFeatureUploader(private val cameraDisplay: CameraFilterDisplay?) : ActionChangeListener,
    ImageTextureLoader.PathListener {

    private var faceAppear = 0
    private var faceScore = 0f
    private var lastUpdateTime = 0L
    private val throttleInterval = 1000
    private val uploadWhat = 1

    private val uploadDelay = 10 * 1000L
    /**
     * The values are read when the message is handled, not when it is queued, and each upload
     * queues the next one.
     */
    private val handler by lazy {
        WeakHandler(Handler.Callback { message ->
            if (message.what == uploadWhat) {
                qxApi.uploadFaceFeature(faceAppear, faceScore).enqueue(EmptyCallback.getInstance())
                scheduleUpload()
                return@Callback true
            }
            false
        })
    }
    private val qxApi by lazy { ApiManager.getInstance().getApi(QXApi::class.java) }
    override fun onPathChanged(path: String?) {
        if (path != null) {
            faceAppear = 0
            faceScore = 0f
            scheduleUpload(0)
        }
    }

    fun onFaceAppear(value: Int, score: Float) {
        val now = System.currentTimeMillis()
        // Calls within 1000 ms of the last accepted one are dropped: calls at 0, 400 and 1200 ms
        // keep only 0 and 1200.
        if (now - lastUpdateTime < throttleInterval) {
            return
        }
        lastUpdateTime = now
        if (faceAppear != value) {
            scheduleUpload(0)
        }
        faceAppear = value
        faceScore = score
    }

    fun scheduleUpload(delayTime: Long = uploadDelay) {
        // Clearing first keeps at most one upload pending.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(uploadWhat, delayTime)
    }

    override fun onFaceAction(faceAction: Keyframe) {
        // A zero timestamp counts as no face.
        onFaceAppear(if (faceAction.timestamp == 0L) 0 else 1, faceAction.value)
    }

    fun start() {
        cameraDisplay?.setActionChangeListener(this)
        handler.sendEmptyMessageDelayed(uploadWhat, uploadDelay)
        ImageTextureLoader.listener = this
    }

    fun stop() {
        // A released display has dropped its renderer, and the listener with it.
        cameraDisplay?.takeIf { it.Lc != null }?.setActionChangeListener(null)
        ImageTextureLoader.listener = null
        handler.removeCallbacksAndMessages(null)
    }
}
