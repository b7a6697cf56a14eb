/*
 * Gzip-compresses a byte array in memory and logs the size before and after compression.
 */
package app.muses2

import app.log3.Logger2
import app.media.SafeRunner
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Title: GZIP compression utility class
 */
object GzipUtil {

    @JvmStatic
    fun compress(bytes: ByteArray): ByteArray? {
        return gzipCompress(bytes)
    }

    private fun gzipCompress(bytes: ByteArray): ByteArray? {
        // The nullable result comes from SafeRunner.runSafely, and LogUploader passes it through
        // checkNotNull before sending.
        return SafeRunner.runSafely {
            val out = ByteArrayOutputStream()

            val gos = GZIPOutputStream(out)

            gos.use {
                gos.write(bytes)
                gos.finish()
                gos.close()
            }

            out.toByteArray().also {
                Logger2.debug("LogUploader", "gzip ${bytes.size} -> ${it.size}")
            }
        }
    }
}
