/*
 * Turns frames delivered to a FrameListener into FrameData objects and hands them to a
 * CaptureCallback. onFrame copies the size, timestamp and layer fields. It attaches the raw planes
 * only when isDataValid passes, and adds a Bitmap from toBitmap unless rawOnly is set. Delivery
 * goes through AppHelper.post, and nothing at all happens when the callback is null.
 */
package app.nle.convert

import android.graphics.Bitmap
import app.imageeffect.FrameData
import app.log3.Logger2
import app.notify.AppHelper
import callback.CaptureCallback
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.VideoFramePicture
import java.nio.ByteBuffer
import listener.FrameListener

class FrameConverter(
    private val callback: CaptureCallback?,
    private val time: Int,
    private val rawOnly: Boolean,
    private val pictureType: VideoPictureType,
) : FrameListener {
    override fun onFrame(
        frame: VideoFramePicture?,
        id: Int,
    ) {
        if (callback != null) {
            val data = FrameData()
            frame?.let { inFrame ->
                data.width = inFrame.Width
                data.height = inFrame.Height
                data.frameIndex = inFrame.Pts
                data.format = inFrame.Track_Zorder
                // When validation fails, planes and bitmap stay unset, so the receiver still gets
                // a FrameData that carries only size, index and format.
                if (isDataValid(inFrame)) {
                    data.planes = inFrame.Data
                    if (!rawOnly) {
                        toBitmap(inFrame, pictureType)?.let {
                            data.bitmap = it
                        }
                    }
                }
            }

            // -1 keeps the frame's Pts; any other value replaces it, even when the frame itself
            // was null.
            if (time != -1) data.frameIndex = time
            AppHelper.post {
                callback.onFrameData(data)
            }
        }
    }

    fun toBitmap(
        frame: VideoFramePicture,
        nleFrameType: VideoPictureType,
    ): Bitmap? {
        try {
            val cfg =
                when (nleFrameType) {
                    VideoPictureType.VideoPictureType_RGB32 -> Bitmap.Config.ARGB_8888

                    VideoPictureType.VideoPictureType_RGB565 -> Bitmap.Config.RGB_565

                    else -> {
                        Bitmap.Config.ARGB_8888
                    }
                }

            val videoFrameBitmap = Bitmap.createBitmap(frame.Width, frame.Height, cfg)
            // Only the first plane is copied. copyPixelsFromBuffer throws when the plane holds
            // fewer bytes than the bitmap needs (1920x1080 ARGB_8888 needs 8,294,400), and the
            // catch turns that into null.
            videoFrameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame.Data[0]))
            return videoFrameBitmap
        } catch (t: Throwable) {
            Logger2.error("INLEFrameGetterListenerConverter", "OnGotFramePicture: create bitmap failed", t)
        }

        return null
    }

    fun isDataValid(frame: VideoFramePicture): Boolean {
        frame.Data ?: return false

        if (frame.Data.isEmpty() || frame.Data[0] == null) {
            return false
        }
        if (frame.Width <= 0 || frame.Height <= 0) {
            return false
        }
        // A frame whose type differs from the configured pictureType is rejected, so toBitmap only
        // reads bytes of the type it picks a Bitmap.Config for.
        if (frame.Video_Type != pictureType) {
            return false
        }
        return true
    }
}
