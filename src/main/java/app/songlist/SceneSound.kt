/*
 * Holds a scene sound's label, picture URL, preset number and a mutable selection flag. Equality
 * and hash code compare all four fields, including isSelect, so flipping the flag changes both the
 * result of equals and the hash.
 */
package app.songlist

class SceneSound(val text: String, val picUrl: String, val preset: Int, var isSelect: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneSound) return false

        if (text != other.text) return false
        if (picUrl != other.picUrl) return false
        if (preset != other.preset) return false
        if (isSelect != other.isSelect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + picUrl.hashCode()
        result = 31 * result + preset
        result = 31 * result + (if (isSelect) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SceneSound(text=$text, picUrl=$picUrl, preset=$preset, isSelect=$isSelect)"
    }
}
