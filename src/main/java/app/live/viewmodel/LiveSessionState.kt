package app.live.viewmodel

import android.os.Bundle
import liveshow.LiveBundleModel

/**
 * The anchor page's session (LiveViewModel.sessionState): the room, the live and its mode, read
 * from the page's arguments. Mode 1 pushes camera video through RTC, mode 2 is a voice live and
 * mode 4 a game live pushed over RTMP.
 */
class LiveSessionState(val bundle: LiveBundleModel) {

    val popupMsg: String?
        get() = bundle.popupMsg

    val liveId: String?
        get() = bundle.liveId

    @get:JvmName("roomIdValue")
    val roomId: String?
        get() = bundle.roomId

    fun getRoomId(): String? = bundle.roomId

    val liveMode: Int
        get() = bundle.liveMode

    val isLiveMode1: Boolean
        get() = bundle.liveMode == 1

    val isLiveMode4: Boolean
        get() = bundle.liveMode == 4

    val isAudioLinkLimit: Boolean
        get() = bundle.audioLinkLimit

    val isMicAnchorPulledIn: Boolean
        get() = bundle.isMicAnchorPulledIn()

    fun isRtcMode(): Boolean = bundle.liveMode == 1

    fun isAudioMode(): Boolean = bundle.liveMode == 2

    fun isRtmpMode(): Boolean = bundle.liveMode == 4

    /** A pulled-in mic anchor goes back to the live room when the anchor page closes. */
    fun shouldEnterRoom(): Boolean = bundle.isMicAnchorPulledIn()

    fun setLiveMode(mode: Int) {
        bundle.liveMode = mode
    }

    fun setVerticalScreen(vertical: Boolean) {
        bundle.isVerticalScreen = vertical
    }

    fun isVerticalScreen(): Boolean = bundle.isVerticalScreen

    fun setUserId(userId: String?) {
        bundle.userId = userId
    }

    /** The voice live's background. */
    fun getBackgroundUrl(): String? = bundle.audioBgUrl

    /** The game live's background. */
    fun getSecondaryBackgroundUrl(): String? = bundle.gameBgUrl

    /** The room's arguments for the live, end and preview pages. */
    fun getRoomInfo(): Bundle = bundle.toBundle()
}
