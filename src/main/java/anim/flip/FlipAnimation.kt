/*
 * Rotates the view about its X axis from fromDegrees to toDegrees with a Camera, pivoting on
 * (centerX, centerY). When the angle first passes ±90 the listener fires once with false and
 * flipped is set, and the angle is shifted by 180 so the far side is drawn facing the viewer.
 * initialize must run before applyTransformation because it creates the camera.
 */
package anim.flip

import android.graphics.Camera
import android.graphics.Matrix
import android.view.animation.Animation
import android.view.animation.Transformation

class FlipAnimation(
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private var centerX: Float,
    private var centerY: Float
) : Animation() {

    lateinit var camera: Camera

    var flipped = false

    var onFlipListener: (flipped: Boolean) -> Unit = {}

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        var degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime

        val centerX = this.centerX
        val centerY = this.centerY
        val camera = this.camera

        val matrix = t?.matrix
        camera.save()

        if (degrees > 90.0f || degrees < -90.0f) {
            if (!flipped) {
                onFlipListener.invoke(flipped)
                flipped = true
            }

            if (degrees > 0) {
                // Equals degrees + 180: 120 becomes 300, the same turn as -60, so the back half
                // renders unmirrored.
                degrees = 270.0f + degrees - 90.0f
            } else if (degrees < 0) {
                degrees = -270.0f + degrees + 90.0f
            }
        }

        camera.rotateX(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // Shifting before and after the rotation makes it pivot on the center instead of the
        // top-left corner.
        matrix?.preTranslate(-centerX, -centerY)
        matrix?.postTranslate(centerX, centerY)
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        camera = Camera()
    }

}
