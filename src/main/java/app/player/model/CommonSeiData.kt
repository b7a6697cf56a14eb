/*
 * Carries one block of user data with a type code, a declared size and a JSON description.
 * Equality and hashing give it value semantics, so two instances can be compared or used as map
 * keys.
 */
package app.player.model

import java.util.Arrays

class CommonSeiData internal constructor(
    var userDataType: Int,
    var data: ByteArray?,
    var dataSize: Int,
    val dataDescritionJson: String?
) {
    /**
     * Equal when both are the same reference or all four fields match. The data arrays are
     * compared by content with Arrays.equals, so two null arrays also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is CommonSeiData) {
                val that = other
                if (this.userDataType == that.userDataType &&
                    Arrays.equals(this.data, that.data) &&
                    this.dataSize == that.dataSize &&
                    this.dataDescritionJson == that.dataDescritionJson
                ) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result: Int = this.userDataType
        // Hashing the array by content keeps hashCode consistent with the content-based equals.
        result = result * 31 + if (this.data != null) Arrays.hashCode(this.data) else 0
        result = result * 31 + this.dataSize
        result = result * 31 + (this.dataDescritionJson?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommonSEIData(userDataType=" + this.userDataType + ", data=" + java.util.Arrays.toString(
            this.data
        ) + ", dataSize=" + this.dataSize + ", dataDescritionJson=" + this.dataDescritionJson + ")"
    }
}
