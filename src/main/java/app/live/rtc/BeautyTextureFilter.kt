/*
 * Camera filter display that also acts as the voice engine's per-frame video processor. The first
 * processed frame initializes it with that frame's size as both frame and surface size. Each later
 * change of rotation flags setup to run again, and every frame goes through one of two render
 * calls chosen by RuntimeUtils.isTestBuild(), whose Int result is returned as is.
 */
package app.live.rtc

import android.content.Context
import app.beauty4.VoiceEngine
import app.camera.filter.CameraFilterDisplay
import callback.MirrorPolicy
import app.config6.RuntimeUtils

class BeautyTextureFilter(appContext: Context) : CameraFilterDisplay(appContext),
    VoiceEngine.VideoFrameProcessor {

    val appContext = appContext
    var rotation = 0
    var initialized = false

    internal class RotationPolicy : MirrorPolicy {

        /**
         * Every rotation is mirrored horizontally; only 90 flips vertically.
         */
        override fun isMirrorX(rotation: Int): Boolean = true

        override fun isMirrorY(rotation: Int): Boolean = rotation == 90

    }

    override fun processFrame(textureId: Int, rotation: Int, width: Int, height: Int): Int {
        if (!initialized) {
            initialize(width, height, width, height)
            initialized = true
        }

        if (this.rotation != rotation) {
            setNeedsSetup(true)
            this.rotation = rotation
        }

        return if (RuntimeUtils.isTestBuild()) {
            Lc.renderBaseFrame(textureId, rotation, width, height)
        } else {
            Lc.renderFilteredFrame(textureId, rotation, width, height)
        }
    }

    override fun initialize(width: Int, height: Int, surfaceWidth: Int, surfaceHeight: Int) {
        if (RuntimeUtils.isTestBuild()) {
            Lc.initGlResources()
        } else {
            Lc.initialize(width, height, surfaceWidth, surfaceHeight)
        }
        Lc.setMirrorPolicy(RotationPolicy())
        // The lambda reads the rotation field at call time: a stored rotation of 90 yields 3, and
        // 0, 180 or 270 yield 1.
        Lc.setRotation { if (rotation == 90) 3 else 1 }
        super.initialize(width, height, surfaceWidth, surfaceHeight)
        setNeedsSetup(true)
    }

}
