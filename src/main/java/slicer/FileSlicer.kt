/*
 * Base for slicers that cut one file into pieces whose size each subclass supplies as chunkSize.
 * setFile must be called first: with no file, reads return null and splitting returns an empty
 * list. getSliceByIndex and getSliceByRange open the file on each call, read into a new array and
 * close it again. splitAll and sliceCount only compute from the file length. The tag only labels
 * error log entries and defaults to "unknown".
 */
package slicer

import app.syvario.LogPublisher
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.math.ceil

abstract class FileSlicer {

    private var tag: String? = null

    private var file: File? = null

    abstract val chunkSize: Int

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun setFile(file: File?) {
        this.file = file
    }

    fun getFile(): File? = file

    @Throws(IOException::class)
    fun getSliceByIndex(partIndex: Int): FileSliceByteArray? {
        val targetFile = this.file
        // Index i covers bytes from i×chunkSize onward. The product is taken in Long so large
        // indices do not overflow Int, and indices at or past sliceCount are rejected.
        if (targetFile != null
            && partIndex >= 0 && chunkSize > 0
            && (partIndex * chunkSize.toLong()) < targetFile.length()) {
            var file: RandomAccessFile? = null
            val fileSlice: FileSliceByteArray?
            try {
                file = RandomAccessFile(targetFile, "r")
                // Every slice is chunkSize long except the last, which holds what remains: with a
                // length of 2.5×chunkSize, index 2 gets 0.5×chunkSize bytes ending at
                // 2.5×chunkSize − 1.
                val atMost = (targetFile.length() - (chunkSize.toLong() * partIndex)).coerceAtMost(chunkSize.toLong())
                val byteArray = ByteArray(atMost.toInt())
                file.seek(partIndex * chunkSize.toLong())
                file.read(byteArray)
                fileSlice = FileSliceByteArray(
                    bytes = byteArray,
                    start = partIndex * chunkSize.toLong(),
                    end = partIndex * chunkSize.toLong() + atMost - 1
                )
                return fileSlice
            } catch (exception: Exception) {
                exception.printStackTrace()
                LogPublisher.logError(tag ?: "unknown", "FileSlicer", "getFileSliceByIndex error: ${exception.message}")
                return null
            } finally {
                file?.close()
            }
        }
        LogPublisher.logError(tag ?: "unknown", "FileSlicer", "getFileSliceByRange error, index $partIndex, length ${targetFile?.length()}")
        return null
    }

    fun getSliceByRange(start: Long, end: Long): FileSliceByteArray? {
        val targetFile = this.file
        // end is an inclusive offset and must lie inside the file. A range ending at byte 0 is
        // accepted.
        if (targetFile != null
            && start >= 0 && end >= 0 && start <= end
            && end < targetFile.length()) {
            var file: RandomAccessFile? = null
            val fileSlice: FileSliceByteArray?
            try {
                file = RandomAccessFile(targetFile, "r")
                // The range is inclusive, so start 10 and end 19 read 10 bytes.
                val byteArray = ByteArray((end - start + 1).toInt())
                file.seek(start)
                file.read(byteArray)
                fileSlice = FileSliceByteArray(
                    bytes = byteArray,
                    start = start,
                    end = end
                )
                return fileSlice
            } catch (exception: Exception) {
                exception.printStackTrace()
                LogPublisher.logError(tag ?: "unknown", "FileSlicer", "getFileSliceByRange error: ${exception.message}")
                return null
            } finally {
                file?.close()
            }
        }
        LogPublisher.logError(tag ?: "unknown", "FileSlicer", "getFileSliceByRange error, start $start end $end, length ${targetFile?.length()}")
        return null
    }

    /**
     * Covers the whole file with consecutive markers from index 0, where only the last may be
     * shorter. A length of 2.5×chunkSize gives [0, chunkSize − 1], [chunkSize, 2×chunkSize − 1]
     * and [2×chunkSize, 2.5×chunkSize − 1].
     */
    open fun splitAll(): List<FileSliceMarker> {
        val targetFile = this.file
        if (targetFile == null || targetFile.length() <= 0) {
            return emptyList()
        }

        val allChunk = mutableListOf<FileSliceMarker>()
        var indexOffset = 0L
        var chunkIndex = 0
        while (indexOffset < targetFile.length()) {
            allChunk.add(
                element = FileSliceMarker(
                    start = indexOffset,
                    end = (indexOffset + chunkSize).coerceAtMost(targetFile.length()) - 1,
                    index = chunkIndex
                )
            )
            indexOffset += chunkSize
            chunkIndex++
        }
        return allChunk
    }

    /**
     * Rounds length / chunkSize up, which equals both the number of markers splitAll returns and
     * the number of indices getSliceByIndex accepts. An unset or empty file gives 0.
     */
    val sliceCount: Int get() {
        val targetFile = this.file ?: return 0
        val divide = targetFile.length().toDouble() / chunkSize
        val ceil = ceil(divide)
        return ceil.toInt()
    }

    companion object
}
