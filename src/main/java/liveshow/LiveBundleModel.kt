/*
 * Holds the arguments for opening a live room. It can be built from an Android Bundle or from a
 * LiveShowIntent, and toBundle writes the Bundle form back out. The two sources fill different
 * subsets of fields, and any field a source does not set keeps its default.
 */
package liveshow

import android.os.Bundle
import com.iqiyi.ishow.core.aroute.intent.LiveShowIntent

data class LiveBundleModel(
    var fromType: String? = "",
    var userId: String? = "",
    var roomId: String? = "",
    var liveId: String? = "",
    var popupMsg: String? = "",
    var liveMode: Int = 1,
    var audioBgUrl: String? = "",
    var gameBgUrl: String? = "",
    var isVerticalScreen: Boolean = false,
    var audioLinkLimit: Boolean = false
) {

    /**
     * An argument that is neither a Bundle nor a LiveShowIntent leaves every default in place. A
     * key missing from a Bundle sets that field to null, not "".
     */
    constructor(any: Any?) : this() {
        (any as? Bundle)?.let {
            fromType = it.getString("argument_from_type")
            userId = it.getString("argument_user_id")
            roomId = it.getString("argument_room_id")
            liveId = it.getString("argument_live_id")
            popupMsg = it.getString("argument_popup_msg")
            // A missing mode key falls back to 1, the normal mode.
            liveMode = it.getInt("argument_live_mode", 1)
        }

        (any as? LiveShowIntent)?.let {
            // This path never touches userId or liveMode, so they keep their defaults.
            fromType = it.from_type
            roomId = it.room_id
            liveId = it.live_id
            popupMsg = it.popUpMsg
            audioLinkLimit = it.audioLiveLimit
        }
    }


    /**
     * Writes exactly the six keys the Bundle branch reads, so a round trip keeps them. The
     * background URLs, isVerticalScreen and audioLinkLimit go back to their defaults.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("argument_from_type", fromType)
            putString("argument_user_id", userId)
            putString("argument_room_id", roomId)
            putString("argument_live_id", liveId)
            putString("argument_popup_msg", popupMsg)
            putInt("argument_live_mode", liveMode)
        }
    }

    fun isMicAnchorPulledIn(): Boolean {
        return "mic_anchor_pulled_in" == fromType
    }

    /**
     * Modes map as 1 normal, 2 game and 4 mobile, so a value such as 3 matches none of these
     * checks.
     */
    fun isLiveModeNormal() = liveMode == 1
    fun isLiveModeGame() = liveMode == 2
    fun isLiveModeMobile() = liveMode == 4

    companion object

}
