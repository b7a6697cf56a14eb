/*
 * Wraps a stream so that the first default namespace declaration, xmlns="..." starting at a byte
 * 'x', is left out of the bytes read. Every read goes through the single-byte read(), which peeks
 * ahead with mark and reset on the buffered source. After one declaration is skipped, isRootFound
 * stops all further checks. Prefixed forms such as xmlns:a= and the xml of the prolog fail the
 * match and pass through unchanged.
 */
package upload.xml

import java.io.BufferedInputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * 读取时跳过根元素上的第一个xmlns命名空间声明
 */
class XmlHeaderSkipStream(`in`: InputStream) : FilterInputStream(BufferedInputStream(`in`)) {

    private val headerBuffer = ByteArray(200)
    private var isRootFound = false

    override fun read(): Int {
        var value = `in`.read()
        if (value == 'x'.toInt() && !isRootFound) {
            headerBuffer[0] = value.toByte()
            // The mark limit covers the 199 peeked bytes, so reset returns to the byte after the
            // 'x'.
            `in`.mark(headerBuffer.size)

            val size = `in`.read(headerBuffer, 1, headerBuffer.size - 1)
            `in`.reset()
            val charset = Charset.forName("UTF-8")
            // At end of stream size is -1, so the header is empty and nothing matches.
            val header = String(headerBuffer, 0, size + 1, charset)

            val offset = findNamespaceOffset(header)
            if (offset > 0) {

                // offset counts from the already consumed 'x', so offset - 1 reads reach the
                // closing quote. For xmlns="a"> offset is 9: eight reads drop mlns="a", and '>' is
                // returned.
                for (i in 0..offset - 1 - 1) {
                    `in`.read()
                }

                value = `in`.read()
                isRootFound = true
            }
        }
        return value
    }

    override inline fun read(buffer: ByteArray): Int {
        return read(buffer, 0, buffer.size)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        for (i in 0..length - 1) {
            val result = read()
            if (result == -1) {
                // A short read returns the count so far; the result is -1 only when the very first
                // byte is at the end.
                return if (i == 0) -1 else i
            }
            buffer[i + offset] = result.toByte()
        }
        return length
    }

    private fun findNamespaceOffset(input: String): Int {
        val cursor = StringCursor(input)

        if (!cursor.consumePrefix("xmlns")) {
            return -1
        }
        cursor.skipRepeatedPrefix(" ")
        if (!cursor.consumePrefix("=")) {
            return -1
        }
        cursor.skipRepeatedPrefix(" ")
        if (!cursor.consumePrefix("\"")) {
            return -1
        }
        if (cursor.skipPast("\"")) {
            return input.length - cursor.text.length
        }
        return -1
    }

    class StringCursor(text: String) {
        var text = text

        fun consumePrefix(prefix: String): Boolean {
            if (!text.startsWith(prefix)) {
                return false
            }
            text = text.substring(prefix.length)
            return true
        }

        fun skipPast(marker: String): Boolean {
            val index = text.indexOf(marker)
            if (index < 0) {
                return false
            }
            val offset = marker.length + index
            text = text.substring(offset)
            return true
        }

        fun skipRepeatedPrefix(prefix: String): Boolean {
            if (!text.startsWith(prefix)) {
                return false
            }
            while (text.startsWith(prefix)) {
                text = text.substring(prefix.length)
            }
            return true
        }
    }

}
