/*
 * Declares two nullable accessors whose bodies throw NullPointerException on every call.
 */
package style.unit

class Layout2 {
    fun getValue(): Int? {
        throw NullPointerException()
    }

    fun getDimensions(): IntArray? {
        throw NullPointerException()
    }
}
