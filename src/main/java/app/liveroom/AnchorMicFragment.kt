/*
 * Shows the room anchor's mic seat and keeps it in step with mic state. Finding the views
 * refreshes the presenter's token, takes the mic list from the shared LiveRoomState, and binds the
 * first entry to the seat view and the presenter. Presenter callbacks rebind the seat when the mic
 * list changes and post speaker volumes to switch its voicing state. Clicking the seat opens a
 * profile card dialog for the anchor.
 */
package app.liveroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.audiolink.ui.AnchorMicSeatView
import app.account2.LiveRoomState
import app.base2.BaseFragment
import app.elrorio.LantaRenPresenter
import app.liveroom.mic.ProfileAnchorCardDialog
import app.mic.MicCallback
import app.notify.AppHelper

@Suppress("unused")
class AnchorMicFragment : BaseFragment(), MicCallback {
    private var vmsv: AnchorMicSeatView? = null
    private var liveRoomInfoItem: LiveRoomInfoItem? = null

    private var presenter: LantaRenPresenter? = null
    private var isAnchor = false

    private fun openMicDialog(v: View) {
        val userId = LiveRoomState.getInstance().anchorUserId
        val profileAnchorCardDialog = ProfileAnchorCardDialog.newInstance(
            1,
            0,
            childFragmentManager
        )
        profileAnchorCardDialog.setDataWithFlags(
            userId,
            LiveRoomState.getInstance().getRoomId4(),
            true,
            true,
            "",
            false,
            false,
        )
    }

    override fun findViews(view: View) {
        vmsv = view.findViewById(R.id.msv_anchor)
        vmsv?.setOnClickListener { v: View -> openMicDialog(v) }

        refreshMics()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // isAnchor is read only here, so calling setAnchor after onCreate no longer reaches the
        // presenter.
        presenter = LantaRenPresenter(isAnchor, context, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPresenter(false)
        presenter?.attachListener()
    }

    fun refreshMics() {
        presenter?.refreshToken()
        liveRoomInfoItem = LiveRoomState.getInstance().getRoomItem()
        bindMicList(liveRoomInfoItem?.micList)
    }

    fun reload() {
        stopPresenter(false)
        refreshMics()
    }

    private fun bindMicList(micList: List<LiveRoomInfoItem.MicInfo?>?) {
        // A null or empty list returns early, so the seat and the presenter keep their earlier
        // values.
        if (micList.isNullOrEmpty()) return

        LiveRoomState.getInstance().setMicList(micList)
        vmsv?.micInfo = micList[0]

        val micInfo = micList[0]
        // A micStatus of 3 mutes the presenter, and any other value or a null entry unmutes it.
        presenter?.setMuted(micInfo?.micStatus == 3)
        presenter?.setUid(micInfo?.status)
    }

    private fun updateVoicing(speakers: List<VolumeInfo>) {
        // Only the first speaker counts: a volume of 20 or more turns voicing on, while 19 or an
        // empty list turns it off.
        vmsv?.setVoicing(speakers.isNotEmpty() && speakers[0].volume >= 20)
    }

    override fun onMicListChanged(micList: List<LiveRoomInfoItem.MicInfo?>) {
        bindMicList(micList)
    }

    override fun registerNotifications() {}

    override fun unRegisterNotifications() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fm_live, container, false)
    }

    fun setAnchor(anchor: Boolean) {
        isAnchor = anchor
    }

    @JvmOverloads
    fun stopPresenter(leave: Boolean = true) {
        presenter?.release4(leave)
    }

    override fun onSpeakersChanged(speakers: List<VolumeInfo>) {
        AppHelper.post(Runnable { updateVoicing(speakers) })
    }

    companion object {
        /**
         * Each read builds a new fragment with the anchor flag off.
         */
        val viewer: AnchorMicFragment
            get() = create(false)

        fun create(isAnchor: Boolean): AnchorMicFragment {
            return AnchorMicFragment().also {
                it.setAnchor(isAnchor)
            }
        }
    }
}
