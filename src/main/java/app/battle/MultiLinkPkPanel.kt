/*
 * Drives the PK panel for a linked match between our voice room and an opposite room: it shows
 * both scores and the remaining time, the opposite side's nine seats, the settlement result and a
 * mute toggle for the opposite audio. onSeatClick finds the views and fills the position-to-seat
 * map, onStart and onStop add and remove the NotificationCenter observers, and start restores
 * progress, settlement, opposite seats and mute state from fragment.roomInfo.
 * didReceivedNotification routes incoming messages by id to progress refreshes, opposite mic list
 * updates, seat effects and mute changes. The opposite mic list is shared through LiveRoomState,
 * where syncMicUsers and applyMuteToAnchors read it, so it has to be stored before either of them
 * runs.
 */
package app.battle

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.beauty4.TranscodingUser
import app.imageresize.ResizingControllerListener
import app.invite.VoiceLiveFragment
import app.ixvaria.VoiceLivePresenter
import app.notify.NotificationCenter
import app.util4.ToastHelper
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageMicInfo
import com.iqiyi.ishow.beans.chat.ChatMessageMultiLink
import com.iqiyi.ishow.beans.chat.ChatMessageMultiLinkPkProgress
import com.iqiyi.ishow.beans.chat.ChatMessageUpdateMicList
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.MultiLinkPkProgressBar
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.AbsMicSeatView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.OppositeMicSeatView
import image3.ImageHelper
import image3.ImageOptions
import pk.peldetra.LaunchPkDialog
import pk.peldetra.PkOppositeInfoDialog
import pk.peldetra.PkSettlementDialog

/**
 * The mute flag used throughout is whatever presenter.isLinked() reports, and it is written
 * through presenter.setLinkMode.
 */
