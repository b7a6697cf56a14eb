package oss.http

import java.io.InputStream
import java.security.MessageDigest
import oss.client.ReplayableStream

/**
 * A request body that can be sent again: it reads through the source stream, and rewind returns
 * to the source's mark (ReplayableStream.fromBytes marks the first byte). It keeps the MD5 of the
 * bytes read since the start or the last rewind, which a client compares with the server's ETag.
 */
class ReplayStream(private val source: InputStream) : ReplayableStream() {
    private val md5 = MessageDigest.getInstance("MD5")

    override fun read(): Int = source.read().also { if (it != -1) md5.update(it.toByte()) }

    override fun read(b: ByteArray, off: Int, len: Int): Int =
        source.read(b, off, len).also { if (it > 0) md5.update(b, off, it) }

    override fun available(): Int = source.available()

    override fun close() = source.close()

    override fun rewind() {
        source.reset()
        md5.reset()
    }

    override fun markSupported(): Boolean = true

    override fun reset() = rewind()

    /** The MD5 of the bytes read since the start or the last rewind. */
    fun digest(): ByteArray = (md5.clone() as MessageDigest).digest()
}
