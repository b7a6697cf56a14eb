/*
 * Shows a rating screen for one call after it ends. start() puts the call id into the launching
 * intent and onCreate reads it back. The rating bar sets score and a label. Submitting sends
 * callId and score through CallRepository.gradeCall and closes the screen only when the request
 * succeeds. Tapping the root area or the close icon, or onTimeout, closes the screen without
 * grading.
 */
package com.iqiyi.melmetor.voip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import analytics.PingbackReporter
import app.base2.BaseTitleBarActivity
import voip.call.CallRepository
import com.badoo.mobile.WeakHandler
import com.iqiyi.melmetor.R
import app.account2.LantaRenDialogs
import app.util4.StatusBarUtil
import app.util4.ToastHelper

class CallSatisfactionSurveyActivity : BaseTitleBarActivity() {
    private var ratingBar: RatingBar? = null
    private var ratingLabel: TextView? = null
    private var submitButton: TextView? = null

    /**
     * Stays empty when the screen was opened without the extra, and is then passed to gradeCall
     * unchanged.
     */
    private var callId:String = ""
    /**
     * Holds whole stars taken from the rating bar and stays 0 until the user moves it.
     */
    private var score:Int = 0
    private var handler:WeakHandler = WeakHandler()

    companion object{
        // Does nothing for a null activity. The extra key here must match the one onCreate reads.
        fun start(activity: Activity?,callId:String){
            activity ?: return
            val intent = Intent(activity,CallSatisfactionSurveyActivity::class.java)
            intent.putExtra("key_param",callId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callId = intent.getStringExtra("key_param") ?: ""
        setContentView(R.layout.activity_call_satisfaction_survey)
        StatusBarUtil.setTransparent(this)
        // 30秒后自动关闭
        handler.c(::onTimeout,30 * 1000L)
        PingbackReporter.sendPageShow("score_pop")
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.e(null)
    }

    override fun registerNotifications() {
    }

    override fun unRegisterNotifications() {}

    override fun showGlobalDialog(type: Int, vararg objects: Any?) {
        LantaRenDialogs.showDialog(this, *objects)
    }

    override fun findViews() {
        ratingBar = findViewById(R.id.rating_bar)
        ratingLabel = findViewById(R.id.tv_rating)
        submitButton = findViewById(R.id.tv_submit)

        ratingBar?.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingChanged(ratingBar, rating, fromUser)
        }
        submitButton?.setOnClickListener { onSubmitClick(it) }
        findViewById<View>(R.id.fl_root).setOnClickListener { onRootClick(it) }
        findViewById<View>(R.id.iv_close).setOnClickListener { onCloseClick(it) }
    }

    /**
     * Only exact ratings of 1 to 5 keep submit enabled. Any other value, such as 0f after clearing
     * or 2.5f on a half-step bar, disables submit and blanks the label. score is set before the
     * check, so 2.5f still stores 2.
     */
    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        submitButton?.isEnabled = true
        score = rating.toInt()
        when (rating) {
            1f -> ratingLabel?.text = "很差"
            2f -> ratingLabel?.text = "较差"
            3f -> ratingLabel?.text = "一般"
            4f -> ratingLabel?.text = "较好"
            5f -> ratingLabel?.text = "非常满意"
            else -> {
                submitButton?.isEnabled = false
                ratingLabel?.text = ""
            }
        }
    }

    private fun onSubmitClick(view: View) {
        // The screen closes only inside the success callback. On failure the server message is
        // shown and the screen stays open so the user can retry.
        CallRepository.getInstance().gradeCall(callId,score){ success,_,msg ->
            if (!success){
                ToastHelper.showText(msg)
            } else {
                ToastHelper.showText("提交成功")
                finish()
            }
        }
        // Sent as soon as the request is issued, whatever the result turns out to be.
        PingbackReporter.sendClick("score_pop","confirm","clk")
    }

    /**
     * Tapping outside the card closes the screen without grading and without a pingback.
     */
    private fun onRootClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
        // Still sent, because finish() does not stop the rest of this method from running.
        PingbackReporter.sendClick("score_pop","close","clk")
    }

    private fun onTimeout(){
        finish()
    }
}
