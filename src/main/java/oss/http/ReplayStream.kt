package oss.http

import java.io.InputStream
import oss.client.ReplayableStream

/**
 * A request body that can be sent again: it reads through the source stream, and rewind returns
 * to the source's mark (ReplayableStream.fromBytes marks the first byte).
 */
class ReplayStream(private val source: InputStream) : ReplayableStream() {

    override fun read(): Int = source.read()

    override fun read(b: ByteArray, off: Int, len: Int): Int = source.read(b, off, len)

    override fun available(): Int = source.available()

    override fun close() = source.close()

    override fun rewind() = source.reset()
}
