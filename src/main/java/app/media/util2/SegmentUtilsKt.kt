/*
 * Appends segments to a track while keeping their track time ranges contiguous and filling in
 * missing durations.
 */
package app.media.util2

import model2.Segment
import model2.Track

fun Track.appendSegment(order: Int, segment: Segment, allSpeed: Boolean) {
    // 只处理第一个段的问题
    if (order == 0 && segmentCount > 0 && segment.trackTimerange.start == 0) {
        segment.trackTimerange.start = segments.lastOrNull()?.trackEnd ?: 0
    } else if (order > 0 && segmentCount > 0 && segment.trackTimerange.start < (segments.lastOrNull()?.trackEnd
            ?: 0)
    ) {
        // 其它的不对的，强行修改
        segment.trackTimerange.start = segments.lastOrNull()?.trackEnd ?: 0
    }
    if (segment.trackEnd <= 0) {
        if (allSpeed) {
            if (segmentCount > 0) {
                segment.speed = this.getSegment(0)!!.speed
            }
            // With speed 1.5, a resource duration of 3000 gives 2000, and toInt truncates any
            // fraction.
            segment.trackTimerange.duration = (segment.resTimerange.duration / segment.speed).toInt()
        } else {
            segment.trackTimerange.duration = segment.resTimerange.duration
        }
    }
    segments.add(segment)
}

val Track.segmentCount: Int
    get() = segments?.size ?: 0

fun Track.getSegment(position: Int): Segment? =
    if (segments != null && segments.size > position) segments[position] else null
