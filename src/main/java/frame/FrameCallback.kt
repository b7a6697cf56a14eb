/*
 * Receives FrameAdapter events: recycled entries' taskIds and entries with empty paths.
 */
package frame

interface FrameCallback {
    fun onRecycled(taskId: Int)
    fun onEmptyPath(data: FrameItem)
}
