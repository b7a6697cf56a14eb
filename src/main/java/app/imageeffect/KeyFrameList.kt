/*
 * Declares a read-only view of a list of AddKeyFrame entries together with their count, their
 * indexes and a validity flag.
 */
package app.imageeffect

class KeyFrameList {
    /**
     * keyFrame列表
     */
    val keyFrames: List<AddKeyFrame>
        get() = throw NullPointerException()

    val count: Int
        get() = throw NullPointerException()

    val indexes: List<Int>
        get() = throw NullPointerException()

    val isValid: Boolean
        get() = throw NullPointerException()

}
