package app.ext

class Size2(w: Int, h: Int) {
    @JvmField
    var width: Int = w

    @JvmField
    var height: Int = h

    fun getHeight(): Int = height

    fun getWidth(): Int = width

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size2) return false

        return this.width == other.width && this.height == other.height
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
