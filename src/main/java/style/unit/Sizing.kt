/*
 * Describes a length as a unit with an original and a resolved size, alongside shared unit suffix
 * strings and a zero constant. Equality and hashing use only unit and originalSize, so values
 * differing only in resolved size compare equal.
 */
package style.unit

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Sizing(val unit: Unit2, val originalSize: Float, val size: Float) :
        Serializable {


    companion object Companion2 {
        private const val TAG = "Sizing"
        private val cache = ConcurrentHashMap<String, Sizing?>()
        @JvmField
        val ZERO = Sizing(Unit2.EXACT, 0f, 0f)
        @JvmField
        val AUTO = "auto"
        @JvmField
        val PERCENT = "%"
        @JvmField
        val VW = "vw"
        @JvmField
        val VH = "vh"
        @JvmField
        val PX = "px"
        @JvmField
        val PT = "pt"
        @JvmField
        val EM = "em"
    }

    enum class Unit2 {
        AUTO, EXACT, PERCENT, RELATIVE, EM
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val sizing = other as Sizing
        return sizing.originalSize.compareTo(originalSize) == 0 && unit == sizing.unit
    }

    override fun hashCode(): Int {
        // Zero maps to 0 instead of its bit pattern, so originalSize 0 with unit EXACT hashes to
        // EXACT's hashCode.
        return 31 * (if (originalSize != +0.0f) originalSize.toBits() else 0) + unit.hashCode()
    }

    override fun toString(): String {
        return "Sizing{" +
                "size=" + size +
                ", originalSize=" + originalSize +
                ", unit=" + unit +
                '}'
    }
}
