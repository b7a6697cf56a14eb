/*
 * Runs a matching page where users spend a limited number of free matching attempts while the page
 * cycles pairs of avatars through eight seat views and a danmu lane. Entrance data from
 * MatchPresenter resets the shared list, cursors and free-seat pool, then starts the seat and
 * danmu loops. The matching button calls requestMatching, and onMatchRequested starts a waiting
 * countdown. A notification with subtype "1000006" ends that countdown. Observers are registered
 * in onCreate after findViews, and onDestroy removes them, exits matching and stops the timer.
 */
package com.iqiyi.melmetor.tdqy

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import app.base2.BaseAppCompatPageActivity
import app.callpage.CallRoomGuard
import app.widget.DensityUtils
import app.account2.ServiceConfig
import app.zendavo.ZendaVoFactory
import app.notify.NotificationCenter
import app.util4.CountDownTimer2
import app.util4.StatusBarUtil
import app.util4.ToastHelper
import analytics.PingbackReporter
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.danmu.DanmuController
import com.iqiyi.ishow.liveroom.danmu.DanmuView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.tdqy.widget.TdqySeatView
import com.melmetor.imcenter.model.MessageEntity
import image3.ImageHelper
import match.chat.MatchMessage
import match.chat.MatchQueueInfo
import match.chat.MatchUserInfo
import pk.zentafen.MatchPresenter
import pk.zentafen.MatchView
import java.util.ArrayList
import java.util.Random

