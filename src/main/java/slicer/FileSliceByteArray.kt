/*
 * Holds bytes read from a file together with the inclusive offsets they came from, with equality
 * and hashing over the array contents rather than the array reference.
 */
package slicer

import app.syvario.ByteCodec

class FileSliceByteArray(
    val bytes: ByteArray,
    val start: Long,
    val end: Long
) {
    /**
     * An empty array yields an empty string without calling ByteCodec; otherwise the bytes go
     * through ByteCodec.encode and then decodeToString.
     */
    fun toText() = if (bytes.isEmpty()) {
        ""
    } else {
        ByteCodec.decodeToString(ByteCodec.encode(bytes))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileSliceByteArray

        if (!bytes.contentEquals(other.bytes)) return false
        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bytes.contentHashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileSliceByteArray(bytes=${bytes.contentToString()}, start=$start, end=$end)"
    }
}
