/*
 * Defines an InputStream that can be rewound. fromBytes marks a ByteArrayInputStream at position
 * 0, with the readlimit set to the array length, and wraps it in ReplayStream.
 */
package oss.client

import java.io.ByteArrayInputStream
import java.io.InputStream
import oss.http.ReplayStream

abstract class ReplayableStream : InputStream() {
    abstract fun rewind()

    companion object Factory {
        fun fromBytes(b: ByteArray): ReplayableStream = ByteArrayInputStream(b).let {
            it.mark(b.size)
            ReplayStream(it)
        }
    }
}
