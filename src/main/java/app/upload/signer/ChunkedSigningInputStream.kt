package app.upload.signer

import app.io.ChunkedLength
import app.syvario.ByteCodec
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest

/**
 * A request body sent with a streaming signature (aws-chunked): [source] is read in chunks of
 * ChunkedLength.CHUNK_SIZE bytes, each written as "<hex size>;chunk-signature=<signature>\r\n
 * <data>\r\n" and ended by an empty chunk. Each chunk's signature signs its data's SHA-256 with the
 * previous chunk's signature, starting from the request's [seedSignature].
 */
class ChunkedSigningInputStream(
    private val source: InputStream,
    private val kSigning: ByteArray,
    private val dateTime: String,
    private val scope: String,
    private val seedSignature: String
) : InputStream() {
    private var previousSignature = seedSignature
    private var current: ByteArrayInputStream? = null
    private var finished = false

    override fun read(): Int {
        val one = ByteArray(1)
        val n = read(one, 0, 1)
        return if (n == -1) -1 else one[0].toInt() and 0xff
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        while (true) {
            val chunk = current
            if (chunk != null && chunk.available() > 0) {
                return chunk.read(b, off, len)
            }
            if (finished) return -1
            current = ByteArrayInputStream(nextChunk())
        }
    }

    override fun markSupported(): Boolean = source.markSupported()

    override fun mark(readlimit: Int) = source.mark(readlimit)

    /** Starts the body again from the source's mark, signed again from the seed signature. */
    override fun reset() {
        source.reset()
        previousSignature = seedSignature
        current = null
        finished = false
    }

    override fun close() = source.close()

    private fun nextChunk(): ByteArray {
        val data = ByteArray(ChunkedLength.CHUNK_SIZE)
        var size = 0
        while (size < data.size) {
            val n = source.read(data, size, data.size - size)
            if (n == -1) break
            size += n
        }
        if (size == 0) finished = true
        val payload = data.copyOf(size)
        val stringToSign = listOf(
            "AWS4-HMAC-SHA256-PAYLOAD", dateTime, scope, previousSignature,
            sha256Hex(ByteArray(0)), sha256Hex(payload)
        ).joinToString("\n")
        val signature = ByteCodec.toHex(ByteCodec.hmacSha256(kSigning, stringToSign.toByteArray()))
        previousSignature = signature
        val header = java.lang.Long.toHexString(size.toLong()) + ";chunk-signature=" + signature + "\r\n"
        return header.toByteArray() + payload + "\r\n".toByteArray()
    }

    private fun sha256Hex(bytes: ByteArray): String =
        ByteCodec.toHex(MessageDigest.getInstance("SHA-256").digest(bytes))
}
