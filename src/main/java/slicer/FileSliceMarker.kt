/*
 * Describes one slice by inclusive start and end offsets plus an index, with equality and hashing
 * over all three fields so equal markers match in sets and maps.
 */
package slicer

class FileSliceMarker(
    val start: Long,
    val end: Long,
    val index: Int
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            other is FileSliceMarker
                    && start == other.start
                    && end == other.end
                    && index == other.index
        }
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "FileSliceMarker(start=$start, end=$end, index=$index)"
    }
}
