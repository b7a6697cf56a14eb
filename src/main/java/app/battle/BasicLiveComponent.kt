/*
 * Configures MicSeatController with one seat and the basic voice live layout returned as the seat
 * index.
 */
package app.battle

import com.iqiyi.ishow.liveroom.R
import app.invite.VoiceLiveFragment
import app.ixvaria.VoiceLivePresenter

class BasicLiveComponent(fragment: VoiceLiveFragment, presenter: VoiceLivePresenter) : MicSeatController(fragment, presenter) {

    override fun getSeatCount(): Int = 1

    override fun getSeatIndex(): Int = R.layout.fragment_voice_live_basic
}
