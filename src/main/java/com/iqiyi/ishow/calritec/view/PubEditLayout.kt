/*
 * Builds a vertical edit area from an inflated layout and routes touches on its touch area to the
 * keyboard: a tap shows the keyboard for the edit field and a drag hides it. downX, downY and
 * moved carry the gesture's state from ACTION_DOWN to ACTION_UP.
 */
package com.iqiyi.ishow.calritec.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.iqiyi.ishow.liveroom.R
import kotlin.math.abs
import app.util4.MediaUtils

class PubEditLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defAttrStyle: Int = 0
) : LinearLayout(context, attrs, defAttrStyle) {

    private var downX = 0F
    private var downY = 0F
    private var moved = false
    /**
     * How far in pixels a finger may travel before the gesture counts as a drag. It is read from
     * ViewConfiguration on first use.
     */
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private var publishET: AppCompatEditText? = null

    fun getPublishET() = publishET

    fun setPublishET(publishET: AppCompatEditText?) {
        this.publishET = publishET
    }

    init {
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        removeAllViews()
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_publish_edit, this)
        publishET = findViewById(R.ViewIds.et_publish)
        val touchArea = findViewById<View>(R.ViewIds.input_touch_area)
        touchArea?.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Either axis past the slop marks a drag, for example a 30 px horizontal move
                    // against a slop of 24. Once set, moved stays true until the next ACTION_DOWN.
                    if (abs(downX - event.x) > touchSlop || abs(downY - event.y) > touchSlop) {
                        moved = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (moved) {
                        MediaUtils.hideKeyboard(publishET)
                    } else {
                        MediaUtils.showKeyboard(publishET)
                    }
                }
            }
            // Returning true consumes every event, so the touch area gets the whole gesture and
            // its own click handling never runs.
            true
        }

    }
}
