/*
 * Draws a two-side PK bar with a score split, shown as a spacer width and a ProgressBar value, and
 * a countdown. The countdown switches to an effect counter for its last ten seconds and finally to
 * a clickable settlement label. setPkTime starts or corrects a local CountDownTimer2, whose ticks
 * show mm:ss and hand off to showEffectCountDown at ten seconds or less. showSettlementResult,
 * detaching and hiding all cancel that timer. The click listener on pkCountDownText is set once in
 * init, but the label only becomes clickable in showSettlementResult.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.CountDownTimer2
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.pk.view.PKCountDownEffectTextView
import image3.ImageHelper
import java.util.Locale

/**
 * desc   : 多人直播「PK」进度与倒计时条
 */
class MultiLinkPkProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 点击 [pkCountDownText]（如「查看结算」）/ 结算入口 */
    interface SettlementButtonListener {
        /**
         * Called on each click of pkCountDownText, which only showSettlementResult makes
         * clickable.
         */
        fun onSettlementClick()
    }

    private val spaceProgress: View
    private val sparkImage: SimpleDraweeView
    private val countDownLabel: SimpleDraweeView
    private val pkCountDownText: TextView
    private val myScoreText: TextView
    private val oppositeScoreText: TextView
    private val effectText: PKCountDownEffectTextView
    private val progressBar: ProgressBar

    /** 本地 UI 倒计时，由 [setPkTime] 传入的剩余秒数启动 */
    private var countDownTimer: CountDownTimer2? = null
    /**
     * Milliseconds a newly passed time may differ from the running timer before setPkTime restarts
     * it.
     */
    private val toleranceMs = 3000

    var onSettlementButtonListener: SettlementButtonListener? = null

    init {
        inflate(context, R.layout.layout_multi_link_pk_progress_bar, this)
        spaceProgress = findViewById(R.id.space_progress)
        sparkImage = findViewById(R.id.sdv_spark)
        countDownLabel = findViewById(R.id.sdv_count_down_label)
        pkCountDownText = findViewById(R.id.tv_pk_count_down)
        myScoreText = findViewById(R.id.tv_my_score)
        oppositeScoreText = findViewById(R.id.tv_opposite_score)
        effectText = findViewById(R.id.tv_effect)
        progressBar = findViewById(R.id.pb_pk)
        pkCountDownText.setOnClickListener {
            onSettlementButtonListener?.onSettlementClick()
        }

        // Both scores zero give an even 50 percent split at start.
        updateScores(0L, 0L)
        ImageHelper.displayUrl(
            sparkImage,
            "https://cdn.example/live/fix/sc/20191106/pk_001.webp"
        )
        pkCountDownText.isClickable = false
    }

    /**
     * 按 [remainSec] 启动/校正倒计时：≤10s 直接显示特效倒计时；
     * 否则启动 [CountDownTimer2]，正在倒计时且偏差达到容差时重启。
     */
    fun setPkTime(remainSec: Long) {
        countDownLabel.visibility = View.VISIBLE
        pkCountDownText.visibility = View.VISIBLE
        pkCountDownText.isClickable = false
        // With a timer already running, a new time within toleranceMs is ignored. For example,
        // remainSec 12 against 10500 ms left differs by 1500, so the method returns. remainSec 20
        // differs by 9500, so the timer is cancelled and restarted.
        if (countDownTimer?.isCountDownning == true) {
            if (!checkDiff(remainSec * 1000, countDownTimer!!.getLeftTime())) return else countDownTimer?.cancel()
        }
        // Ten seconds or less skips the regular timer and goes straight to the effect counter.
        if (remainSec <= 10) {
            countDownTimer?.cancel()
            showEffectCountDown(remainSec.toInt())
            return
        }
        countDownTimer = object : CountDownTimer2(remainSec * 1000, 1000) {
            override fun onTick(remainTime: Long) {
                // remainTime 65000 gives sec 65, shown as 01:05. At 10 or below the effect counter
                // takes over once: the GONE check blocks repeats, and showEffectCountDown cancels
                // this timer.
                val sec = (remainTime / 1000).toInt()
                pkCountDownText.text = String.format(Locale.CHINA, "%02d:%02d", sec / 60, sec % 60)
                if (10L >= sec && effectText.visibility == GONE) {
                    showEffectCountDown(sec)
                }
            }

            override fun onFinish() {
            }
        }
        countDownTimer!!.start()
    }

    /**
     * 显示「查看结算」并允许点击，取消倒计时。
     */
    fun showSettlementResult() {
        effectText.visibility = GONE
        countDownLabel.visibility = View.GONE
        pkCountDownText.visibility = View.VISIBLE
        pkCountDownText.isClickable = true
        pkCountDownText.text = "查看结算"
        countDownTimer?.cancel()
    }

    /**
     * 刷新双方分数，更新文案与 [ProgressBar] 上「我方占比」
     */
    fun updateScores(myScore: Long, oppositeScore: Long) {
        myScoreText.text = "我方 $myScore"
        oppositeScoreText.text = "$oppositeScore 对方"
        // Both zero would divide by zero, so the split shows half. Otherwise integer division
        // applies, so 30 and 10 give 100*30/40 = 75.
        if (0L == myScore && 0L == oppositeScore) {
            setProgress(50)
        } else {
            setProgress((100 * myScore / (myScore + oppositeScore)).toInt())
        }
    }

    /**
     * 末秒特效数字（[PKCountDownEffectTextView]），隐藏常规倒计时。
     */
    fun showEffectCountDown(sec: Int) {
        // Cancels the timer so no later tick rewrites the hidden mm:ss text.
        countDownTimer?.cancel()
        countDownLabel.visibility = View.GONE
        pkCountDownText.visibility = View.GONE
        effectText.visibility = View.VISIBLE
        effectText.setCount(sec)
    }

    private fun setProgress(percent: Int) {
        // The spacer width follows the percent as a constraint fraction, so 75 becomes 0.75.
        // Reassigning layoutParams applies the change.
        val layoutParams = spaceProgress.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.matchConstraintPercentWidth = percent / 100.0f
        spaceProgress.layoutParams = layoutParams
        progressBar.progress = percent
    }

    /** 从窗口移除后取消倒计时 */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }

    /** 两个剩余时间的绝对差是否达到 [toleranceMs] */
    fun checkDiff(remainTime: Long, leftTime: Long): Boolean {
        // Absolute difference of the two times, both in milliseconds.
        val diff = if (remainTime > leftTime) remainTime - leftTime else leftTime - remainTime
        return diff >= toleranceMs
    }

    /** 不可见时取消本地 UI 倒计时 */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE) {
            countDownTimer?.cancel()
        }
    }
}
