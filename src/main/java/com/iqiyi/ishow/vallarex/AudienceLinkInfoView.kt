/*
 * Floating card that shows a linked audience member's avatar, their name and an hh:mm:ss timer
 * counting how long they have been linked. When setIsCanMove(true) is set, the card can be
 * dragged. It stays between the screen edges horizontally, and vertically between topMargin and a
 * bottomMargin-sized gap above the bottom. A short tap still counts as a click. onTouchEvent
 * records the start on DOWN and moves the view through setViewPos on MOVE. On UP it stores the
 * spot in the shared savedPosition, which restorePosition applies to any instance.
 */
package com.iqiyi.ishow.vallarex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.Chronometer
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils
import image3.ImageHelper
import kotlin.math.abs
import app.log10.DrawableUtils

class AudienceLinkInfoView @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null,defStyle: Int=0) :RelativeLayout(context,attrs,defStyle) {
    /**
     * View x at touch down; with mOriY and the raw finger coordinates it anchors the drag offset.
     */
    var mOriX =0f

    var mOriY = 0f

    var mOriRawX = 0f

    var mOriRawY = 0f

    /**
     * Wall-clock time of the last touch down, used to measure tap duration; reset to 0 after a
     * click.
     */
    var mLastTouchDownTime = 0L

    private var isCanMove = false


    companion object {

        // 备战还是在麦上都保持用户拖动的位置，再退出界面重进或者切换备战和上麦视图后 悬浮按钮需要还原到目前位置

        private var savedPosition: Pair<Float, Float>? = null
    }

    /**
     * Milliseconds a touch may last and still count as a tap.
     */
    val TOUCH_TIME_THRESHOLD = 300

    /**
     * Compared against raw coordinates, so this is 20 pixels, not dp.
     */
    val TOUCH_DISTANCE_THRESHOLD = 20

    val screenHeight = DensityUtils.getScreenHeight(context)

    val screenWidth = DensityUtils.getScreenWidth(context)

    /**
     * Vertical drag range is [topMargin, screenHeight - height - bottomMargin], all in pixels.
     */
    var topMargin = DensityUtils.dip2px(context,65f)

    var bottomMargin = DensityUtils.dip2px(context,255f)

    var iconSDV: SimpleDraweeView

    var nameTV: TextView

    var timeTV: Chronometer






    init {
        LayoutInflater.from(context).inflate(R.layout.view_audience_link_info,this,true)
        iconSDV = findViewById(R.id.sdv_user_icon)
        nameTV = findViewById(R.id.tv_user_name)
        timeTV = findViewById(R.id.tv_link_time)

        background = DrawableUtils.createSolidGradient(
                null,
                DensityUtils.dip2px(context,18f),
                Color.parseColor("#99000000"),
        )

        // 连麦时长计时器
         timeTV.setOnChronometerTickListener { chronometer ->
             val time = SystemClock.elapsedRealtime() - chronometer.base
             // Example: time 3,725,000 ms gives hh 1, mm (3,725,000 - 3,600,000) / 60,000 = 2, ss
             // (125,000 - 120,000) / 1000 = 5, shown as 01:02:05.
             val hh = (time / (60 * 60 * 1000)).toInt()
             val mm = ((time - hh * 60 * 60 * 1000) / (60 * 1000)).toInt()
             val ss = ((time - hh * 60 * 60 * 1000 - mm * 60 * 1000) / 1000).toInt()
             // Values under 10 get a leading zero; hours of 100 or more print all their digits.
             val hhStr = (if (hh < 10) "0$hh" else hh).toString()
             val mmStr = (if (mm < 10) "0$mm" else mm).toString()
             val ssStr = (if (ss < 10) "0$ss" else ss).toString()
             chronometer.text = "$hhStr:$mmStr:$ssStr"
         }
    }

    fun setIsCanMove(isCanMove: Boolean) {
        this.isCanMove = isCanMove
    }

    private fun setViewPos(ev: MotionEvent) {
        // New x is the start x plus the finger's raw movement, e.g. mOriX 100 and raw x moving
        // from 50 to 80 gives 130, then clamped to [0, screenWidth - width].
        var newX = mOriX + ev.rawX - mOriRawX
        if (newX < 0) newX = 0f
        newX = if (newX >= (screenWidth - width)) (screenWidth - width).toFloat() else newX
        var newY = mOriY + ev.rawY - mOriRawY
        if (newY < topMargin) newY = topMargin.toFloat()
        // The bottom clamp runs after the top clamp, so on a screen too short for both margins the
        // bottom limit wins.
        newY = if (newY > (screenHeight - height - bottomMargin)) (screenHeight - height - bottomMargin).toFloat() else newY
        x = newX
        y = newY
    }

    fun restorePosition() {
        savedPosition?.let {
            x = it.first
            y = it.second
        }
    }

    fun bindUser(icon:String,name:String,time:Long){
        ImageHelper.displayUrl(iconSDV,icon)
        nameTV.text = name
        // Base is set in the past by time ms, so time 90,000 makes the timer start at 00:01:30.
        timeTV.base = SystemClock.elapsedRealtime() - time
        timeTV.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When dragging is off, touches get the default RelativeLayout handling.
        if (!isCanMove) {
            return super.onTouchEvent(event);
        }
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mOriX = x
                mOriY = y
                mOriRawX = event.rawX
                mOriRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
                // savedPosition is shared by all instances and updated on every release, so
                // restorePosition goes back to where the last drag ended.
                if (savedPosition == null) savedPosition = Pair(x, y)
            }
            MotionEvent.ACTION_MOVE -> setViewPos(event)
            MotionEvent.ACTION_UP -> {
                savedPosition = Pair(x, y)
                // A tap means under 300 ms and under 20 px on both axes; UP does not call
                // setViewPos, so the view stays where the last MOVE put it.
                if (System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD
                    && abs(event.rawX - mOriRawX) < TOUCH_DISTANCE_THRESHOLD
                    && abs(event.rawY - mOriRawY) < TOUCH_DISTANCE_THRESHOLD
                ) {
                    mLastTouchDownTime = 0
                    performClick()
                }
            }
        }
        // Consuming every event while movable keeps the rest of the gesture coming to this view.
        return true
    }
}
