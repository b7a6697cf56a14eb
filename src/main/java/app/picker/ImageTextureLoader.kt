/*
 * Loads the image file at path into one OpenGL ES texture that is reused across loads. Setting
 * path marks the loader dirty when the value changes and notifies the listener. A later
 * loadTexture call, made on a thread with a current GL context, decodes the file at reduced size,
 * rotates and flips it by camera rotation and EXIF orientation, letterboxes it into a black
 * 1280x720 frame and uploads it as RGBA. release clears the path and deletes the texture, so the
 * next load generates a fresh name.
 */
package app.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.opengl.GLES20
import androidx.exifinterface.media.ExifInterface
import app.startup.AppHolder
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.IntBuffer

/**
 * 把外部图片加载到 OpenGL 纹理。
 */
object ImageTextureLoader {

    val textureCoords = floatArrayOf(
        -1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, -1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        1.0f, 1.0f, 0.0f, 1.0f
    )

    var textureId: Int = 0
        private set
    var dirty: Boolean = false
        private set
    var path: String? = null
        set(value) {
            // The listener is called on every assignment, including one with an unchanged value;
            // only a real change sets dirty.
            if (value != field) dirty = true
            field = value
            listener?.onPathChanged(value)
        }
    var listener: PathListener? = null

    interface PathListener { fun onPathChanged(uri: String?) }

    /**
     * Returns the largest power of two that keeps both sampled dimensions at or above the frame.
     * For example, 4000 wide by 3000 high against 720x1280 gives halves 2000 and 1500; the loop
     * stops once 1500/2 = 750 < 1280, so the result is 2. The result stays 1 unless both
     * dimensions allow halving.
     */
    fun calculateInSampleSize(bmOptions: BitmapFactory.Options, frameWidth: Int, frameHeight: Int): Int {
        var inSampleSize = 1
        val rawHeight = bmOptions.outHeight
        val rawWidth = bmOptions.outWidth
        if (rawHeight > frameHeight || rawWidth > frameWidth) {
            val halfHeight = rawHeight / 2
            val halfWidth = rawWidth / 2
            while (halfHeight / inSampleSize >= frameHeight && halfWidth / inSampleSize >= frameWidth) inSampleSize *= 2
        }
        return inSampleSize
    }

    fun release() {
        path = null
        if (textureId != 0) {
            val textures = intArrayOf(textureId)
            GLES20.glDeleteTextures(1, IntBuffer.wrap(textures))
            textureId = 0
        }
    }

