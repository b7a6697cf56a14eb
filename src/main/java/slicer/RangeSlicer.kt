/*
 * Splits a file into markers of inclusive byte offsets, with a chunkSize of megabytesToBytes(1).
 * splitTail marks a region at the end of the file, and splitHead marks everything before it in
 * chunkSize steps, so together they cover the file without overlap. The tail grows with the file:
 * the whole file up to megabytesToBytes(2), otherwise the last megabytesToBytes(2),
 * megabytesToBytes(5) or megabytesToBytes(10) bytes for files up to megabytesToBytes(50), up to
 * megabytesToBytes(200), or larger. Tail indices start at 0 and head indices start at the tail's
 * marker count, so no index repeats between the two lists.
 */
package slicer

import app.syvario.CommonUtils2

open class RangeSlicer : FileSlicer() {

    override val chunkSize: Int = CommonUtils2.megabytesToBytes(mb = 1)

    // Marks the leading slices, leaving out the tail region that splitTail covers.
    open fun splitHead(): List<FileSliceMarker> {
        val targetFile = getFile()
        if (targetFile == null || targetFile.length() <= 0) {
            return emptyList()
        }

        val allChunk = mutableListOf<FileSliceMarker>()
        // Files up to megabytesToBytes(2) have no head, because splitTail marks them in one or two
        // markers.
        if (targetFile.length() <= CommonUtils2.megabytesToBytes(2)) {
            return allChunk
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(50)) {
            var indexOffset = 0L
            // Head indices start at 2, 5 and 10 in the three bands, matching the number of markers
            // splitTail returns in the same band.
            var chunkIndex = 2
            // The head stops where the tail starts, at length − megabytesToBytes(2). If that
            // leaves 3.5×chunkSize bytes, markers 2, 3 and 4 are full, and marker 5 covers
            // [3×chunkSize, 3.5×chunkSize − 1], whose short length ends the loop.
            while (indexOffset < targetFile.length() - CommonUtils2.megabytesToBytes(2)) {
                val element = FileSliceMarker(
                    start = indexOffset,
                    end = (indexOffset + chunkSize).coerceAtMost(targetFile.length() - CommonUtils2.megabytesToBytes(2)) - 1,
                    index = chunkIndex
                )
                allChunk.add(element = element)

                // Only the final head marker can be short; if the head length is an exact multiple
                // of chunkSize, the loop condition stops the loop instead.
                if (element.end - element.start + 1 < chunkSize) {
                    break
                }

                indexOffset += chunkSize
                chunkIndex++
            }
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(200)) {
            var indexOffset = 0L
            var chunkIndex = 5
            while (indexOffset < targetFile.length() - CommonUtils2.megabytesToBytes(5)) {
                val element = FileSliceMarker(
                    start = indexOffset,
                    end = (indexOffset + chunkSize).coerceAtMost(targetFile.length() - CommonUtils2.megabytesToBytes(5)) - 1,
                    index = chunkIndex
                )
                allChunk.add(element = element)

                if (element.end - element.start + 1 < chunkSize) {
                    break
                }

                indexOffset += chunkSize
                chunkIndex++
            }
        } else {
            var indexOffset = 0L
            var chunkIndex = 10
            while (indexOffset < targetFile.length() - CommonUtils2.megabytesToBytes(10)) {
                val element = FileSliceMarker(
                    start = indexOffset,
                    end = (indexOffset + chunkSize).coerceAtMost(targetFile.length() - CommonUtils2.megabytesToBytes(10)) - 1,
                    index = chunkIndex
                )
                allChunk.add(element = element)

                if (element.end - element.start + 1 < chunkSize) {
                    break
                }

                indexOffset += chunkSize
                chunkIndex++
            }
        }
        return allChunk
    }

    // Marks the trailing slices, one per megabyte; small files are covered whole.
    open fun splitTail(): List<FileSliceMarker> {
        val targetFile = getFile()
        if (targetFile == null || targetFile.length() <= 0) {
            return emptyList()
        }

        val allChunk = mutableListOf<FileSliceMarker>()
        if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 2)) {
            // A file between megabytesToBytes(1) and megabytesToBytes(2) is split at offset
            // megabytesToBytes(1) into two markers.
            if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 1)) {
                allChunk.add(
                    element = FileSliceMarker(
                        start = 0,
                        end = targetFile.length() - 1,
                        index = 0
                    )
                )
            } else {
                allChunk.add(
                    element = FileSliceMarker(
                        start = 0,
                        end = CommonUtils2.megabytesToBytes(mb = 1) - 1L,
                        index = 0
                    )
                )
                allChunk.add(
                    element = FileSliceMarker(
                        start = CommonUtils2.megabytesToBytes(mb = 1).toLong(),
                        end = targetFile.length() - 1,
                        index = 1
                    )
                )
            }
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 50)) {
            // The last megabytesToBytes(2) bytes are split at length − megabytesToBytes(1), ending
            // where the file ends.
            allChunk.add(
                element = FileSliceMarker(
                    start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 2),
                    end = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 1) - 1,
                    index = 0
                )
            )
            allChunk.add(
                element = FileSliceMarker(
                    start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 1),
                    end = targetFile.length() - 1,
                    index = 1
                )
            )
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 200)) {
            // start holds the number of tail markers in this band. Marker i runs from length −
            // megabytesToBytes(5 − i) to one byte before length − megabytesToBytes(4 − i), so
            // neighbours meet end to start. Marker 2, for instance, begins at length −
            // megabytesToBytes(3).
            var start = 5
            var chunkIndex = 0
            while (chunkIndex < start) {
                allChunk.add(
                    element = FileSliceMarker(
                        start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 5 - chunkIndex),
                        end = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 4 - chunkIndex) - 1,
                        index = chunkIndex
                    )
                )
                chunkIndex++
            }
        } else {
            // Same walk as the band above, over the last megabytesToBytes(10) bytes, giving 10
            // markers with indices 0 to 9.
            var start = 10
            var chunkIndex = 0
            while (chunkIndex < start) {
                allChunk.add(
                    element = FileSliceMarker(
                        start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 10 - chunkIndex),
                        end = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 9 - chunkIndex) - 1,
                        index = chunkIndex
                    )
                )
                chunkIndex++
            }
        }
        return allChunk
    }
}
