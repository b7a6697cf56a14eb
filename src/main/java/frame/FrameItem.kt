/*
 * Describes one frame entry; only path and taskId can change after creation.
 */
package frame

data class FrameItem(
    val index: Int = 0,
    val position: Int = 0,
    val source: String = "",
    var path: String = "",
    val videoType: Int = 0,
    var taskId: Int = 0
)
