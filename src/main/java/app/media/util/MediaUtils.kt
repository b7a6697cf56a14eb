/*
 * Stateless media helpers that check that a path names a non-empty readable file, read an image's
 * pixel size without decoding its pixels, and map a MIME type to a file extension.
 */
package app.media.util

import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import app.ext.Size2
import java.io.File

object MediaUtils {

    @JvmStatic
    fun isReadableFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }

        val file = File(path)
        // Check that path references a file that exists, is readable and is a file
        if (!file.isFile || !file.exists() || file.length() <= 0 || !file.canRead()) {
            return false
        }

        return true
    }

    fun readImageSize(path:String):Size2 {
        val bounds = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, and the
        // bitmap it returns is ignored.
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        return Size2(bounds.outWidth, bounds.outHeight)
    }




    @JvmStatic
    fun getExtensionForMimeType(mimeType:String): String? {
        val mime = MimeTypeMap.getSingleton()
        return mime.getExtensionFromMimeType(mimeType)
    }
}
