/*
 * Holds ROM name and manufacturer strings assigned by callers; each is* check is an exact,
 * case-sensitive comparison of romName against a fixed label.
 */
package app.media.util

object RomUtils {

    var romName: String = ""
    var manufacturer: String = ""


    fun isFlyme(): Boolean {
        val bl = romName == "FLYME"
        return bl
    }

    fun isMiui(): Boolean {
        val bl = romName == "MIUI"
        return bl
    }

    fun isOppo(): Boolean {
        val bl = romName == "OPPO"
        return bl
    }

    fun isVivo(): Boolean {
        val bl = romName == "VIVO"
        return bl
    }
}
