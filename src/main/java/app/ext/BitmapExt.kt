package app.ext

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import java.io.ByteArrayOutputStream
import java.io.File

fun Bitmap.scaleBitmap(scale: Float): Bitmap {
    val mat = Matrix()
    mat.setScale(scale, scale)
    val b = Bitmap.createBitmap(this, 0, 0, width, height, mat, true)
    if (b != this) {
        recycle()
    }
    return b
}

fun Bitmap.scaleRotateBitmap(scale: Float, degree: Float): Bitmap {
    val mat = Matrix()
    mat.setScale(scale, scale)
    mat.postRotate(degree)
    val b = Bitmap.createBitmap(this, 0, 0, width, height, mat, true)
    if (b != this) {
        recycle()
    }
    return b
}

fun Bitmap.cropBitmap(rect: Rect): Bitmap {
    rect.left = rect.left.coerceAtLeast(0)
    rect.top = rect.top.coerceAtLeast(0)
    rect.right = rect.right.coerceAtMost(width)
    rect.bottom = rect.bottom.coerceAtMost(height)
    val b = Bitmap.createBitmap(this, rect.left, rect.top, rect.width(), rect.height())
    if (b != this) {
        recycle()
    }
    return b
}

fun Bitmap.saveBitmap(path: String, compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): File {
    val file = File(path)
    if (file.exists()) {
        file.delete()
    }
    file.outputStream().use { inputStream ->
        ByteArrayOutputStream().use { out ->
            compress(compressFormat, 100, out)
            inputStream.write(out.toByteArray())
            out.flush()
        }
    }
    return file
}
