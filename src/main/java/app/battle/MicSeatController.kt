/*
 * Binds live-room mic-seat data to the voice live fragment's views and to the presenter's own-mic
 * state. bindUserInfo fills the boss seat's name and avatar. bindMicList matches incoming mic
 * entries to seat views by position and rebuilds the fragment's user-id lookups. It then updates
 * the presenter's publishing flag, status and position, and dispatches a notification when these
 * change. Subclasses supply seat count and index and may hook clicks, op info, release and the
 * onStart/onStop calls that start and stop forward to.
 */
package app.battle

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.account2.LiveRoomState
import app.invite.VoiceLiveFragment
import app.ixvaria.VoiceLivePresenter
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageMicInfo
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

abstract class MicSeatController(val fragment: VoiceLiveFragment, val presenter: VoiceLivePresenter) {

    /**
     * 加载老板位的头像和昵称，没有用户时显示默认老板位
     */
    open fun bindUserInfo(userId: Long?, userIcon: String?, nickName: String?) {
        // A null or zero user id counts as an empty seat: it gets the default label and image and
        // returns early.
        if (userId == null || 0L == userId) {
            fragment.bossNameTV.text = "老板位"
            ImageHelper.displayUrl(fragment.bossAvatarSDV, "http://static.example/fix/ic_boss_seat_default.png")
            return
        }
        if (!TextUtils.isEmpty(userIcon)) {
            ImageHelper.displayUrl(fragment.bossAvatarSDV, userIcon)
        } else {
            ImageHelper.displayResource(fragment.bossAvatarSDV, R.drawable.icon_user_default_avatar)
        }
        val nameView: TextView = fragment.bossNameTV
        // Names over five characters are cut, so a seven-character name shows its first five plus
        // "...".
        if (!nickName.isNullOrEmpty() && nickName.length > 5) {
            nameView.text = "${nickName.substring(0, 5)}..."
        } else {
            nameView.text = nickName
        }
    }

    open fun bindMicList(micList: List<LiveRoomInfoItem.MicInfo>?) {
        if (micList == null || micList.isEmpty()) {
            return
        }
        // The list must have exactly as many entries as there are position-keyed seat views, or it
        // is ignored and nothing is stored.
        if (micList.size != fragment.micSeatsByPos.size) return

        LiveRoomState.getInstance().setMicList(micList)

        // Both uid maps are rebuilt from scratch so users who left a seat do not linger; entries
        // whose posId has no view are skipped.
        fragment.micSeatsByUid.clear()
        fragment.guestSeatsByUid.clear()
        // If several entries match isMyMic, the last one wins.
        var micMe: LiveRoomInfoItem.MicInfo? = null
        for (i in 0 until micList.size) {
            val info = micList[i]
            val seatView = fragment.micSeatsByPos[info.posId]
            if (seatView != null) {
                seatView.micInfo = info
                if (0L != info.userId) {
                    fragment.micSeatsByUid[info.userId] = seatView
                }
                if (info.showId != 0) {
                    fragment.guestSeatsByUid[info.showId.toLong()] = seatView
                }
                if (fragment.isMyMic(info)) {
                    micMe = info
                }
            }
        }

        // Publishing is true only when the user's own entry has status 4; having no seat gives
        // status 0 and a null position.
        presenter.publishing = micMe != null && micMe.status == 4
        // The notification fires only when the status or the position actually changed.
        if (presenter.micStatus != (micMe?.status ?: 0) || presenter.micPos != micMe?.posId) {
            presenter.micStatus = micMe?.status ?: 0
            presenter.micPos = micMe?.posId
            NotificationCenter.getInstance().dispatch(2124)
        }
        // Subclasses can override needsRefresh to skip re-applying the background.
        if (needsRefresh())
            presenter.updateBackgroundUrl(presenter.backgroundUrl)
    }

    abstract fun getSeatCount(): Int
    abstract fun getSeatIndex(): Int
    open fun onSeatClick(view: View){}
    open fun onStart() {}
    open fun onStop() {}
    open fun needsRefresh(): Boolean {
        return true
    }

    open fun start(){
        onStart()
    }
    open fun stop(){
        onStop()
    }

    open fun handleOpInfo(info: ChatMessageMicInfo.OpInfoBean) {
    }

    /** The fragment leaves this scene (switchScene, leaveScene): a scene drops what it put on the room's views. */
    open fun release() {
    }

}
