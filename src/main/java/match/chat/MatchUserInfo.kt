/*
 * Describes one matched pair by its two avatar strings from JSON and adds a match time kept only
 * on the device. That time is either given by the caller or drawn at random on first read.
 * Equality and hashing use both avatars and the stored time.
 */
package match.chat

import com.google.gson.annotations.SerializedName
import java.util.Random

class MatchUserInfo(
        @SerializedName("male_avatar")
        var maleAvatar: String = "",
        @SerializedName("female_avatar")
        var femaleAvatar: String = "",
        matchTimeLocal: Int = -1
) { //本地添加的字段，也在这里定义
    /**
     * Starts as the constructor value and stays -1 until the getter first runs; equals and
     * hashCode read it directly, so one object that has drawn its time and one that has not
     * compare unequal.
     */
    private var matchTimeValue = matchTimeLocal

    // -1 means unset: a random value is picked once, and 15 is used when it is 3 or less
    val matchTimeLocal: Int
        get() {
            if (-1 == matchTimeValue) {
                // nextInt(30) yields 0..29, so the result always lies in 4..29: a draw of 2
                // becomes 15 and a draw of 20 stays 20. A value the caller passes other than -1 is
                // kept as is, even if it is 3 or less.
                matchTimeValue = Random().nextInt(30)
                if (matchTimeValue <= 3) {
                    matchTimeValue = 15
                }
            }
            return matchTimeValue
        }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is MatchUserInfo) return false
        if (maleAvatar != o.maleAvatar) return false
        if (femaleAvatar != o.femaleAvatar) return false
        return if (matchTimeValue != o.matchTimeValue) false else true
    }

    override fun hashCode(): Int {
        var result = maleAvatar.hashCode()
        result = 31 * result + femaleAvatar.hashCode()
        result = 31 * result + matchTimeValue
        return result
    }

    override fun toString(): String {
        return "maleAvatar = $maleAvatar femaleAvatar = $femaleAvatar"
    }
}