class TdqyActivity: BaseAppCompatPageActivity(), NotificationCenter.Observer, MatchView, View.OnClickListener,
    TdqySeatView.SeatHideListener {

    /**
     * Shared by the seat loop, the danmu loop and the post-failure reset; onTdqyEntrance and
     * onDestroy pass null to e on it.
     */
    private val handler = WeakHandler()
    /**
     * All eight seats in layout order, so seatViews[i] is the seat bound with indexView i.
     */
    private val seatViews = ArrayList<TdqySeatView>(8)
    /**
     * Seats free to receive new avatars; showRandomSeats removes from it, and onSeatHidden adds
     * seats back.
     */
    private val viewPoolList = ArrayList<TdqySeatView>(8)
    private var matchingList = ArrayList<MatchUserInfo>(20);
    private var matchingImage: SimpleDraweeView? = null
    private var matchingText: TextView? = null
    private var numTips: TextView? = null
    private var danmuView: DanmuView? = null
    private var danmuInterface: ZendaVoFactory? = null
    /**
     * Mirrors the latest residualFreeCount and gates the matching click.
     */
    private var remainCount = 0

    /**
     * Cursors into matchingList for the danmu loop and the seat loop; each wraps to 0
     * independently.
     */
    private var danmuListIndex = 0
    private var listIndex = 0
    private var countDownTimer: CountDownTimer2? = null

    private val notificationIds: Array<Int> = arrayOf(
        R.id.EVENT_ON_1V1_PAGE_CHANGE,
        2319,
        2295
        )

    /**
     * Falls back to "2" when the launching intent has no "key_param" extra.
     */
    private val matchController: MatchPresenter by lazy {
        MatchPresenter(this, intent.getStringExtra("key_param") ?: "2")
    }

    companion object {
        @JvmStatic
        fun launch(param: String) {
            // Starts from the current top activity; if there is none, nothing is launched.
            CallRoomGuard.helper.getTopActivity()?.run {
                startActivity(Intent(this, TdqyActivity::class.java).apply {
                    putExtra("key_param", param)
                })
            }
        }
    }
    override fun showGlobalDialog(type: Int, vararg dialogData: Any) {
    }

    override fun onTdqyEntrance(info: MatchQueueInfo) {
        updateRemain(info)
        matchingList.clear()
        matchingList.addAll(info.matchingList.orEmpty())
        // Passes null to e on the handler before the cursors and pool are reset, so no earlier
        // loop block reads the new list with old cursors.
        handler.e(null)
        listIndex = 0
        danmuListIndex = 0
        viewPoolList.run {
            clear()
            addAll(seatViews)
        }
        // Both loops index into matchingList without a size check, so they start only when it has
        // entries.
        if (matchingList.isEmpty()) return
        showRandomSeats(2)
        showNextDanmu()
    }

    private fun bindSeat(seat: TdqySeatView, startIndex: Int) {
        seat.indexView = startIndex
        seat.listener = this
    }

    private fun showRandomSeats(count: Int) {
        // A count of 1 still fills two seats, so rounds of 2, 3 and 1 fill 2, 3 and 2 seats.
        repeat(if (count == 1) 2 else count) {
            // Picks the target seat at random from the free pool; that seat stays out of the pool
            // until onSeatHidden returns it.
            val randomIndex = Random().nextInt(viewPoolList.size)
            val view = viewPoolList.removeAt(randomIndex)
            // Reads then advances the cursor; with 3 entries and listIndex 2, entry 2 is shown and
            // listIndex goes 3 → 0.
            val info = matchingList[listIndex++]
            if (listIndex >= matchingList.size) {
                listIndex = 0
            }
            view.setAvatars(info.maleAvatar, info.femaleAvatar)
        }
        // The block passed to c schedules the next round with a count computed from this round's
        // count.
        val block: (Int) -> Unit = { c -> showRandomSeats(c) }
        handler.c({
            // seats shown per round cycle 2 -> 3 -> 1 -> 2
            val count = if (count == 2) 3 else if (count == 3) 1 else 2
            block(count)
        }, 3000)
    }

    private fun showNextDanmu() {
        // Same wrap rule as the seat cursor, so messages repeat through the list in order.
        val nextInfo = matchingList[danmuListIndex++]
        if (danmuListIndex >= matchingList.size){
            danmuListIndex = 0
        }

        val matchMessage = MatchMessage(nextInfo)
        danmuView?.addMessage(matchMessage)
        val block: () -> Unit = {showNextDanmu()}
        // Passes a block to c that runs showNextDanmu again, keeping the danmu loop going.
        handler.c({ block() }, 2000)
    }

    override fun didReceivedNotification(id: Int, vararg objects: Any?) {
        super.didReceivedNotification(id, *objects)
        when (id){
            R.id.EVENT_ON_1V1_PAGE_CHANGE -> {
                // The first argument must be a Boolean; any other payload ignores the event.
                val isOpen = objects.firstOrNull() as? Boolean ?: return
                if (isOpen)
                    finish()
            }
            2295 -> {
                val eventInfo = objects.firstOrNull() as? MessageEntity ?: return
                val subType = eventInfo.signalBody?.subtype ?: return
                // Stops any running countdown and restores the idle or exhausted image by
                // remainCount, as updateRemain does.
                if (subType == "1000006") {
                    countDownTimer?.run {
                        if (isCountDownning)
                            cancel()
                    }
                    matchingText?.text = ""
                    if (remainCount > 0)
                        ImageHelper.displayUrl(
                            matchingImage,
                            "https://cdn.example/static/fix/sc/qx_luck_pair_v2.webp"
                        )
                    else
                        ImageHelper.displayUrl(
                            matchingImage,
                            "https://cdn.example/static/fix/sc/qx_luck_pair_fail_1@3x.png"
                        )
                }
            }
            2319 -> {
                // Reloads entrance data, which re-runs onTdqyEntrance and restarts both loops from
                // index 0.
                matchController.loadTdqyEntrance()
            }
            else -> {}
        }
    }

    private fun findViews() {
        findViewById<SimpleDraweeView>(R.id.sdv_background)?.let {
            ImageHelper.displayUrl(
                it,
                "https://cdn.example/static/fix/sc/qx_luck_pair_bg.webp"
            )
        }
        findViewById<View>(R.id.iv_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_tips)?.movementMethod = ScrollingMovementMethod.getInstance()
        matchingImage = findViewById<SimpleDraweeView>(R.id.sdv_matching)?.apply {
            ImageHelper.displayUrl(
                this,
                "https://cdn.example/static/fix/sc/qx_luck_pair_v2.webp"
            )
            setOnClickListener(this@TdqyActivity)
        }
        matchingText = findViewById<TextView>(R.id.tv_matching)
        numTips = findViewById<TextView>(R.id.tv_num_tips)
        danmuView = findViewById<DanmuView>(R.id.danmu_view)?.apply {
            // Sets maxCount on DanmuController itself, not on this view.
            DanmuController.maxCount = 8000
            danmuInterface = ZendaVoFactory(this@TdqyActivity, this)
            danmuInterface?.run { setDanmuInterface(this) }
            setDanmuConfig(
                DanmuView.DanmuBounds().apply {
                startX = 2
                endX = DensityUtils.dpToPx(this@TdqyActivity, 30f)
                lane = 1
            })
        }

        // Each seat is added at its own index and bound with the same number, keeping
        // seatViews[indexView] in step with onSeatHidden.
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no0).apply {
            seatViews.add(0, this)
        }, 0)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no1).apply {
            seatViews.add(1, this)
        }, 1)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no2).apply {
            seatViews.add(2, this)
        }, 2)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no3).apply {
            seatViews.add(3, this)
        }, 3)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no4).apply {
            seatViews.add(4, this)
        }, 4)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no5).apply {
            seatViews.add(5, this)
        }, 5)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no6).apply {
            seatViews.add(6, this)
        }, 6)
        bindSeat(findViewById<TdqySeatView>(R.id.sv_no7).apply {
            seatViews.add(7, this)
        }, 7)

        // Runs after all seats are bound, so onTdqyEntrance can copy a full seatViews into the
        // pool.
        matchController.loadTdqyEntrance()
        PingbackReporter.sendPageShow("fate_play")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.sdv_matching -> {
                PingbackReporter.sendClick("fate_play", "heart", "clk")
                // Login is checked before the remaining count, so a logged-out user is sent to
                // login even with zero attempts.
                if (!ServiceConfig.getInstance().accountModule().isLoggedIn()) {
                    ServiceConfig.getInstance().routeModule().startLogin(this)
                    return
                }
                // Uses the cached count from the last entrance or match response; no request is
                // sent at zero.
                if (remainCount <= 0) {
                    ToastHelper.showText("今日匹配已达上限，明天再来续缘吧~")
                    return
                }
                matchController.requestMatching()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tdqy)
        StatusBarUtil.setStatusBarColor(this, R.color.white)
        findViews()
        registerNotifications()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterNotifications()
        // The presenter is told to exit matching before the timer is stopped and null is passed to
        // e on the handler.
        matchController.exitMatching()
        countDownTimer?.run {
            if (isCountDownning)
                cancel()
        }
        handler.e(null)
    }

    private fun registerNotifications() {
        NotificationCenter.getInstance().run {
            // map is used only for its side effect of adding one observer per id.
            notificationIds.map { id ->
                addObserver(this@TdqyActivity, id)
            }
        }
    }

    override fun onMatchRequested(info: MatchQueueInfo) {
        // The limit toast appears only when the count drops from positive to zero, not on every
        // exhausted response.
        if (this.remainCount > 0 && info.residualFreeCount <= 0) {
            ToastHelper.showText("今日匹配已达上限，明天再来续缘吧~")
        }
        updateRemain(info)
        // When no attempts remain, updateRemain has already shown the exhausted image, so no
        // countdown starts.
        if (info.residualFreeCount <= 0)
            return
        countDownTimer?.run {
            if (isCountDownning)
                cancel()
        }
        matchingText?.text = "配对中${info.waitingTime}s"
        ImageHelper.displayUrl(
            matchingImage,
            "https://cdn.example/static/fix/sc/qx_luck_pairing@3x.png"
        )
        // Converts seconds to milliseconds; a waitingTime of 15 gives 15000 ms with a 1000 ms
        // tick.
        val ms = (info.waitingTime.toLong() * 1000)
        countDownTimer = object : CountDownTimer2(ms, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the seconds, so 14500 ms left shows 14s.
                matchingText?.text = "配对中${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                matchingText?.text = "配对失败"
                ImageHelper.displayUrl(
                    matchingImage,
                    "https://cdn.example/static/fix/sc/qx_luck_pair_fail@3x.png"
                )
                // Passes c a block that clears the failure text and image back to the idle state,
                // together with the value 3000.
                handler.c({
                    matchingText?.text = ""
                    ImageHelper.displayUrl(
                        matchingImage,
                        "https://cdn.example/static/fix/sc/qx_luck_pair_v2.webp"
                    )
                    }, 3000)
            }
        }.apply {
            start()
        }
    }

    private fun unRegisterNotifications() {
        NotificationCenter.getInstance().run {
            notificationIds.map { id ->
                removeObserver(this@TdqyActivity, id)
            }
        }
    }

    /**
     * Caches the count and redraws the counter text and button image; it also clears the matching
     * text.
     */
    private fun updateRemain(info: MatchQueueInfo) {
        remainCount = info.residualFreeCount
        numTips?.text = "剩余${info.residualFreeCount}次"
        matchingText?.text = ""
        if (info.residualFreeCount > 0)
            ImageHelper.displayUrl(
                matchingImage,
                "https://cdn.example/static/fix/sc/qx_luck_pair_v2.webp"
            )
        else
            ImageHelper.displayUrl(
                matchingImage,
                "https://cdn.example/static/fix/sc/qx_luck_pair_fail_1@3x.png"
            )
    }

    override fun onSeatHidden(indexView: Int) {
        val seat = seatViews[indexView]
        // The contains check stops a seat that is hidden twice from entering the pool twice, which
        // would let one seat be picked twice in a round.
        if (!viewPoolList.contains(seat))
            viewPoolList.add(seat)
    }
}
