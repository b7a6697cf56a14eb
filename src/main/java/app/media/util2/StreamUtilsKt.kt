/*
 * Copies between streams and from assets. writeTo does the buffered loop that copyAssetFile and
 * unzipTo rely on.
 */
@file:JvmName("StreamUtilsKt")

package app.media.util2

import android.content.res.AssetManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.writeTo(
    outputStream: OutputStream,
    bufferSize: Int = 2048,
    closeInput: Boolean = true,
    closeOutput: Boolean = true,
) {
    val buffer = ByteArray(bufferSize)
    // A stream that is already buffered is reused instead of being wrapped twice.
    val input = if (this is BufferedInputStream) this else BufferedInputStream(this, DEFAULT_BUFFER_SIZE)
    val output = if (outputStream is BufferedOutputStream) outputStream else BufferedOutputStream(outputStream, DEFAULT_BUFFER_SIZE)

    while (true) {
        val size = input.read(buffer)
        if (size == -1) break
        output.write(buffer, 0, size)
    }
    // The flush is needed because the BufferedOutputStream wrapper is never closed. Only the
    // caller's stream is closed, so bytes left in the buffer would otherwise be lost.
    output.flush()

    if (closeInput) close()
    if (closeOutput) outputStream.close()
}

@Throws(IOException::class)
fun AssetManager.copyAssetFile(assetsFilePath: String, destination: File) {
    // Both streams are closed by writeTo's defaults, and by use if the copy fails.
    open(assetsFilePath).use { input ->
        FileOutputStream(destination).use { output -> input.writeTo(output) }
    }
}
