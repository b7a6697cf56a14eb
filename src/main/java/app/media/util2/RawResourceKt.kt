/*
 * Streams a raw resource into the target file through writeStream, then returns that file.
 */
package app.media.util2

import android.content.Context
import java.io.File

fun Context.copyRawFileTo(id: Int, target: File): File {
    resources.openRawResource(id).use { input ->
        target.writeStream(input)
    }
    return target
}
