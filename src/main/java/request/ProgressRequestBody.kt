package request

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A request body that streams [stream] (the request's content) of [contentLength] bytes and tells
 * [callback] after each block written.
 */
class ProgressRequestBody(
    private val contentType: MediaType?,
    private val contentLength: Long,
    private val callback: ProgressCallback?,
    private val stream: InputStream?
) : RequestBody() {

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = contentLength

    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) {
        val source = stream ?: return
        val buffer = ByteArray(8 * 1024)
        var written = 0L
        while (true) {
            val read = source.read(buffer)
            if (read == -1) break
            sink.write(buffer, 0, read)
            written += read
            callback?.onProgress(written, contentLength)
        }
    }
}
