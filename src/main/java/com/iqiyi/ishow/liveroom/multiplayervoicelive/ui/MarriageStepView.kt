/*
 * Shows four marriage steps as text pills joined by three lines and highlights the steps the
 * segment data marks current. The constructor reads style attributes, inflates the layout and
 * paints every step unselected. It then loads segments from LiveRoomState through refreshSteps.
 * That path and didReceivedNotification both end in bindSegments, which maps list positions 0 to 3
 * onto the four TextViews through applyStepStyle. Notifications reach the view only while it is
 * attached to a window, and it reloads from room state each time it becomes visible.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.account2.LiveRoomState
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene
import com.iqiyi.ishow.beans.multiPlayer.MarriageSegment
import com.iqiyi.ishow.liveroom.R

/**
 * desc   : 多人直播「结亲」四步骤视图
 *
 * 通过通知中心（930010、940004、940005、940006）监听多人直播消息，
 * 在创建及可见时从 [LiveRoomState] 取 [MarriageSegment] 列表，并随消息刷新。
 */
class MarriageStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NotificationCenter.Observer {

    /**
     * Notification ids registered on attach and removed on detach. Of these, only the first is
     * filtered by subType in didReceivedNotification.
     */
    private val stepSegmentIds = intArrayOf(930010, 940004, 940005, 940006)
    private val step1Text: TextView
    private val step2Text: TextView
    private val step3Text: TextView
    private val step4Text: TextView

    private val line1: View
    private val line2: View
    private val line3: View


    /**
     * Fallback values, each overwritten in init by its styled attribute. The attribute defaults
     * match these except lineHeight, which falls back to 4dp there.
     */
    private var selectedBgColor = Color.parseColor("#ff60c3")
    private var selectedTextColor = Color.WHITE
    private var unselectedTextColor = Color.WHITE
    private var lineColor = Color.parseColor("#33ffffff")
    private var lineHeight = 1

