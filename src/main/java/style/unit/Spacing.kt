/*
 * Holds four side lengths as Sizing values, each defaulting to Sizing.ZERO. Equality and hashing
 * go side by side through Sizing's own equals and hashCode, so only unit and originalSize count,
 * while the getters return the resolved size.
 */
package style.unit

import java.io.Serializable

class Spacing : Serializable {


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        val spacing = o as Spacing
        if (left != spacing.left) return false
        if (top != spacing.top) return false
        return if (right != spacing.right) false else bottom == spacing.bottom
    }

    override fun hashCode(): Int {
        var result: Int = left?.hashCode() ?: 0
        result = 31 * result + (top?.hashCode() ?: 0)
        result = 31 * result + (right?.hashCode() ?: 0)
        result = 31 * result + (bottom?.hashCode() ?: 0)
        return result
    }

    private var left: Sizing? = Sizing.ZERO
    private var top: Sizing? =  Sizing.ZERO
    private var right: Sizing? =  Sizing.ZERO
    private var bottom: Sizing? =  Sizing.ZERO

    /**
     * toInt truncates toward zero, so size 2.9 gives 2 and -2.9 gives -2.
     */
    fun getBottom(): Int {
        return bottom!!.size.toInt()
    }

    fun getLeft(): Int {
        return left!!.size.toInt()
    }

    fun getRight(): Int {
        return right!!.size.toInt()
    }

    fun getTop(): Int {
        return top!!.size.toInt()
    }


    override fun toString(): String {
        return "Spacing(" +
                "sizeLeft=" + left +
                ", sizeTop=" + top +
                ", sizeRight=" + right +
                ", sizeBottom=" + bottom +
                ')'
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