    fun loadTexture(cameraRotation: Int): Int {
        // With no path there is nothing to load, and the current id (0 if none) is returned
        // untouched.
        val localPath = path ?: return textureId
        // Cleared before decoding, so a failed decode still leaves the loader clean until path
        // changes again.
        dirty = false

        // A texture name is generated only once and then reused. If it is still 0, no name was
        // obtained and 0 is returned.
        if (textureId == 0) {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            textureId = textures[0]
        }
        if (textureId == 0) return textureId

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        val rotatedBitmap = decodeRotatedBitmap(localPath, cameraRotation)
        val bitmap = if (rotatedBitmap == null || rotatedBitmap.isRecycled) {
            rotatedBitmap
        } else {
            val bitmap2 = Bitmap.createBitmap(1280, 720, rotatedBitmap.config)
            val canvas = Canvas(bitmap2)
            val matrix = Matrix()
            // Scales to 720 high and centers horizontally. The translate is applied before the
            // scale, so it is in source pixels. A 720x1280 source gets scale 0.5625 and a drawn
            // width of 405, leaving a 437.5 px opaque black bar on each side. A 1920x720 source
            // gets scale 1 and offset -320, which crops 320 px from each side.
            val scale = 720.0f / rotatedBitmap.height.toFloat()
            val width = ((1280 - rotatedBitmap.width * scale) / 2.0f) / scale
            val matrix2 = Matrix()
            matrix2.setScale(scale, scale)
            val matrix3 = Matrix()
            matrix3.setTranslate(width, 0.0f)
            matrix.setConcat(matrix2, matrix3)
            canvas.drawColor(-0x1000000)
            canvas.drawBitmap(rotatedBitmap, matrix, Paint())
            rotatedBitmap.recycle()
            bitmap2
        }

        if (bitmap == null || bitmap.isRecycled) return textureId

        // Sized at four bytes per pixel, which is 3,686,400 bytes for the 1280x720 frame. The
        // position is reset so glTexImage2D reads from the start.
        val buffer = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
        bitmap.copyPixelsToBuffer(buffer)
        buffer.position(0)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
            bitmap.width, bitmap.height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer
        )
        bitmap.recycle()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return textureId
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. A missing tag defaults to normal,
     * which falls to the else branch, so untagged images give 180. An unreadable file gives 0.
     */
    private fun readExifRotation(context: Context, filePath: String?): Int {
        var degree = 0
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(filePath)
            val exif = ExifInterface(inputStream)
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                // 其他方向值按 180 度处理
                else -> degree = 180
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(inputStream)
        }
        return degree
    }

    /**
     * Reads only the bounds first; each decoder then opens its own stream. The ratio is an integer
     * quotient, so 2000x4000 (quotient 2) takes the region path while 1080x1920 (quotient 1) is
     * sampled. Any exception, including a zero width in that division, yields null.
     */
    private fun decodeRotatedBitmap(filePath: String, cameraRotation: Int): Bitmap? {
        val context = AppHolder.appContext
        var result: Bitmap? = null
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(filePath)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
            // 高宽整数比大于 1.778 时按区域解码，否则按采样率解码
            val decoded = if (options.outHeight / options.outWidth > 1.778f) {
                decodeRegionBitmap(context, filePath, options)
            } else {
                decodeSampledBitmap(context, filePath, options)
            }
            val degree = readExifRotation(context, filePath)
            result = rotateBitmap(decoded, cameraRotation, degree)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeQuietly(inputStream)
        }
        return result
    }

    /**
     * Crops a vertically centered band up to 1.778 times the width in height and samples by
     * width/720, at least 1. For example, 1440x4000 gives sample 2 and a band 2560 high from y=720
     * to 3280, which decodes to 720x1280. The decoder is recycled and the stream closed in every
     * case.
     */
    fun decodeRegionBitmap(context: Context, filePath: String, opts: BitmapFactory.Options): Bitmap? {
        var bitmap: Bitmap? = null
        var inputStream: InputStream? = null
        var newInstance: BitmapRegionDecoder? = null
        try {
            inputStream = FileInputStream(filePath)
            newInstance = BitmapRegionDecoder.newInstance(inputStream, true)
            var inSampleSize = opts.outWidth / 720
            if (inSampleSize < 1) inSampleSize = 1
            val newHeight = (opts.outWidth.toFloat() * 1.778f).toInt()
            val resultHeight = if (newHeight <= opts.outHeight) newHeight else opts.outHeight
            val offsetY = (opts.outHeight - resultHeight) / 2
            if (newInstance != null) {
                var rect = Rect(0, offsetY, opts.outWidth, resultHeight + offsetY)
                val options = BitmapFactory.Options()
                options.inPreferredConfig = opts.inPreferredConfig
                options.inSampleSize = inSampleSize
                bitmap = newInstance.decodeRegion(rect, options)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            newInstance?.recycle()
            closeQuietly(inputStream)
        }
        return bitmap
    }

    fun decodeSampledBitmap(context: Context, filePath: String, opts: BitmapFactory.Options): Bitmap? {
        // Mutates the caller's options: it sets the sample size for a frame 720 wide and 1280
        // high, and turns off bounds-only mode so that pixels are decoded.
        opts.inSampleSize = calculateInSampleSize(opts, 720, 1280)
        opts.inJustDecodeBounds = false
        var inputStream: InputStream? = null
        return try {
            inputStream = FileInputStream(filePath)
            BitmapFactory.decodeStream(inputStream, null, opts)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            closeQuietly(inputStream)
        }
    }

    private fun rotateBitmap(bitmap: Bitmap?, cameraRotation: Int, rotationExif: Int): Bitmap? {
        if (bitmap == null) return bitmap
        // Camera rotation 90 uses the first table and any other value uses the second.
        // readExifRotation only returns the four listed degrees.
        var degree: Float = when (cameraRotation) {
            90 -> when (rotationExif) {
                0 -> 90.0f
                90 -> 180.0f
                180 -> 270.0f
                270 -> 180.0f
                else -> 90.0f
            }
            else -> when (rotationExif) {
                0 -> 0.0f
                90 -> 0.0f
                180 -> 90.0f
                270 -> 0.0f
                else -> 270.0f
            }
        }
        // setConcat applies the rotation first and then the vertical flip, so every result is
        // mirrored top to bottom. For example, camera 90 with EXIF 0 rotates 90 degrees and then
        // flips.
        val matrix = Matrix()
        val matrix2 = Matrix()
        matrix2.setScale(1.0f, -1.0f)
        val matrix3 = Matrix()
        matrix3.setRotate(degree)
        matrix.setConcat(matrix2, matrix3)
        val newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap may return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (bitmap != newBm) bitmap.recycle()
        return newBm
    }

    /**
     * A null stream is a no-op and close failures are ignored, so the cleanup in finally blocks
     * cannot throw.
     */
    private fun closeQuietly(stream: InputStream?) {
        if (stream == null) return
        try {
            stream.close()
        } catch (e: Exception) {
        }
    }
}
