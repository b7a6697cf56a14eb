/*
 * Shows a row of three scene buttons (basic, marriage and team fight, numbered 1, 2 and 3) from
 * one inflated layout, highlights the selected one and reports taps to a listener. A tap never
 * moves the highlight by itself: onClick only passes the last shown scene and the tapped one to
 * OnSceneChangeListener, and the owner must call showScene to move the highlight and update
 * currentScene. applyPkStyle greys out the marriage and team fight buttons during a multi-link PK;
 * it runs once at construction with the state read from LiveRoomState. setSceneIconVisible hides
 * single buttons.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import app.account2.LiveRoomState
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper

class SceneSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private val basicLayout: FrameLayout
    private val marriageLayout: FrameLayout
    private val teamFightLayout: FrameLayout
    private val basicBg: View
    private val marriageBg: View
    private val teamFightBg: View
    private val marriageIcon: SimpleDraweeView
    private val teamFightIcon: SimpleDraweeView
    private val marriageText: TextView
    private val teamFightText: TextView
    /**
     * Receives tap reports; while it is null, taps are ignored.
     */
    var listener: OnSceneChangeListener? = null
    /**
     * Scene last passed to showScene, starting at 1; onClick reports it as the old scene.
     */
    var currentScene = 1

    init {
        inflate(getContext(), R.layout.layout_scene_change, this)
        basicLayout = findViewById(R.id.fl_scene_basic)
        marriageLayout = findViewById(R.id.fl_scene_marriage)
        teamFightLayout = findViewById(R.id.fl_scene_team_fight)
        basicBg = findViewById(R.id.sdv_basic_bg)
        marriageBg = findViewById(R.id.sdv_marriage_bg)
        teamFightBg = findViewById(R.id.sdv_team_fight_bg)
        marriageIcon = findViewById(R.id.sdv_marriage_icon)
        teamFightIcon = findViewById(R.id.sdv_team_fight_icon)
        marriageText = findViewById(R.id.tv_marriage_txt)
        teamFightText = findViewById(R.id.tv_team_fight_txt)
        basicLayout.setOnClickListener(this)
        marriageLayout.setOnClickListener(this)
        teamFightLayout.setOnClickListener(this)
        // The initial grey state comes from the shared room state at inflation, so later PK
        // changes need an explicit applyPkStyle call.
        applyPkStyle(LiveRoomState.getInstance().isMultiLinkPking2)
    }

    fun showScene(scene: Int) {
        // All three highlights are hidden first so at most one stays visible; a value other than
        // 1, 2 or 3 leaves none highlighted but is still stored in currentScene.
        basicBg.visibility = View.GONE
        marriageBg.visibility = View.GONE
        teamFightBg.visibility = View.GONE
        when (scene) {
            1 -> {
                basicBg.visibility = View.VISIBLE
            }
            2 -> {
                marriageBg.visibility = View.VISIBLE
            }
            3 -> {
                teamFightBg.visibility = View.VISIBLE
            }
        }
        currentScene = scene
    }

    /**
     * 根据PK状态 对场景按钮进行变灰
     */
    fun applyPkStyle(isPking: Boolean) {
        // Only the look changes here: the click listeners stay attached, so taps on greyed buttons
        // still reach the listener.
        if (isPking) {
            marriageLayout.setBackgroundResource(R.drawable.bg_40cccccc_radius_8dp)
            teamFightLayout.setBackgroundResource(R.drawable.bg_40cccccc_radius_8dp)
            marriageText.setTextColor(Color.parseColor("#999999"))
            teamFightText.setTextColor(Color.parseColor("#999999"))
            ImageHelper.displayUrl(marriageIcon, "https://img.example/show/fix/sc/ic_jiaoyou_xiangqin_hui.png")
            ImageHelper.displayUrl(teamFightIcon, "https://img.example/show/fix/sc/ic_tuanzhan_hui.png")
        } else {
            marriageLayout.setBackgroundResource(R.drawable.bg_ffedfa_radius_8dp)
            teamFightLayout.setBackgroundResource(R.drawable.bg_edf1ff_radius_8dp)
            marriageText.setTextColor(Color.parseColor("#333333"))
            teamFightText.setTextColor(Color.parseColor("#333333"))
            ImageHelper.displayUrl(marriageIcon, "http://img.example/show/fix/sc/ic_jiaoyou_xiangqin3x.png")
            ImageHelper.displayUrl(teamFightIcon, "https://img.example/show/fix/sc/ic_tuanzhan@3x.png")
        }
    }

    fun setSceneIconVisible(scene: Int, visibility: Boolean) {
        when (scene) {
            1 -> {
                // INVISIBLE rather than GONE keeps the button's space, so the other buttons don't
                // shift; scene numbers other than 1, 2 or 3 are ignored.
                basicLayout.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
            }
            2 -> {
                marriageLayout.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
            }
            3 -> {
                teamFightLayout.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    interface OnSceneChangeListener {
        /**
         * oldScene is currentScene at tap time, and the two may be equal when the shown scene is
         * tapped again.
         */
        fun onSceneChanged(oldScene: Int, scene: Int)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Any view other than the marriage or team fight layouts, including a null view, maps to
        // the basic scene 1.
        var scene = 1
        when {
            id == R.id.fl_scene_marriage -> {
                scene = 2
            }
            id == R.id.fl_scene_team_fight -> {
                scene = 3
            }
        }
        // currentScene is not changed here; the listener decides whether to call showScene.
        listener?.onSceneChanged(currentScene, scene)
    }
}