class MultiLinkPkPanel(
    fragment: VoiceLiveFragment,
    presenter: VoiceLivePresenter
) : MicSeatController(fragment, presenter), NotificationCenter.Observer, View.OnClickListener {

    companion object {
        /**
         * The settlement notification id. Because it is also listed in notificationIds, it is only
         * received between onStart and onStop.
         */
        private val NOTIFICATION_PK_END = 990005
    }

    // Notification ids this panel observes while started
    private val notificationIds = intArrayOf(990004, 990010, 990007, 990104, 990008, 990009, NOTIFICATION_PK_END)

    private var pkProgressBar: MultiLinkPkProgressBar? = null

    /**
     * This seat sits at position 0 in seatsByPosition, and the eight seats below it take positions
     * 1 to 8.
     */
    private var oppositePresenterSeat: OppositeMicSeatView? = null
    private var noOppositeSeat1: OppositeMicSeatView? = null
    private var noOppositeSeat2: OppositeMicSeatView? = null
    private var noOppositeSeat3: OppositeMicSeatView? = null
    private var noOppositeSeat4: OppositeMicSeatView? = null
    private var noOppositeSeat5: OppositeMicSeatView? = null
    private var noOppositeSeat6: OppositeMicSeatView? = null
    private var noOppositeSeat7: OppositeMicSeatView? = null
    private var noOppositeSeat8: OppositeMicSeatView? = null

    private var resultAnimView: SimpleDraweeView? = null
    private var ourResultView: SimpleDraweeView? = null
    private var oppositeResultView: SimpleDraweeView? = null

    private var rankListView: SimpleDraweeView? = null

    private var muteStateText: TextView? = null
    private var oppositeMuteStateView: SimpleDraweeView? = null

    /**
     * playResultAnimation uses this to run the switch from the animated result to the static
     * result images.
     */
    private val handler = WeakHandler()

    /**
     * Maps posId to a seat view. It is filled in onSeatClick and cleared in release, and a value
     * can be null when findViewById found no view.
     */
    private val seatsByPosition = mutableMapOf<Int, OppositeMicSeatView?>()
    /**
     * Maps userId to a seat and only holds occupied seats. It is rebuilt on each non-empty
     * opposite list and used to route charm, effect and gift messages.
     */
    private val seatsByUserId = mutableMapOf<Long, OppositeMicSeatView>()

    override fun getSeatCount(): Int = 4

    override fun getSeatIndex(): Int = R.layout.fragment_voice_live_pk

    override fun needsRefresh(): Boolean = false

    /**
     * After the base binding, this re-pushes the transcoding users, which are built from
     * LiveRoomState rather than from the micList argument.
     */
    override fun bindMicList(micList: List<LiveRoomInfoItem.MicInfo>?) {
        super.bindMicList(micList)
        syncMicUsers()
    }

    /**
     * The flag is written through setOppositeMute and then read back with isMuted(), so the label,
     * icon and anchor muting follow what the presenter reports. While muted, every user sees the
     * muted label. While unmuted, only micPos 0 keeps the toggle, which is the only position
     * onMuteStateClick acts for.
     */
    fun updateMuteState(muteState: Boolean) {
        setOppositeMute(muteState)
        muteStateText?.visibility = View.VISIBLE
        oppositeMuteStateView?.visibility = View.VISIBLE
        if (isMuted()) {
            muteStateText?.text = "已静音"
            ImageHelper.displayUrl(oppositeMuteStateView, "https://images.example/live/fix/ic_yuyinroom_silent.png")
        } else {
            muteStateText?.text = "静音"
            ImageHelper.displayUrl(oppositeMuteStateView, "https://images.example/live/fix/sc/ic_yuyinroom_mute@3x.png")
            if (presenter.micPos != 0) {
                muteStateText?.visibility = View.GONE
                oppositeMuteStateView?.visibility = View.GONE
            }
        }
        // Remote audio is muted or unmuted first, then the transcoding users are rebuilt, and that
        // rebuild leaves out opposite mics while muted.
        applyMuteToAnchors(isMuted())
        syncMicUsers()
    }

    /**
     * Clearing both maps makes seat lookups find nothing until onSeatClick binds the views again.
     * The mute flag is reset through setLinkMode(false), but no remote mute is undone here.
     */
    override fun release() {
        super.release()
        seatsByUserId.clear()
        seatsByPosition.clear()
        setOppositeMute(false)
    }

    /**
     * Missing scores count as 0. Hiding the three result views means any in-progress update clears
     * a settlement left on screen.
     */
    fun refreshPkInfo(pkInfo: MultiLinkPkInfo) {
        pkProgressBar?.updateScores(pkInfo.pkInfo?.score ?: 0L, pkInfo.oppositePkInfo?.score ?: 0L)
        pkProgressBar?.setPkTime(pkInfo.pkRemainingSec.toLong())
        resultAnimView?.visibility = View.GONE
        ourResultView?.visibility = View.GONE
        oppositeResultView?.visibility = View.GONE
    }

    /**
     * anim is true for a live PK-end notification and false when start restores an already
     * finished PK.
     */
    fun showSettlement(winType: Int, anim: Boolean = false) {
        pkProgressBar?.showSettlementResult()
        if (anim) {
            playResultAnimation(winType)
        } else {
            showResultImages(winType)
        }
    }

    private fun playResultAnimation(winType: Int) {
        resultAnimView?.visibility = View.VISIBLE
        // Once the result image has been set, the runnable hides the animation and falls back to
        // the static pair from showResultImages.
        ImageHelper.displayUrlWithOptions(resultAnimView, getResultImageUrl(winType), ImageOptions.ImageOptionsBuilder().setListener(object : ResizingControllerListener() {
            override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                handler.c(Runnable {
                    resultAnimView?.visibility = View.GONE
                    showResultImages(winType)
                }, 3000)
            }
        }).build())
    }

    private fun showResultImages(winType: Int) {
        ourResultView?.visibility = View.VISIBLE
        oppositeResultView?.visibility = View.VISIBLE

        ImageHelper.displayUrl(ourResultView, getResultImageUrl(winType))
        // The opposite side shows the inverse of our result
        val reverseWinType = when (winType) {
            1 -> 3
            3 -> 1
            else -> 2
        }
        ImageHelper.displayUrl(oppositeResultView, getResultImageUrl(reverseWinType))
    }

    /**
     * Only 1 and 3 have their own images. Every other value shares the third image, and that
     * includes the default 2 that start uses.
     */
    private fun getResultImageUrl(winType: Int): String {
        return when (winType) {
            1 -> "https://images.example/live/fix/sc/yypk_jiesuan_sheng@3x.png"
            3 -> "https://images.example/live/fix/sc/yypk_jiesuan_bai@3x.png"
            else -> "https://images.example/live/fix/sc/yypk_jiesuan_ping@3x.png"
        }
    }

    /**
     * A null or empty list returns early, so the stored list and seatsByUserId keep their previous
     * contents.
     */
    fun updateOppositeMicList(micList: List<LiveRoomInfoItem.MicInfo>?) {
        if (micList.isNullOrEmpty()) {
            return
        }
        LiveRoomState.getInstance().roomItem?.oppositeMicList = micList
        seatsByUserId.clear()
        for (micInfo in micList) {
            // This skips posIds outside 0 to 8, and any position whose view was not found or has
            // not been bound yet by onSeatClick.
            val seat = seatsByPosition[micInfo.posId] ?: continue
            // Empty seats (userId 0) still receive their micInfo, which lets onClick tell that
            // they are empty. Only occupied seats are indexed, and if a userId repeats, the later
            // seat wins.
            seat.micInfo = micInfo
            if (0L != micInfo.userId) {
                seatsByUserId[micInfo.userId] = seat
            }
        }
        syncMicUsers()
    }

    /**
     * For example, 3 of our own mics plus 2 occupied opposite mics push 5 users while unmuted, but
     * only 3 while muted.
     */
    private fun syncMicUsers() {
        val users = LiveRoomState.getInstance().onlineMicList.map { TranscodingUser().apply { uid = it.showId } }.toMutableList()
        if (!isMuted()) {
            val oppositeMicList = LiveRoomState.getInstance().roomItem?.oppositeMicList
            if (!oppositeMicList.isNullOrEmpty()) {
                for (info in LiveRoomState.getInstance().roomItem?.oppositeMicList!!) {
                    // The filter checks userId, but the value added is showId.
                    if (info.userId != 0L) {
                        users.add(TranscodingUser().apply { uid = info.showId })
                    }
                }
            }
        }
        presenter.pushBackgroundToUsers(presenter.backgroundUrl, users)
    }

    override fun onStart() {
        super.onStart()
        // Each id added here is removed again in onStop.
        for (n in notificationIds) {
            NotificationCenter.getInstance().addObserver(this, n)
        }
    }

    override fun onStop() {
        super.onStop()
        for (n in notificationIds) {
            NotificationCenter.getInstance().removeObserver(this, n)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        if (990004 == id) {
            // This is the full progress message. It stores pkInfo in the shared room item and
            // marks the PK as running before refreshing the progress, our mics and the opposite
            // mics.
            if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkProgress) {
                val message = args[0] as ChatMessageMultiLinkPkProgress
                val pkInfo = message.opInfo?.pkInfo ?: return
                LiveRoomState.getInstance().roomItem?.apply {
                    multiLinkPkInfo = pkInfo
                    isInMultiLinkPk = 1
                }
                refreshPkInfo(pkInfo)
                bindMicList(message.opInfo.micList)
                updateOppositeMicList(message.opInfo.oppositeMicList)
                // Mute is only reapplied when the server value differs from the current flag.
                if ((pkInfo.isOppositeMuted == 1) != isMuted()) {
                    setOppositeMute(pkInfo.isOppositeMuted == 1)
                    updateMuteState(isMuted())
                }
            }
        } else if (990010 == id) {
            // This is a lighter progress message that only updates the scores and the time.
            if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkProgress) {
                val message = args[0] as ChatMessageMultiLinkPkProgress
                val pkInfo = message.opInfo?.pkInfo ?: return

                refreshPkInfo(pkInfo)
            }
        } else if (NOTIFICATION_PK_END == id) {
            if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkProgress) {
                val message = args[0] as ChatMessageMultiLinkPkProgress
                val winType = message.opInfo?.pkSettlementInfo?.winType ?: return
                // pkStatus 2 is the value start() checks to show the static settlement instead of
                // live progress. This runs even when the dialog below is skipped.
                fragment.roomInfo?.multiLinkPkInfo?.pkStatus = 2
                showSettlement(winType, true)

                val pkInfo = fragment.roomInfo?.multiLinkPkInfo ?: return
                // The last argument is true here and false when the dialog is opened from the
                // progress bar's settlement button.
                PkSettlementDialog.create(
                    pkInfo.pkInfo?.userId, pkInfo.pkId, LiveRoomState.getInstance().segmentIndex == 0, true
                ).showRuleDialog(fragment.childFragmentManager)
            }
        } else if (990007 == id) {
            if (args.isNotEmpty() && args[0] is ChatMessageUpdateMicList) {
                val opInfo = (args[0] as ChatMessageUpdateMicList).opInfo ?: return
                updateOppositeMicList(opInfo.micList)

                // A user who joins the mic while muted is not in the list applyMuteToAnchors used
                // earlier, so that one user is muted here.
                if ("upMic" == opInfo.subType) {
                    if (isMuted() && opInfo.userInfo != null && opInfo.userInfo!!.showId != 0) {
                        applyMuteToAnchors(true, opInfo.userInfo!!.showId)
                    }
                }
            }
        } else if (990008 == id || 990009 == id) {
            if (args.isNotEmpty() && args[0] is ChatMessageMicInfo) {
                val opInfo = (args[0] as ChatMessageMicInfo).opInfo ?: return
                handleMicInfoMessage(opInfo)
            }
        } else if (990104 == id) {
            // The server's opposite-mute value goes through updateMuteState, which both stores it
            // and applies it.
            if (args.isNotEmpty() && args[0] is ChatMessageMultiLink) {
                val opInfo = (args[0] as ChatMessageMultiLink).opInfo ?: return
                updateMuteState(opInfo.isOppositeMuted == 1)
            }
        }
    }

    /**
     * Seat lookups only find views if onSeatClick has already run.
     */
    override fun start() {
        super.start()
        fragment.roomInfo?.multiLinkPkInfo?.apply {
            if (pkStatus == 2) {
                pkProgressBar?.updateScores(pkInfo?.score ?: 0L, oppositePkInfo?.score ?: 0L)
                // With no stored winType, 2 is used, and it shows the image shared by every value
                // other than 1 and 3.
                showSettlement(pkInfo?.winType ?: 2, false)
            } else {
                refreshPkInfo(this)
            }
            setOppositeMute(isOppositeMuted == 1)
        }
        // The opposite list is stored before updateMuteState so that applyMuteToAnchors and
        // syncMicUsers can see it.
        fragment.roomInfo?.oppositeMicList?.takeUnless { it.isNullOrEmpty() }?.also {
            updateOppositeMicList(it)
        }
        updateMuteState(isMuted())
    }

    /**
     * Until this runs, every view field is null. On a repeated call, putAll overwrites the earlier
     * entries.
     */
    override fun onSeatClick(v: View) {
        super.onSeatClick(v)

        pkProgressBar = v.findViewById(R.id.ml_pk_progress_bar)
        oppositePresenterSeat = v.findViewById(R.id.lsv_opposite_presenter)

        noOppositeSeat1 = v.findViewById(R.id.lsv_no_opposite_1)
        noOppositeSeat2 = v.findViewById(R.id.lsv_no_opposite_2)
        noOppositeSeat3 = v.findViewById(R.id.lsv_no_opposite_3)
        noOppositeSeat4 = v.findViewById(R.id.lsv_no_opposite_4)
        noOppositeSeat5 = v.findViewById(R.id.lsv_no_opposite_5)
        noOppositeSeat6 = v.findViewById(R.id.lsv_no_opposite_6)
        noOppositeSeat7 = v.findViewById(R.id.lsv_no_opposite_7)
        noOppositeSeat8 = v.findViewById(R.id.lsv_no_opposite_8)

        resultAnimView = v.findViewById(R.id.sdv_result_anim)
        ourResultView = v.findViewById(R.id.sdv_our_result)
        oppositeResultView = v.findViewById(R.id.sdv_opposite_result)
        rankListView = v.findViewById(R.id.sdv_rank_list)
        muteStateText = v.findViewById(R.id.tv_mute_state)
        oppositeMuteStateView = v.findViewById(R.id.sdv_opposite_mute_state)

        seatsByPosition.putAll(
            mapOf(
                0 to oppositePresenterSeat,
                1 to noOppositeSeat1,
                2 to noOppositeSeat2,
                3 to noOppositeSeat3,
                4 to noOppositeSeat4,
                5 to noOppositeSeat5,
                6 to noOppositeSeat6,
                7 to noOppositeSeat7,
                8 to noOppositeSeat8
            )
        )
        for (seat in seatsByPosition.values) {
            seat?.setOnClickListener(this@MultiLinkPkPanel)
        }
        ImageHelper.displayUrl(rankListView, "https://images.example/live/fix/sc/yypk_ckbd@3x.png")
        muteStateText?.setOnClickListener { onMuteStateClick(it) }
        rankListView?.setOnClickListener { onRankClick(it) }

        pkProgressBar?.onSettlementButtonListener = object : MultiLinkPkProgressBar.SettlementButtonListener {
            override fun onSettlementClick() {
                PkSettlementDialog.create(
                    fragment.roomInfo?.multiLinkPkInfo?.pkInfo?.userId,
                    fragment.roomInfo?.multiLinkPkInfo?.pkId, LiveRoomState.getInstance().segmentIndex == 0, false
                ).showRuleDialog(fragment.childFragmentManager)
            }
        }
    }

    /**
     * Only micPos 0 can toggle. It asks for 1 when currently unmuted and 0 when muted.
     */
    private fun onMuteStateClick(view: View) {
        if (presenter.micPos != 0) {
            return
        }
        presenter.setMuteState(if (!isMuted()) 1 else 0)
    }

    private fun onRankClick(view: View?) {
        LaunchPkDialog.create(fragment.roomInfo?.multiLinkPkInfo?.pkId).showDialog(fragment.childFragmentManager)
    }

    override fun onClick(v: View?) {
        // A seat with a nonzero userId opens the opposite user's info dialog. An empty seat shows
        // a toast saying the other side has left.
        if (v is AbsMicSeatView) {
            val micInfo = v.micInfo
            if (micInfo?.userId != null && 0L != micInfo.userId) {
                PkOppositeInfoDialog.create(
                    micInfo.userId.toString(),
                    micInfo.userIcon, fragment.roomInfo?.multiLinkPkInfo?.oppositePkInfo?.userIcon,
                    micInfo.nickName, fragment.roomInfo?.multiLinkPkInfo?.oppositePkInfo?.nickName,
                    fragment.roomInfo?.multiLinkPkInfo?.oppositePkInfo?.roomId, presenter.micPos != null
                ).showDialog(fragment.childFragmentManager)
            } else {
                ToastHelper.showText("对方已离开")
            }
        }
    }

    /**
     * Seat effects only reach occupied opposite seats through seatsByUserId. Any subType not
     * listed below falls through to the mic list refresh.
     */
    private fun handleMicInfoMessage(opInfo: ChatMessageMicInfo.OpInfoBean) {
        when (opInfo.subType) {
            "commonEffect" -> {
                // This needs at least one of imgUrl or webpUrl and at least one guest.
                if (opInfo.playIconInfo != null && !(TextUtils.isEmpty(opInfo.playIconInfo.imgUrl) && TextUtils.isEmpty(opInfo.playIconInfo.webpUrl)) && !opInfo.guestInfos.isNullOrEmpty()) {
                    val sessionKey = ServiceConfig.getInstance()?.conSource?.sessionKey
                    for (e in opInfo.guestInfos) {
                        // The effect is shown when visibleToAll is 1, or when the current
                        // sessionKey is in visibleUids. A null or empty sessionKey never matches.
                        if (e.userId != null && 0L != e.userId && seatsByUserId.get(e.userId) != null && (opInfo.visibleToAll == 1 || opInfo.visibleUids != null && !sessionKey.isNullOrEmpty() && opInfo.visibleUids.contains(sessionKey))) {
                            // imgUrl is preferred, and webpUrl is used only when imgUrl is empty.
                            val playUrl = if (!TextUtils.isEmpty(opInfo.playIconInfo.imgUrl)) opInfo.playIconInfo.imgUrl else opInfo.playIconInfo.webpUrl
                            // For example, playTimes 3 queues three effects on the seat, and
                            // playTimes 0 queues none.
                            for (index1 in 0 until opInfo.playIconInfo.playTimes) {
                                seatsByUserId.get(e.userId)?.queueEffectAnim(playUrl, opInfo.playIconInfo.playWeight)
                            }
                        }
                    }
                } else {
                    // Returning here also skips the opposite mic list refresh below.
                    return
                }
            }
            "getCharmHat", "refreshCharm" -> {
                if (opInfo.guestInfo?.userId != null && 0L != opInfo.guestInfo.userId && seatsByUserId.get(opInfo.guestInfo.userId) != null) {
                    seatsByUserId.get(opInfo.guestInfo.userId)?.charm = opInfo.newCharm
                }
            }
            "clearCharm" -> {
                // Only indexed (occupied) seats are reset. Empty seats keep whatever charm they
                // had.
                for (Entry in seatsByUserId.entries) {
                    Entry.value.charm = 0L
                }
            }
            "sendGift" -> {
                // One gift animation is queued per matching guest, each carrying the product's num
                // and playWeight.
                if (opInfo.productInfo != null && !TextUtils.isEmpty(opInfo.productInfo.pic) && !opInfo.guestInfos.isNullOrEmpty()) {

                    for (e in opInfo.guestInfos) {
                        if (e.userId != null && 0L != e.userId && seatsByUserId.get(e.userId) != null) {
                            seatsByUserId.get(e.userId)?.queueGiftAnim(opInfo.productInfo.pic, opInfo.productInfo.num, opInfo.productInfo.playWeight)
                        }
                    }
                } else {
                    // As with the effect branch, returning here skips the mic list refresh.
                    return
                }
            }
        }
        // When the message carries a mic list, it is applied after any effects, so seatsByUserId
        // is rebuilt only once those have been queued.
        if (!opInfo.micList.isNullOrEmpty()) {
            updateOppositeMicList(opInfo.micList)
        }
    }

    private fun setOppositeMute(mute: Boolean) {
        presenter.setLinkMode(mute)
    }

    /**
     * linkMode false unmutes our mic and every opposite mic with a nonzero showId; true with a
     * nonzero oppositeAnchor mutes that one user,
     * else every opposite mic with a nonzero showId.
     */
    private fun applyMuteToAnchors(linkMode: Boolean, oppositeAnchor: Int = 0) {
        if (!linkMode) {
            presenter.muteLocalAudioState(false)
            LiveRoomState.getInstance().roomItem?.oppositeMicList?.forEach { if (it.showId != 0) presenter.muteRemoteUser(it.showId, false) }
        } else if (oppositeAnchor != 0) {
            presenter.muteRemoteUser(oppositeAnchor, true)
        } else {
            // Without a stored opposite list, nothing is muted here. Users who join later are
            // handled by the upMic branch of didReceivedNotification.
            val oppositeMicList = LiveRoomState.getInstance().roomItem?.oppositeMicList ?: return
            for (mic in oppositeMicList) {
                if (mic.showId != 0) {
                    presenter.muteRemoteUser(mic.showId, true)
                }
            }
        }
    }

    /**
     * Every mute decision in this panel reads the flag through this one method.
     */
    private fun isMuted(): Boolean {
        return presenter.isLinked()
    }
}
