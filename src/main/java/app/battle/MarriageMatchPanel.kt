package app.battle

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.account2.LiveRoomState
import app.invite.VoiceLiveFragment
import app.log10.TextFormat
import app.ixvaria.VoiceLivePresenter
import app.notify.NotificationCenter
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.beans.LiveRoomInfoItem.MicInfo
import com.iqiyi.ishow.beans.chat.ChatMessageMicInfo
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.MicSeatView
import lantaren.ui.SceneState

/**
 * Drives the mic seats in marriage-matching mode, keyed on LiveRoomState marriageCode: at 200
 * seats become selectable lover choices, and at 300 (and 400 in stop) seats are laid out in couple
 * pairs with intimacy labels. It also runs two handler messages: 0 repeats the intimacy tip bubble
 * and 1 ends the match timer.
 */
class MarriageMatchPanel(fragment: VoiceLiveFragment, presenter: VoiceLivePresenter) : MicSeatController(fragment, presenter),
        NotificationCenter.Observer {

    /**
     * Eight slots from the matching layout, all assigned together in onSeatClick;
     * showMatchingSeats checks only placeholder1 before using all eight.
     */
    private lateinit var placeholder1: View
    private lateinit var placeholder2: View
    private lateinit var placeholder3: View
    private lateinit var placeholder4: View
    private lateinit var placeholder5: View
    private lateinit var placeholder6: View
    private lateinit var placeholder7: View
    private lateinit var placeholder8: View

    /**
     * One background and label pair for each couple, matching seat pairs 0-1, 2-3, 4-5 and 6-7 of
     * the list built in showMatchingSeats.
     */
    private lateinit var initBg1: View
    private lateinit var initText1: TextView
    private lateinit var initBg2: View
    private lateinit var initText2: TextView
    private lateinit var initBg3: View
    private lateinit var initText3: TextView
    private lateinit var initBg4: View
    private lateinit var initText4: TextView

    /**
     * Set true when showMatchingSeats schedules message 1, and reset by MarriageTipsHandler when
     * message 1 arrives; while it is true at code 300, refreshMicSeats changes nothing.
     */
    private var matchTimerStarted = false  //true代表匹配倒计时开始

    /**
     * The callback stores the tip text and handles messages 0 and 1; handler is public so the
     * callback can reschedule through marriageMatchPanel.handler.
     */
    private val tipsHandlerCallback = MarriageTipsHandler(fragment, this)
    val handler = WeakHandler(tipsHandlerCallback)

    /**
     * Created on first use and shared by every selectable seat; a null uid returns before any
     * invite is sent.
     */
    private val selectListener: MicSeatView.OnLoverSelectListener by lazy {
        object : MicSeatView.OnLoverSelectListener {
            override fun onUserSelected(uid: String?) {
                presenter.inviteUser(uid ?: return)
            }
        }
    }

    override fun getSeatCount(): Int = 2

    override fun getSeatIndex(): Int  = R.layout.fragment_voice_live_marriage

    /**
     * Removes every view whose id is in seatRingIds from the root layout, since those came from
     * the matching layout inflated in onSeatClick, then clears selection state and listeners on
     * every seat.
     */
    override fun release() {
        super.release()
        if (fragment.rootLayout != null) {
            for (id in seatRingIds) {
                val view = fragment.rootLayout?.findViewById<View>(id)
                fragment.rootLayout?.removeView(view)
            }
        }
        for (micSeatView in fragment.micSeatsByPos.values) {
            micSeatView.setMarriageSelect(false, 0, "")
            micSeatView.onLoverSelectListener = null
        }
    }


    /**
     * The clearCharm reset is skipped until all four labels have been bound by onSeatClick,
     * because touching an unset lateinit field would throw.
     */
    override fun handleOpInfo(info: ChatMessageMicInfo.OpInfoBean) {
        super.handleOpInfo(info)
        if (info.subType == "clearCharm") {
            if (::initText1.isInitialized && ::initText2.isInitialized && ::initText3.isInitialized && ::initText4.isInitialized) {
                initText1.text = "亲密值\n0"
                initText2.text = "亲密值\n0"
                initText3.text = "亲密值\n0"
                initText4.text = "亲密值\n0"
            }
        }
        // Re-lays out the pairs only during stage 300, and without isFirst, so no new timeout is
        // scheduled here.
        if (!info.micList.isNullOrEmpty()) {
            if (300 == LiveRoomState.getInstance().marriageCode) {
                showMatchingSeats(info.micList)
            }
        }
    }


    /**
     * Inflates the matching layout straight into rootLayout and binds the placeholders and labels
     * from the given view; bringHatEffectToFront runs last so the effect stays above the newly
     * added views.
     */
    override fun onSeatClick(view: View) {
        super.onSeatClick(view)
        LayoutInflater.from(fragment.context).inflate(R.layout.layout_voice_live_marriage_matching, fragment.rootLayout, true)
        placeholder1 = view.findViewById(R.id.ph_no_1)
        placeholder2 = view.findViewById(R.id.ph_no_2)
        placeholder3 = view.findViewById(R.id.ph_no_3)
        placeholder4 = view.findViewById(R.id.ph_no_4)
        placeholder5 = view.findViewById(R.id.ph_no_5)
        placeholder6 = view.findViewById(R.id.ph_no_6)
        placeholder7 = view.findViewById(R.id.ph_no_7)
        placeholder8 = view.findViewById(R.id.ph_no_8)
        initBg1 = view.findViewById(R.id.sdv_no1_initial_value_bg)
        initText1 = view.findViewById(R.id.tv_no1_initial_value)
        initBg2 = view.findViewById(R.id.sdv_no2_initial_value_bg)
        initText2 = view.findViewById(R.id.tv_no2_initial_value)
        initBg3 = view.findViewById(R.id.sdv_no3_initial_value_bg)
        initText3 = view.findViewById(R.id.tv_no3_initial_value)
        initBg4 = view.findViewById(R.id.sdv_no4_initial_value_bg)
        initText4 = view.findViewById(R.id.tv_no4_initial_value)
        fragment.bringHatEffectToFront()
    }

   /**
    * Ids of the views added by the matching layout, which release removes one by one from
    * rootLayout.
    */
   private val seatRingIds = arrayOf(
        R.id.space_left, R.id.ph_no_1, R.id.ph_no_2, R.id.space_margin_no1, R.id.sdv_no1_initial_value_bg, R.id.tv_no1_initial_value,
        R.id.space_center, R.id.ph_no_3, R.id.ph_no_4, R.id.space_margin_no2, R.id.sdv_no2_initial_value_bg, R.id.tv_no2_initial_value,
        R.id.ph_no_5, R.id.ph_no_6, R.id.space_margin_no3, R.id.sdv_no3_initial_value_bg, R.id.tv_no3_initial_value,
        R.id.ph_no_7, R.id.ph_no_8, R.id.space_margin_no4, R.id.sdv_no4_initial_value_bg, R.id.tv_no4_initial_value
    )

    /**
     * Observers are added for these ids in onStop and removed in onStart; didReceivedNotification
     * handles exactly these three ids.
     */
    private val eventIds = arrayOf(940004, 940005, 940006)

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            940004,
            940005,
            940006 -> {
                // Anything whose first argument is not a ChatMessageVoiceLiveScene is dropped
                // silently.
                if (args.isNotEmpty() && args[0] is ChatMessageVoiceLiveScene) {
                    handleVoiceLiveEvent(id, args[0] as? ChatMessageVoiceLiveScene)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val notificationCenter = NotificationCenter.getInstance()
        for (id in eventIds) {
            notificationCenter.removeObserver(this, id)
        }
    }

    override fun bindMicList(micList: List<MicInfo>?) {
        super.bindMicList(micList)
        // Seat state is refreshed only when the list holds one entry per seat view; if several
        // entries match isMyMic, the last one wins, and if none match, myMic is null.
        if (micList != null && micList.isNotEmpty() && micList.size == fragment.micSeatsByPos.size) {
            var myMic: MicInfo? = null
            for (index in micList.indices) {
                val micInfo = micList[index]
                if (fragment.isMyMic(micInfo)) {
                    myMic = micInfo
                }
            }
            refreshMicSeats(myMic)
        }
    }

    override fun onStop() {
        super.onStop()
        val notificationCenter = NotificationCenter.getInstance()
        for (id in eventIds) {
            notificationCenter.addObserver(this, id)
        }
    }

    override fun stop() {
        super.stop()
        // During stage 300 or 400, the room's own mic list is laid out with isFirst true, so the
        // match timeout can be scheduled from here.
        val marriageCode = LiveRoomState.getInstance().marriageCode
        val isMarry = marriageCode == 300 || marriageCode == 400
        if (isMarry) {
            val micList = fragment.roomInfo?.micList
            if (micList != null)
                showMatchingSeats(micList, true)
        }
    }

    /**
     * 展示情侣亲密值，亲密值不足时提示
     */
    private fun bindCoupleIntimacy(isFirstInit: Boolean, aMicSeatView: MicSeatView,
                                   bMicSeatView: MicSeatView, bgView: View, tv: TextView): Boolean {
        // The pair counts as a couple only when each side chose the other; the shown intimacy is
        // read from seat a.
        if (aMicSeatView.micInfo != null && bMicSeatView.micInfo != null && isMutualLover(aMicSeatView.micInfo!!, bMicSeatView.micInfo!!)) {
            showIntimacyValue(bgView, tv, aMicSeatView.micInfo!!.intimacy)
            // Only the first pair passes isFirstInit, so only it controls the repeating tip: when
            // a minimum applies, message 0 is scheduled unless handler.a(0) reports it; otherwise
            // handler.f(0) runs and the tip text is emptied so message 0 shows nothing.
            if (isFirstInit) {
                if (aMicSeatView.micInfo!!.showMinIntimacy) {
                    if (!handler.a(0)) {
                        handler.h(0, tipsHandlerCallback.getTipIntervalMs())
                    }
                    tipsHandlerCallback.setTipText("距离${aMicSeatView.micInfo!!.marriageEffectName.toString()}还差${aMicSeatView.micInfo!!.minIntimacy}亲密值")
                } else {
                    handler.f(0)
                    tipsHandlerCallback.setTipText("")  //达到亲密值时取消消息
                }
            }
            return true
        } else if ((matchTimerStarted && 300 == LiveRoomState.getInstance().marriageCode)) {
            bindLoverSeat(aMicSeatView)
            bindLoverSeat(bMicSeatView)
        }
        return false
    }

    private fun showIntimacyValue(bgView: View, initTV: TextView, initvalue: Long?) {
        // A null intimacy hides only the background; the label keeps its previous text.
        if (initvalue != null) {
            bgView.visibility = View.VISIBLE
            initTV.text = "亲密值\n" + TextFormat.formatChinese(initvalue.toString())
        } else {
            bgView.visibility = View.GONE
        }
    }

    /**
     * 展示初始亲密值
     */
    private fun showMatchingSeats(micList: List<MicInfo>, isFirst: Boolean = false) {
        // Entry 0 (the host) is skipped, and entries whose posId has no seat view are dropped, so
        // micSeatList can be shorter than micList. The method stops quietly until onSeatClick has
        // bound the placeholders.
        if (fragment.rootLayout == null) return
        if (micList.isEmpty()) return
        val micSeatList: ArrayList<MicSeatView> = ArrayList()
        for (index in micList.indices) {
            if (index == 0) continue //主持位不处理
            fragment.micSeatsByPos[micList[index].posId]?.let {
                micSeatList.add(it)
            }
        }
        if (!::placeholder1.isInitialized) return
        fragment.rootLayout!!.apply {
            val placeHolders = arrayOf(
                placeholder1, placeholder2, placeholder3, placeholder4,
                placeholder5, placeholder6, placeholder7, placeholder8
            )
            SceneState.layoutMicSeats(this, micSeatList, placeHolders.toList())
            //超时后清除麦位的可选状态
            if (isFirst && !this@MarriageMatchPanel.handler.a(1)) {
                // The timeout is matchFailInterval seconds, defaulting to 10: with 8 it fires
                // after 8000 ms, and with no room info after 10000 ms.
                this@MarriageMatchPanel.handler.h(1, (fragment.roomInfo?.matchFailInterval ?: 10) * 1000L)
                matchTimerStarted = true
            }
            // Only even indexes act, and each reads the next seat as its partner, e.g. index 2
            // pairs seats 2 and 3 with the second label.
            micSeatList.forEachIndexed { index, _ ->
                when (index) {
                    0 -> bindCoupleIntimacy(true, micSeatList[0], micSeatList[1], initBg1, initText1)
                    2 -> bindCoupleIntimacy(false, micSeatList[2], micSeatList[3], initBg2, initText2)
                    4 -> bindCoupleIntimacy(false, micSeatList[4], micSeatList[5], initBg3, initText3)
                    6 -> bindCoupleIntimacy(false, micSeatList[6], micSeatList[7], initBg4, initText4)
                }
            }
        }
    }

    private fun handleVoiceLiveEvent(id: Int, data: ChatMessageVoiceLiveScene?) {
        // The segment list is stored and the mic list rebound before acting on the event id.
        // 940004 recalculates which seats are selectable, 940005 with matchSuccessRefreshMic
        // re-lays out with the timeout, and 940006 does only the shared steps.
        data?.opInfo?.allSegmentList?.let {
            LiveRoomState.getInstance().updateSegments(it)
        }
        bindMicList(data?.opInfo?.micList) //同步房间信息
        when (id) {
            940004 -> {
                refreshSeatSelectable()
            }
            940005 -> {
                val subType = data?.opInfo?.subType
                if (TextUtils.equals(subType, "matchSuccessRefreshMic")) {
                    data?.opInfo?.micList?.let {
                        showMatchingSeats(it, true)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 阶段为200时设置麦位上对象的可选状态
     */
    fun refreshMicSeats(myMic: MicInfo?) {
        // While the match timer runs at stage 300, seats keep the state set by the pair layout.
        if (300== LiveRoomState.getInstance().marriageCode){
            if(matchTimerStarted)return
        }
        val isLoverSelectCode = LiveRoomState.getInstance().isMarriage2
        val isSelectPhase = 200 == LiveRoomState.getInstance().marriageCode
        // Every seat is reset first. Seats other than posId 0 in special status are then handled
        // by who is viewing: micPos 0 sees each seat's choice, and null or -1 sees nothing. Any
        // other viewer sees their own seat's choice, and every other seat becomes selectable.
        if (isLoverSelectCode && isSelectPhase) {
            for (micSeatView in fragment.micSeatsByPos.values) {
                micSeatView.setMarriageSelect(false, 0, "")
                micSeatView.onLoverSelectListener = null
                if (micSeatView.micInfo?.posId != 0 && micSeatView.isSpecialStatus()) {
                    if (presenter.micPos == 0) {
                        bindLoverSeat(micSeatView)
                        continue
                    }
                    if (presenter.micPos == null || presenter.micPos == -1) continue
                    if (fragment.isMyMic(micSeatView.micInfo)) {
                        bindLoverSeat(micSeatView)
                        continue
                    }
                    //是我自己去选过的对象 和未选择的对象展示略微有差别
                    if (myMic?.selectedUserId == micSeatView.micInfo?.userId) {
                        micSeatView.setMarriageSelect(true, 2, "")
                    } else {
                        micSeatView.setMarriageSelect(true, 0, "")
                    }
                    micSeatView.onLoverSelectListener = selectListener
                }
            }
            return
        } else {
            // Outside marriage-2 stage 200, every seat loses its selection display and listener.
            for (micSeatView in fragment.micSeatsByPos.values) {
                micSeatView.setMarriageSelect(false, 0, "")
                micSeatView.onLoverSelectListener = null
            }
        }
    }

    private fun refreshSeatSelectable() {
        for (micSeatView in fragment.micSeatsByPos.values) {
            // A seat is selectable when it is not posId 0, is in special status, is not the
            // viewer's own seat, and the viewer's micPos is neither 0 nor null.
            val seatSelect = micSeatView.posId != 0 && micSeatView.isSpecialStatus() && presenter.micPos != 0 && presenter.micPos != null &&
                    !fragment.isMyMic(micSeatView.micInfo)
            micSeatView.showMarriageSelecting(seatSelect)
            micSeatView.onLoverSelectListener = if (seatSelect) selectListener else null
        }
    }

    private fun bindLoverSeat(myMicSeat: MicSeatView) {
        if (myMicSeat.micInfo == null) return
        // A selectedUserId of 0 means no choice was made. If the chosen uid has no seat, or its
        // posId is 0, the position defaults to 0 and nothing is shown; a partner at posId 3 shows
        // style 1 with "3".
        if (myMicSeat.micInfo?.selectedUserId != 0L) {
            val loverPos = fragment.micSeatsByUid[myMicSeat.micInfo?.selectedUserId]?.posId ?: 0
            if (loverPos > 0) {
                myMicSeat.setMarriageSelect(true, 1, loverPos.toString())
                myMicSeat.onLoverSelectListener = null
            }
        }
    }

    /**
     * 互选
     * @param aMic
     * @param bMic
     */
    private fun isMutualLover(aMic: MicInfo, bMic: MicInfo): Boolean {
        val aSelectId = aMic.selectedUserId
        val bSelectId = bMic.selectedUserId
        // Example: a (uid 5, chose 7) and b (uid 7, chose 5) give true. If a chose 0, the result
        // is false even if b chose a.
        return 0L != aSelectId && aSelectId == bMic.userId && bSelectId == aMic.userId
    }

    private class MarriageTipsHandler(private val fragment: VoiceLiveFragment, private val marriageMatchPanel: MarriageMatchPanel) : Handler.Callback {
        private var tipText: String? = null

        override fun handleMessage(msg: Message): Boolean {
            // Messages that arrive after the fragment is removed are ignored; every path returns
            // false.
            if (!fragment.isAdded || fragment.isDetached) return false
            when (msg.what) {
                0 -> {
                    // Outside stage 300 the loop stops because nothing is rescheduled. Otherwise
                    // message 0 is rescheduled one interval ahead before the tip is checked, so it
                    // keeps repeating while the text is empty. The bubble is anchored on the first
                    // pair's background.
                    if (LiveRoomState.getInstance().marriageCode != 300) return false
                    marriageMatchPanel.handler.f(0)
                    marriageMatchPanel.handler.h(0, getTipIntervalMs())
                    if (TextUtils.isEmpty(tipText)) return false
                    fragment.showTipBubble(tipText!!, marriageMatchPanel.initBg1, 0f)
                }
                1 -> {
                    // Match timeout: the flag is cleared so refreshMicSeats works again, and every
                    // seat drops its selection display and listener.
                    marriageMatchPanel.matchTimerStarted = false
                    fragment.micSeatsByPos.values.forEach {
                        it.setMarriageSelect(false, 0, "")
                        it.onLoverSelectListener = null
                    }
                }
                else -> {
                }
            }
            return false
        }

        fun getTipIntervalMs(): Long {
            // The room's marriageTipsInterval is in seconds, so 20 gives 20000 ms; with no room
            // item the interval is 15000 ms.
            return LiveRoomState.getInstance().getRoomItem()?.let { it.marriageTipsInterval * 1000L } ?: 15000L
        }


        fun setTipText(tipText: String) {
            this.tipText = tipText
        }
    }

}
