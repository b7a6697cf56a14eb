/*
 * Splits a file into markers of inclusive byte offsets in two groups. splitTail marks a region at
 * the end of the file, and splitHead marks everything before that region in chunkSize steps, so
 * the two lists together cover the file once without overlap. The file's size band, cut at
 * megabytesToBytes(5) and megabytesToBytes(200), decides how large the tail region is. Tail
 * markers take the lowest indices and head indices continue after them. Both methods use the file
 * set through setFile and return an empty list when it is unset or empty.
 */
package slicer

import app.syvario.CommonUtils2

class ChunkSlicer : FileSlicer() {

    override val chunkSize: Int = CommonUtils2.megabytesToBytes(mb = 5)

    // Marks the leading slices, leaving out the tail region that splitTail covers.
    fun splitHead(): List<FileSliceMarker> {
        val targetFile = getFile()
        if (targetFile == null || targetFile.length() <= 0) {
            return emptyList()
        }

        val allChunk = mutableListOf<FileSliceMarker>()
        // Files up to megabytesToBytes(5) have no head, because splitTail marks them whole.
        if (targetFile.length() <= CommonUtils2.megabytesToBytes(5)) {
            return allChunk
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(200)) {
            var indexOffset = 0L
            // Starts at 1 because splitTail's single marker in this band takes index 0.
            var chunkIndex = 1
            // The head stops where the tail starts, at length − chunkSize. With a length of
            // 3.5×chunkSize, markers 1 and 2 are full chunks, and marker 3 covers [2×chunkSize,
            // 2.5×chunkSize − 1]; its short length triggers the break.
            while (indexOffset < targetFile.length() - CommonUtils2.megabytesToBytes(5)) {
                val element = FileSliceMarker(
                    start = indexOffset,
                    end = (indexOffset + chunkSize).coerceAtMost(targetFile.length() - CommonUtils2.megabytesToBytes(5)) - 1,
                    index = chunkIndex
                )
                allChunk.add(element = element)

                // Only the final head marker can be short; when the head length is an exact
                // multiple of chunkSize, the loop condition ends the loop instead.
                if (element.end - element.start + 1 < chunkSize) {
                    break
                }

                indexOffset += chunkSize
                chunkIndex++
            }
        } else {
            var indexOffset = 0L
            // Starts at 2 because splitTail returns two markers, indices 0 and 1, in this band.
            var chunkIndex = 2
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

    // Marks the trailing slices; small files are covered whole.
    fun splitTail(): List<FileSliceMarker> {
        val targetFile = getFile()
        if (targetFile == null || targetFile.length() <= 0) {
            return emptyList()
        }

        val allChunk = mutableListOf<FileSliceMarker>()
        if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 5)) {
            val element = FileSliceMarker(
                start = 0,
                end = targetFile.length() - 1,
                index = 0
            )
            allChunk.add(element = element)
        } else if (targetFile.length() <= CommonUtils2.megabytesToBytes(mb = 200)) {
            val element = FileSliceMarker(
                start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 5),
                end = targetFile.length() - 1,
                index = 0
            )
            allChunk.add(element = element)
        } else {
            // Two adjacent markers split the last megabytesToBytes(10) bytes at length −
            // megabytesToBytes(5), starting exactly where splitHead stops.
            val element1 = FileSliceMarker(
                start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 10),
                end = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 5) - 1,
                index = 0
            )
            allChunk.add(element = element1)
            val element2 = FileSliceMarker(
                start = targetFile.length() - CommonUtils2.megabytesToBytes(mb = 5),
                end = targetFile.length() - 1,
                index = 1
            )
            allChunk.add(element = element2)
        }
        return allChunk
    }
}
