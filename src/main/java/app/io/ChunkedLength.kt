package app.io

/**
 * The Content-Length of a body sent with streaming signature (aws-chunked encoding): the body in
 * chunks of CHUNK_SIZE bytes, each written as "<hex size>;chunk-signature=<64 hex>\r\n<data>\r\n",
 * ended by one empty chunk of the same form.
 */
object ChunkedLength {
    const val CHUNK_SIZE = 128 * 1024
    private const val SIGNATURE_LENGTH = 64
    private const val CHUNK_EXTENSION = ";chunk-signature="
    private const val CRLF_LENGTH = 2

    @JvmStatic
    fun calculateLength(originalLength: Long): Long {
        val fullChunks = originalLength / CHUNK_SIZE
        val remainder = originalLength % CHUNK_SIZE
        return fullChunks * chunkLength(CHUNK_SIZE.toLong()) +
            (if (remainder > 0) chunkLength(remainder) else 0L) +
            chunkLength(0L)
    }

    private fun chunkLength(dataLength: Long): Long =
        java.lang.Long.toHexString(dataLength).length + CHUNK_EXTENSION.length + SIGNATURE_LENGTH +
            CRLF_LENGTH + dataLength + CRLF_LENGTH
}