    /**
     * The selected pill is built in code from selectedBgColor with 11dp corners. The unselected
     * pill comes from a drawable resource id, so it is styled by a drawable rather than a colour.
     */
    private val selectedBgDrawable: Drawable
    private val unselectedBgDrawable: Drawable

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MarriageStepView, defStyleAttr, 0)
        selectedBgColor = ta.getColor(R.styleable.MarriageStepView_selecedBgColor, Color.parseColor("#ff60c3"))
        val unsG = ta.getResourceId(
            R.styleable.MarriageStepView_unSelecedBgColor,
            R.drawable.bg_33ffffff_corner_11dp
        )
        selectedTextColor = ta.getColor(R.styleable.MarriageStepView_stepTextSelectedColor, Color.WHITE)
        unselectedTextColor = ta.getColor(R.styleable.MarriageStepView_stepTextunSelectedColor, Color.WHITE)
        lineColor = ta.getColor(R.styleable.MarriageStepView_lineColor, Color.parseColor("#33ffffff"))
        lineHeight = ta.getDimensionPixelOffset(
            R.styleable.MarriageStepView_lineHeight,
            DensityUtils.dpToPx(context, 4f)
        )

        unselectedBgDrawable = context.resources.getDrawable(unsG)
        ta.recycle()

        setWeightSum(5f)
        gravity = Gravity.CENTER_VERTICAL
        // Inflates into this LinearLayout itself, so the findViewById calls below must run after
        // this line.
        inflate(context, R.layout.layout_marriage_step_view, this)

        step1Text = findViewById(R.id.tv_step_1)
        step2Text = findViewById(R.id.tv_step_2)
        step3Text = findViewById(R.id.tv_step_3)
        step4Text = findViewById(R.id.tv_step_4)

        line1 = findViewById(R.id.view_line_1)
        line2 = findViewById(R.id.view_line_2)
        line3 = findViewById(R.id.view_line_3)

        selectedBgDrawable = DrawableUtils.createSolidGradient(
            null,
            DensityUtils.dpToPx(context, 11f),
            selectedBgColor
        )

        // Every step starts unselected until segment data arrives. The line heights are written
        // straight into the inflated layout params while still in the constructor, before the
        // first layout.
        step1Text.background = unselectedBgDrawable
        step2Text.background = unselectedBgDrawable
        step3Text.background = unselectedBgDrawable
        step4Text.background = unselectedBgDrawable
        step1Text.setTextColor(unselectedTextColor)
        step2Text.setTextColor(unselectedTextColor)
        step3Text.setTextColor(unselectedTextColor)
        step4Text.setTextColor(unselectedTextColor)
        line1.setBackgroundColor(lineColor)
        line2.setBackgroundColor(lineColor)
        line3.setBackgroundColor(lineColor)
        line1.layoutParams.height = lineHeight
        line2.layoutParams.height = lineHeight
        line3.layoutParams.height = lineHeight

        refreshSteps()
    }

    /**
     * Reads the segment list from the current LiveRoomState room item. A missing room item, or a
     * null or empty list, leaves the views as they are rather than clearing them.
     */
    fun refreshSteps() {
        val roomItem: LiveRoomInfoItem = LiveRoomState.getInstance().getRoomItem() ?: return
        val segmentList = roomItem.allSegmentList
        if (segmentList != null && segmentList.isNotEmpty()) {
            bindSegments(segmentList)
        }
    }

    /**
     * Sets both background and text colour every time, so a step that was current is reset once
     * new data marks it not current.
     */
    fun applyStepStyle(textView: TextView, desc: String, isCurrent: Boolean) {
        textView.text = desc
        textView.background = if (isCurrent) selectedBgDrawable else unselectedBgDrawable
        textView.setTextColor(if (isCurrent) selectedTextColor else unselectedTextColor)
    }

    /**
     * Maps index 0 to step1Text through index 3 to step4Text. Entries past four are ignored. With
     * only two entries, steps 3 and 4 keep their previous text and style.
     */
    fun bindSegments(segmentList: List<MarriageSegment>) {
        for (i in segmentList.indices) {
            when (i) {
                0 -> applyStepStyle(step1Text, segmentList[i].desc, segmentList[i].current)
                1 -> applyStepStyle(step2Text, segmentList[i].desc, segmentList[i].current)
                2 -> applyStepStyle(step3Text, segmentList[i].desc, segmentList[i].current)
                3 -> applyStepStyle(step4Text, segmentList[i].desc, segmentList[i].current)
            }
        }
    }

    /**
     * Both branches need args[0] to be a ChatMessageVoiceLiveScene carrying a non-empty
     * allSegmentList before they bind. Otherwise the message is dropped and the display stays as
     * it is.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            // 930010 只处理 subType 为 marriage 的消息
            930010 -> {
                if (args.isEmpty() || args[0] !is ChatMessageVoiceLiveScene) return
                val chatMessage = args[0] as? ChatMessageVoiceLiveScene
                val opInfo = chatMessage?.opInfo as? ChatMessageVoiceLiveScene.OpInfo
                // TextUtils.equals treats a null subType as not equal to marriage, so a message
                // without opInfo or subType returns here.
                if (!TextUtils.equals(opInfo?.subType, "marriage")) {
                    return
                }
                val segmentList = opInfo?.allSegmentList
                if (!segmentList.isNullOrEmpty()) {
                    bindSegments(segmentList)
                }
            }
            // These ids skip the subType check and bind any segment list they carry.
            940004,
            940005,
            940006 -> {
                if (args.isEmpty() || args[0] !is ChatMessageVoiceLiveScene) return
                val chatMessage = args[0] as? ChatMessageVoiceLiveScene
                val opInfo = chatMessage?.opInfo as? ChatMessageVoiceLiveScene.OpInfo
                val segmentList = opInfo?.allSegmentList
                if (!segmentList.isNullOrEmpty()) {
                    bindSegments(segmentList)
                }
            }
        }
    }

    /**
     * Each id added here is removed in onDetachedFromWindow, so the observer is registered only
     * while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val nc = NotificationCenter.getInstance()
        for (nid in stepSegmentIds) {
            nc.addObserver(this, nid)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val nc = NotificationCenter.getInstance()
        for (nid in stepSegmentIds) {
            nc.removeObserver(this, nid)
        }
    }

    /**
     * Reloads from room state whenever the view turns visible, picking up changes made while it
     * was hidden or detached.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            refreshSteps()
        }
    }
}
