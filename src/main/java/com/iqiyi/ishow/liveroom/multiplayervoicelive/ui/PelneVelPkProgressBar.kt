/*
 * Draws the red-versus-blue team battle bar. `updateSegment` is the entry point: it stores the
 * segment's action link and the two weapon descriptions, chooses `showPreparing`, `showOngoing` or
 * `showEnded` by the segment code, then writes both scores and refreshes the join labels. One
 * `CountDownTimer2`, held in `countDownTimer`, drives the state label; the preparing and ended
 * states cancel it, and the ongoing state restarts it only on a large time drift. `onClick` sends
 * taps to `requestJoin`, to `ActionRouter` for the stored link, or to `listener.onShowTips` with
 * the stored weapon description, so those taps do nothing until `updateSegment` has run.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment
import com.iqiyi.ishow.liveroom.R

import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.log10.TextFormat
import app.util4.CountDownTimer2
import app.util4.ToastHelper
import image3.ImageHelper
import lantaren.ui.DialogHelper

import java.text.SimpleDateFormat
import java.util.TimeZone

class PelneVelPkProgressBar : ConstraintLayout, View.OnClickListener {
    private val redWave: WaveView
    private val blueWave: WaveView
    private val redWeaponSdv: SimpleDraweeView
    private val blueWeaponSdv: SimpleDraweeView
    private val redJoinStateTV: TextView
    private val blueJoinStateTV: TextView
    private val redWeaponLevelTV: TextView
    private val blueWeaponLevelTV: TextView
    private val redScoreTV: TextView
    private val blueScoreTV: TextView
    private val battleStateTV: TextView

    /**
     * Receives join requests and weapon tooltips; while it is null, both are dropped without
     * notice.
     */
    var listener: OnActionListener? = null
    /**
     * 当前阶段连接
     */
    private var actionStr: String? = null
    private var redWeaponDesc: String? = null
    private var blueWeaponDesc: String? = null
    /**
     * In milliseconds: a fresh `timeLeft` that differs from the running timer by less than this
     * keeps the current countdown.
     */
    private val timeThreshold = 3000//接受校准时间

    /**
     * At most one timer is kept; `startCountDown` cancels the old one before replacing it.
     */
    private var countDownTimer: CountDownTimer2? = null

    /**
     * Formats a millisecond count as minutes:seconds, e.g. 90000 gives "01:30". UTC keeps the
     * device zone offset out of the result. "mm" wraps at an hour, so 3600000 shows "00:00".
     */
    private val simpleDataFormat by lazy {
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    companion object

    interface OnActionListener {
        fun onRequestJoin(redGroup: Boolean)
        fun onShowTips(tips: String, attachView: View)
    }

    /** OnActionListener under the name that app/battle/PelneVelComponent implements. */
    interface Listener : OnActionListener

    /**
     * Takes only the `Listener` subtype, while the property itself accepts any `OnActionListener`.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        inflate(context, R.layout.layout_group_battle_pk_progress_bar, this)
        redWave = findViewById(R.id.wv_bg_red_group_weapon)
        blueWave = findViewById(R.id.wv_bg_blue_group_weapon)
        redWeaponSdv = findViewById(R.id.sdv_red_group_weapon)
        blueWeaponSdv = findViewById(R.id.sdv_blue_group_weapon)
        redJoinStateTV = findViewById(R.id.tv_red_group_join_state)
        blueJoinStateTV = findViewById(R.id.tv_blue_group_join_state)
        redWeaponLevelTV = findViewById(R.id.tv_red_weapon_level)
        blueWeaponLevelTV = findViewById(R.id.tv_blue_weapon_level)
        redScoreTV = findViewById(R.id.tv_red_group_score)
        blueScoreTV = findViewById(R.id.tv_blue_group_score)
        battleStateTV = findViewById(R.id.tv_group_battle_state)
        findViewById<View>(R.id.space_red_group_click_area)
            ?.setOnClickListener(this)
        findViewById<View>(R.id.space_blue_group_click_area)
            ?.setOnClickListener(this)
        findViewById<View>(R.id.space_about_click_area)?.setOnClickListener(this)
    }

    fun requestJoin(redGroup: Boolean) {
        // Seat index 0 may not join a team: a toast is shown and nothing is forwarded.
        if (LiveRoomState.getInstance().segmentIndex == 0) {
            ToastHelper.showText("“主持人不支持加入战队”")
            return
        }
        // If the dialog helper intercepts, the listener is not called.
        if (DialogHelper.shouldIntercept(context)) return
        listener?.onRequestJoin(redGroup)
    }



    /**
     * Both groups must be non-null, which `updateSegment` checks first. A null `weaponStat` or
     * icon URL falls back to a fixed text or image. Weapon taps are enabled again here, and the
     * countdown is handed to `startCountDown`, which may keep the running timer.
     */
    fun showOngoing(data: PelneVelSegment) {
        redWeaponLevelTV.text = data.redBattleGroup!!.weaponStat ?: "未激活"
        blueWeaponLevelTV.text = data.blueBattleGroup!!.weaponStat ?: "未激活"
        redWave.setProgress(
            calcProgress(
                data.redBattleGroup!!.charm,
                data.redBattleGroup!!.getMinCharmInt(), data.redBattleGroup!!.getMaxCharmInt()
            )
        )
        blueWave.setProgress(
            calcProgress(
                data.blueBattleGroup!!.charm, data.blueBattleGroup!!.getMinCharmInt(),
                data.blueBattleGroup!!.getMaxCharmInt()
            )
        )
        ImageHelper.displayUrl(
            redWeaponSdv,
            data.redBattleGroup?.weaponIconUrl ?: "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/ic_weijihuo_left@2x.png"
        )
        ImageHelper.displayUrl(
            blueWeaponSdv,
            data.blueBattleGroup?.weaponIconUrl ?: "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/ic_weijihuo_right@2x.png"
        )

        redWeaponSdv.setOnClickListener(this)
        blueWeaponSdv.setOnClickListener(this)
        startCountDown(data.timeLeft)

    }

    /**
     * 展示大乱斗结束状态下的信息
     */
    fun showEnded(data: PelneVelSegment) {
        // The timer is cancelled only while it is running, so the "ended" text cannot be
        // overwritten by a late tick.
        if (countDownTimer != null && countDownTimer!!.isCountDownning()!!) {
            countDownTimer?.cancel()
        }
        battleStateTV.setTextColor(Color.parseColor("#fff0ad"))
        battleStateTV.text = "已结束"
        redWave.setProgress(0f)
        blueWave.setProgress(0f)
        // The branches below set the final pair: red 10 against blue 5 gives red victory and blue
        // defeat; 5 against 10 gives the reverse; a tie gives a draw image to both.
        var redWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/draw_weapon@2x.png"
        var blueWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/defeat_weapon@2x.png"
        if (data.redBattleGroup!!.charm > data.blueBattleGroup!!.charm) {
            redWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/victory_weapon@2x.png"
        } else if (data.redBattleGroup!!.charm < data.blueBattleGroup!!.charm) {
            redWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/defeat_weapon@2x.png"
            blueWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/victory_weapon@2x.png"
        } else {
            blueWeaponPic = "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/draw_weapon@2x.png"
        }
        ImageHelper.displayUrl(
            redWeaponSdv,
            redWeaponPic
        )
        ImageHelper.displayUrl(
            blueWeaponSdv,
            blueWeaponPic
        )

        // Weapon tooltips are disabled once the battle is over.
        redWeaponSdv.setOnClickListener(null)
        blueWeaponSdv.setOnClickListener(null)
    }


    fun updateJoinState() {
        // Every call first resets both labels to the joinable text and makes them clickable, so a
        // user who leaves a seat becomes joinable again.
        redJoinStateTV.text = "加入"
        blueJoinStateTV.text = "加入"
        redJoinStateTV.setOnClickListener(this)
        blueJoinStateTV.setOnClickListener(this)
        // Without the role flag or any seats, both teams stay joinable.
        if (!ServiceConfig.getInstance().conSource.userRoles) return
        if (LiveRoomState.getInstance().micList.isNullOrEmpty()) return
        val userId =
            TextFormat.parseLongOrZero(ServiceConfig.getInstance().conSource.userId)
        var microIndex = -1
        // The loop does not stop at the first match, so the last seat holding the user's id wins;
        // if no seat matches, `microIndex` stays -1 and both labels stay joinable.
        LiveRoomState.getInstance().micList.forEachIndexed { index, micInfo ->
            if (micInfo != null && userId == micInfo.userId) {
                microIndex = index
            }
        }
        // 麦位1-4对应红队，5-8对应蓝队
        if (microIndex in 1..4) {
            redJoinStateTV.text = "已加入"
            redJoinStateTV.setOnClickListener(null)
        } else if (microIndex in 5..8) {
            blueJoinStateTV.text = "已加入"
            blueJoinStateTV.setOnClickListener(null)
        }
    }


    /**
     * 展示大乱斗准备状态下的信息
     */
    fun showPreparing(data: PelneVelSegment) {
        redWeaponLevelTV.text = data.redBattleGroup!!.weaponStat ?: "未激活"
        blueWeaponLevelTV.text = data.blueBattleGroup!!.weaponStat ?: "未激活"
        // The preparing state stops any running countdown, shows a fixed label and empty waves,
        // and turns weapon taps off.
        if (countDownTimer != null && countDownTimer!!.isCountDownning()!!) {
            countDownTimer?.cancel()
        }
        battleStateTV.setTextColor(Color.parseColor("#fff0ad"))
        battleStateTV.text = "准备中"
        redWave.setProgress(0f)
        blueWave.setProgress(0f)
        ImageHelper.displayUrl(
            redWeaponSdv,
            "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/ic_weijihuo_left@2x.png"
        )
        ImageHelper.displayUrl(
            blueWeaponSdv,
            "http://www.iqiyipic.com/ppsxiu/fix/sc/tuanzhan/ic_weijihuo_right@2x.png"
        )
        redWeaponSdv.setOnClickListener(null)
        blueWeaponSdv.setOnClickListener(null)
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(timeLeft: Long) {
        // A running timer is kept if the new time is close to it. For example, `timeLeft` 120
        // (120000 ms) against `leftTime` 118500 is a gap of 1500, so it returns; against 110000
        // the gap is 10000, so the timer is cancelled and restarted.
        if (countDownTimer != null && countDownTimer!!.isCountDownning()!!) {
            if (!isTimeGapExceeded(
                    timeLeft * 1000,
                    countDownTimer!!.leftTime!!
                )
            ) return
            countDownTimer?.cancel()
        }
        battleStateTV.setTextColor(Color.parseColor("#fff0ad"))
        // The first value is written at once, before the first tick arrives.
        battleStateTV.text = simpleDataFormat.format(timeLeft * 1000)

        countDownTimer =
            object : CountDownTimer2(timeLeft * 1000, 1000) {

                override fun onFinish() {
                    battleStateTV.text = "00:00"
                    battleStateTV.setTextColor(Color.parseColor("#ff2400"))
                }

                override fun onTick(millisUntilFinished: Long) {
                    battleStateTV.text =
                        simpleDataFormat.format(millisUntilFinished)
                    // Above one minute the text uses the normal colour; at 60000 ms or less it
                    // switches to the alert colour, which `onFinish` also uses.
                    if (millisUntilFinished > 60 * 1000L) battleStateTV.setTextColor(
                        Color.parseColor(
                            "#fff0ad"
                        )
                    ) else battleStateTV.setTextColor(Color.parseColor("#ff2400"))

                }

            }.start()
    }

    fun updateSegment(data: PelneVelSegment?) {
        // If either group is missing, nothing is updated, including the stored link and
        // descriptions.
        if (data?.redBattleGroup == null || data.blueBattleGroup == null) return
        actionStr = data.getActionStr()
        redWeaponDesc = data.redBattleGroup?.weaponDesc
        blueWeaponDesc = data.blueBattleGroup?.weaponDesc
        // 100：准备中，200：进行中，300：已结束
        when (data.currentSegment) {
            100 -> {
                showPreparing(data)
            }
            200 -> {
                showOngoing(data)
            }
            300 -> {
                showEnded(data)
            }
        }
        redScoreTV.text = data.redBattleGroup!!.charm.toString()
        blueScoreTV.text = data.blueBattleGroup!!.charm.toString()

        updateJoinState()
    }

    /**
     * Maps charm into the group's min..max range. For example, charm 150 with min 100 and max 200
     * gives 0.5. Charm ≤ 0 or max ≤ 0 gives 0. The result is not clamped, so charm 250 gives 1.5.
     */
    fun calcProgress(charm: Int, minCharm: Int, maxCharm: Int): Float {
        return if (charm > 0 && maxCharm > 0) (charm - minCharm).toFloat() / (maxCharm - minCharm) else 0f
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.space_red_group_click_area, R.id.tv_red_group_join_state -> {
                requestJoin(true)
            }
            R.id.space_blue_group_click_area, R.id.tv_blue_group_join_state -> {
                requestJoin(false)
            }
            R.id.space_about_click_area -> {
                // Does nothing until a segment has supplied an action string.
                actionStr?.apply {
                    ActionRouter.getInstance().handleAction(
                        context,
                        this
                    )
                }
            }
            // Weapon images get this listener only in the ongoing state; their descriptions come
            // from the latest segment.
            R.id.sdv_red_group_weapon -> {
                redWeaponDesc?.apply {
                    listener?.onShowTips(this, v)
                }
            }

            R.id.sdv_blue_group_weapon -> {
                blueWeaponDesc?.apply {
                    listener?.onShowTips(this, v)
                }
            }
        }

    }

    fun isTimeGapExceeded(remainTime: Long, leftTime: Long): Boolean {
        // Absolute difference, with both values in milliseconds; a gap of exactly 3000 counts as
        // exceeded.
        val gap = if (remainTime > leftTime) remainTime - leftTime else leftTime - remainTime
        return gap >= timeThreshold
    }
}
