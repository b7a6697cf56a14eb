/*
 * Keeps effect ranges indexed by z-order in a sorted TreeMap and by id in a plain map, each Range2
 * being a span with a z-order and an effect segment id. addDefaultRange replaces the list at key
 * -1 with a single range covering 0 to Int.MAX_VALUE.
 */
package app.timeline

import java.util.LinkedList
import java.util.TreeMap

abstract class TimelineBase {

    val rangesByZorder = TreeMap<Int, LinkedList<Range2>>()
    val rangesById = mutableMapOf<String, Range2>()

    class Range2(
        var start: Int,

        var end: Int,

        var zorder: Int,

        var effectSegmentId: String,
    ) : Comparator<Range2> {

        init {
            // Zero-length ranges pass; start greater than end throws IllegalArgumentException.
            require(start <= end)
        }

        // Overlapping ranges compare as 0; otherwise the one ending at or before the other's start
        // is smaller, e.g. [0,5] against [5,9] gives -1 because 5 <= 5 and they do not overlap.
        override fun compare(r1: Range2, r2: Range2): Int {
            return when {
                r1.overlaps(r2) -> 0
                r1.end <= r2.start -> -1
                else -> 1
            }
        }

        // Uses strict comparisons, so ranges that only touch at an endpoint do not overlap.
        fun overlaps(r: Range2): Boolean {
            return this.start < r.end && this.end > r.start
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Range2) return false
            return start == other.start && end == other.end && zorder == other.zorder && effectSegmentId == other.effectSegmentId
        }

        override fun hashCode(): Int {
            var result = start
            result = 31 * result + end
            result = 31 * result + zorder
            result = 31 * result + effectSegmentId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Range(start=$start, end=$end, zorder=$zorder, effectSegmentId=$effectSegmentId)"
        }
    }

    fun addDefaultRange() {
        rangesByZorder[-1] = LinkedList<Range2>().apply {
            add(
                Range2(
                    start = 0,
                    end = Int.MAX_VALUE,
                    zorder = 550000,
                    effectSegmentId = "",
                )
            )
        }
    }

    companion object {

    }
}
