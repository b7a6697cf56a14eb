/*
 * Collects written bytes in a fixed array for replay: write, call reset(), then read() while
 * hasRemaining() is true.
 */
package app.io

import app.aws.exception.AwsClientException

class RepeatableBuffer(
    private val capacity: Int
) {
    private val buffer = ByteArray(capacity)
    private var count = 0
    // -1 until reset() starts a replay; any write cancels the replay
    private var readPos = -1
    private var overflowed = false

    fun write(input: ByteArray, offset: Int, length: Int) {
        readPos = -1
        // With capacity 8 and 6 bytes held, a 3-byte write gives 9 > 8, so nothing is copied and
        // every later reset() throws.
        if (count + length > capacity) {
            overflowed = true
            return
        }
        System.arraycopy(input, offset, buffer, count, length)
        count += length
    }

    fun hasRemaining(): Boolean {
        return readPos != -1 && readPos < count
    }

    fun read(): Byte {
        return buffer[readPos++]
    }

    fun reset() {
        if (overflowed) {
            throw AwsClientException(
                "The input stream is not repeatable since the buffer size " +
                    "$capacity has been exceeded."
            )
        }
        readPos = 0
    }
}
