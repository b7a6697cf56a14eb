/*
 * Drives one seat of a multi-person voice room on top of AbsMicSeatView, showing avatar, name,
 * hat, head icon, speaking/mute state, gift animations, a pairing selector and battle-mode
 * effects. bindMicInfo is the main entry: it fills the name, seat number and offline tip, derives
 * voicing and mute, sets hat and head icon, and ends in applyMicStatus. applyMicStatus reads the
 * room's battle segment from LiveRoomState to pick badge, effect, harm replay and near-death
 * countdown. Timed follow-ups go through weakHandler with HIDE_WHAT and HARM_WHAT, which
 * onHandleMessage turns back into view changes. resetSeat and resetPelneVel return the views to
 * defaults, and several methods rewrite rootLayout constraints with ConstraintSet.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.DimenUtils
import app.widget.DensityUtils
import app.account2.LiveRoomState
import app.util4.CountDownTimer2
import app.imageresize.NoOpAnimationListener
import app.imageresize.ResizingControllerListener
import image3.ImageHelper
import image3.ImageOptions

class MicSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsMicSeatView(context, attrs, defStyleAttr) {
    /**
     * Shared by every seat: the two message codes tie showHarmEffect and setPelneVelEffect to
     * onHandleMessage.
     */
    companion object {
        val VOICING_URL = "https://img.example/fix/sc/anim_voicing_v2.webp"
        val HIDE_WHAT = 10010
        val HARM_WHAT = 10011

        /**
         * Runs once, when the companion is first initialized, and requests the speaking animation
         * before any seat displays it.
         */
        init {
            ImageHelper.loadImage(null, VOICING_URL, null)
        }
    }

    /**
     * The pairing click area is shown only while a listener is attached, so clearing the listener
     * also hides the tap target.
     */
    var onLoverSelectListener: MicSeatView.OnLoverSelectListener? = null
        set(listener) {
            field = listener
            this.marriageClickArea.setVisibility(if (listener != null) View.VISIBLE else View.GONE)
        }
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var voicingSDV: SimpleDraweeView
    private lateinit var offlineTipTV: TextView
    private lateinit var headIconSDV: SimpleDraweeView
    private lateinit var hatSDV: SimpleDraweeView
    private lateinit var muteStateSDV: SimpleDraweeView
    private lateinit var nameTV: TextView
    private lateinit var marriageSelectSDV: SimpleDraweeView
    private lateinit var marriageSelectTV: TextView
    private lateinit var marriageClickArea: View
    private lateinit var posTV: TextView
    private var weaponSDV: SimpleDraweeView? = null
    private var countDownTimer: CountDownTimer2? = null
    private var nearDeathCountDownTV: TextView? = null
    private var animPelneVelSDV: SimpleDraweeView? = null
    private var animPelneVelTxtSDV: SimpleDraweeView? = null
    private var harmEffectSDV: SimpleDraweeView? = null
    private var lastHarmUrl: String? = null
    /**
     * Stays hidden for status 4 even when asked to show, because that status is drawn by the mute
     * icon instead.
     */
    var voicing: Boolean = false
        set(voicing) {
            if (voicing) {
                val audioStatus = micInfo
                if (audioStatus == null || audioStatus.status != 4) {
                    val url: String = MicSeatView.Companion.VOICING_URL
                    // The view tag holds the last URL given to voicingSDV, so a repeated true does
                    // not reload the animation.
                    if (url !== voicingSDV.tag as? String) {
                        ImageHelper.displayUrl(voicingSDV, url)
                        voicingSDV.tag = url
                    }
                    voicingSDV.setVisibility(View.VISIBLE)
                } else {
                    voicingSDV.setVisibility(View.GONE)
                }
            } else {
                voicingSDV.setVisibility(View.GONE)
            }
            field = voicing
        }
    /**
     * Turning mute on forces voicing off first, so the speaking animation and the mute icon never
     * show together.
     */
    var mute: Boolean = false
        set(mute) {
            if (mute) {
                voicing = false
                muteStateSDV.setVisibility(View.VISIBLE)
                ImageHelper.displayUrl(muteStateSDV, AbsMicSeatView.silentIconUrl)
            } else {
                muteStateSDV.setVisibility(View.GONE)
            }
            field = mute
        }
    /**
     * A null or empty URL hides the hat view instead of loading an image.
     */
    var hatIcon: String? = null
        get() {
            return field
        }
        set(url) {
            if (!TextUtils.isEmpty(url)) {
                hatSDV.setVisibility(View.VISIBLE)
                ImageHelper.displayUrl(hatSDV, url)
            } else {
                hatSDV.setVisibility(View.GONE)
            }
            field = url
        }
    var headIconUri: String? = null
        get() {
            return field
        }
        set(headIconUri) {
            if (!TextUtils.isEmpty(headIconUri)) {
                headIconSDV.setVisibility(View.VISIBLE)
                if (!TextUtils.equals(headIconUri, this.headIconUri)) {
                    ImageHelper.displayUrl(headIconSDV, headIconUri)
                }
            } else {
                headIconSDV.setVisibility(View.GONE)
            }
            field = headIconUri
        }
    val IMG_SELECTING: String =
        "http://img.example/mobile/fix/live_audio_choose_initial@3x.png"
    val IMG_SELECTED: String =
        "http://img.example/mobile/fix/live_audio_chosen@3x.png"
    var useNewUi = false

    /**
     * Only seat 0 in marriage mode gets the presenter layout. refreshLayout clones constraints
     * from this same resource, so both layouts must carry the view ids used here.
     */
    override fun getLayoutId(): Int {
        return if (this.posId == 0) {
            if (LiveRoomState.getInstance().isMarriage2()) {
                R.layout.layout_voice_live_seat_presenter_marriage
            } else {
                R.layout.layout_voice_live_seat
            }
        } else {
            R.layout.layout_voice_live_seat
        }
    }

    /**
     * Returns false for every message, including the two codes it handles.
     */
    override fun onHandleMessage(msg: Message): Boolean {
        if (msg.what == MicSeatView.HIDE_WHAT) {
            animPelneVelSDV?.setVisibility(View.GONE)
        }
        // The "url" and "freq" keys must match the ones written in showHarmEffect; this call
        // continues the harm replay with the same values.
        if (msg.what == MicSeatView.HARM_WHAT) {
            val url = msg.data?.getString("url")
            val freq = msg.data?.getLong("freq")
            showHarmEffect(freq, url)
        }
        return false
    }

    /**
     * The harm effect is hidden only when a previous id existed, so the first assignment leaves it
     * untouched.
     */
    override fun onShowIdChanged(newId: Int?, oldId: Int?) {
        super.onShowIdChanged(newId, oldId)
        if (oldId != null) {
            harmEffectSDV?.setVisibility(View.GONE)
        }
        weakHandler.e(null)
    }

    /**
     * An empty string goes through the hatIcon setter and hides the hat.
     */
    override fun onCharmCleared() {
        hatIcon = ""
    }

    override fun loadAvatar(micInfo: LiveRoomInfoItem.MicInfo) {
        // The seat number is shown only for non-zero seats in marriage mode.
        super.loadAvatar(micInfo)
        posTV.setVisibility(if (this.posId != 0 && LiveRoomState.getInstance().isMarriage2()) View.VISIBLE else View.GONE)
    }

    /**
     * Makes this config the current one and plays its effectAnim in giftPicSDV. The static pic is
     * requested early so it is ready when scheduleNext switches to it.
     */
    override fun playPlainAnim(animConfig: AbsMicSeatView.AnimConfig) {
        curPlayAnimConfig = animConfig
        giftPicSDV.setVisibility(View.VISIBLE)
        commonEffectSDV.setVisibility(View.GONE)
        if (!TextUtils.isEmpty(animConfig.pic)) {
            ImageHelper.loadImage(null, animConfig.pic, null)
        }
        ImageHelper.displayUrlWithOptions(
            giftPicSDV, animConfig.effectAnim, ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(false)
                .setListener(
                    ResizingControllerListener(object : NoOpAnimationListener() {
                        override fun onAnimationStart(drawable: AnimatedDrawable2) {
                            super.onAnimationStart(drawable)
                            // With no drawable, the chain moves straight on so the queue does not
                            // stall; otherwise scheduleNext is handed to weakHandler.c with one
                            // loop length.
                            if (drawable == null) {
                                scheduleNext()
                            } else {
                                giftPicSDV.setVisibility(View.VISIBLE)
                                weakHandler.c(
                                    { scheduleNext() },
                                    drawable.loopDurationMs
                                )
                            }
                        }

                        private fun scheduleNext() {
                            var delay: Long = 0

                            // show the static picture for a moment before the next animation
                            if (!TextUtils.isEmpty(animConfig.pic)) {
                                ImageHelper.displayUrl(giftPicSDV, animConfig.pic)
                                delay = 400
                            }
                            // The delay is 400 ms when a static pic was shown and 0 otherwise, for
                            // example an empty pic goes straight to playNextAnim.
                            weakHandler.c({ playNextAnim() }, delay)
                        }
                    })).build()
        )
    }

    /**
     * Steps run in order: base binding, name, seat number, offline tip, voicing, mute, hat, head
     * icon, and applyMicStatus last, so battle state is drawn over the plain seat state.
     */
    override fun bindMicInfo(micInfo: LiveRoomInfoItem.MicInfo?) {
        val state: String
        super.bindMicInfo(micInfo)
        // Clears the grey placeholder background that resetSeat puts on the name.
        nameTV.setBackgroundColor(0)
        val status = micInfo?.status
        // Statuses 1 and 3 are treated as an empty seat, and several branches below test them
        // again.
        val waiting = status == 1 || status == 3
        // Empty seats show a fixed text for seat 0 or "<posId>号麦" for others, for example "3号麦".
        // Longer names are cut to 6 characters plus "...", so "abcdefgh" becomes "abcdef...".
        nameTV.setText(
            if (waiting) (if (this.posId == 0) "虚位以待" else "" + this.posId + "号麦") else if (micInfo?.nickName != null && micInfo.nickName.length > 6) micInfo.nickName.substring(
                0,
                6
            ) + "..." else micInfo?.nickName
        )
        if (waiting) {
            posTV.setText("")
            posTV.setVisibility(View.GONE)
            harmEffectSDV?.setVisibility(View.GONE)
        } else {
            posTV.setText("" + this.posId)
        }
        // The tip appears for status 5 or extStatus 1 or 2, but only status 5 gets text; the
        // extStatus cases show an empty tip.
        if (micInfo == null || (micInfo.status != 5 && micInfo.extStatus != 2 && micInfo.extStatus != 1)) {
            offlineTipTV.setVisibility(View.GONE)
        } else {
            offlineTipTV.setVisibility(View.VISIBLE)
            val tipTV: TextView = offlineTipTV
            if (micInfo.status == 5) {
                state = "离开中"
            } else {
                state = ""
            }
            tipTV.setText(state)
        }
        // Voicing is cleared for empty seats and status 4, but a live status leaves the current
        // voicing untouched.
        if (micInfo == null || micInfo.status == 1 || micInfo.status == 3 || micInfo.status == 4) {
            voicing = false
        }
        // Mute is true only for status 4, and a null micInfo unmutes.
        mute = micInfo != null && micInfo.status == 4
        hatIcon = micInfo?.hatIcon
        headIconUri = micInfo?.headIcon
        micInfo?.apply { applyMicStatus(this) }
    }

    /**
     * Does nothing when the layout has no sdv_weapon, because init then stored null. An empty URL
     * hides the badge.
     */
    fun setGroupArmyBadge(url: String?) {
        if (weaponSDV == null) {
            return
        }
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.displayUrlWithOptions(
                weaponSDV, url,
                ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(true)
                    .build()
            )
            weaponSDV?.setVisibility(View.VISIBLE)
        } else {
            weaponSDV?.setVisibility(View.GONE)
        }
    }

    /**
     * Binds every child view by id. The weapon, countdown, battle-animation and harm views are
     * nullable because findViewById may not find them in the inflated layout.
     */
    init {
        clipChildren = false
        rootLayout = findViewById(R.id.cl_root_view)
        voicingSDV = findViewById(R.id.sdv_voicing)
        offlineTipTV = findViewById(R.id.tv_offline_tip)
        headIconSDV = findViewById(R.id.sdv_head_icon)
        hatSDV = findViewById(R.id.sdv_hat)
        muteStateSDV = findViewById(R.id.sdv_mute_state)
        nameTV = findViewById(R.id.tv_name)
        marriageSelectSDV = findViewById(R.id.sdv_marriage_select)
        marriageSelectTV = findViewById(R.id.tv_marriage_select)
        marriageClickArea = findViewById(R.id.view_marriage_click_area)
        posTV = findViewById(R.id.tv_pos)
        weaponSDV = findViewById(R.id.sdv_weapon)
        nearDeathCountDownTV = findViewById(R.id.tv_near_death_count_down)
        animPelneVelSDV = findViewById(R.id.sdv_anim_group_battle)
        animPelneVelTxtSDV = findViewById(R.id.sdv_anim_group_battle_txt)
        harmEffectSDV = findViewById(R.id.sdv_harm_effect)
        // Seats above 4 move the weapon badge. Visibility mode 1 is ConstraintSet's IGNORE, and
        // the two connects put the badge's right edge on space_center's left edge and its top on
        // the avatar's top.
        if (this.posId > 4) {
            if (weaponSDV != null) {
                val constraintSet: ConstraintSet = ConstraintSet()
                constraintSet.clone(rootLayout)
                constraintSet.setVisibilityMode(R.id.sdv_weapon, 1)
                constraintSet.connect(R.id.sdv_weapon, 2, R.id.space_center, 1)
                constraintSet.connect(R.id.sdv_weapon, 3, R.id.sdv_avatar, 3)
                constraintSet.applyTo(rootLayout)
            }
        }
        // Does nothing while no micInfo is bound; the listener gets the user id as a string.
        marriageClickArea.setOnClickListener({ v ->
            micInfo?.let {
                onLoverSelectListener?.onUserSelected(it.userId.toString())
            }
        })
    }

    interface OnLoverSelectListener {
        fun onUserSelected(uid: String?)
    }

    /**
     * timeLeft is in seconds and is turned into milliseconds. A running timer is kept unless it
     * differs by at least 3 s, so a repeated ttl of 30 while 29.2 s remain keeps the timer, while
     * a ttl of 10 replaces it.
     */
    fun startCountDown(timeLeft: Long) {
        val now = timeLeft * 1000
        if (this.countDownTimer == null || !this.countDownTimer!!.isCountDownning() || isTimeDiffLarge(
                now,
                this.countDownTimer!!.leftTime
            )
        ) {
            // The old timer is cancelled before a new one is created, so two timers never write to
            // the same label.
            if (this.countDownTimer != null && this.countDownTimer!!.isCountDownning()) {
                this.countDownTimer!!.cancel()
            }
            nearDeathCountDownTV?.setVisibility(android.view.View.VISIBLE)
            nearDeathCountDownTV?.setText(buildDeathText(timeLeft))
            this.countDownTimer = object : CountDownTimer2(now, 1000L) {
                // On finish the label is set to 0 and then hidden.
                override fun onFinish() {
                    nearDeathCountDownTV?.setText(buildDeathText(0))
                    nearDeathCountDownTV?.setVisibility(android.view.View.GONE)
                }

                // The label shows whole seconds, for example 12 700 ms left shows "12s".
                override fun onTick(millisUntilFinished: Long) {
                    nearDeathCountDownTV?.setText(buildDeathText(millisUntilFinished / 1000))
                }
            }.start()
        }
    }

    // true when the two durations differ by at least 3 seconds
    fun isTimeDiffLarge(remainTime: Long, leftTime: Long): Boolean {
        return (if (remainTime > leftTime) remainTime - leftTime else leftTime - remainTime) >= 3000L
    }

    /**
     * Builds "<time>s" followed by the line-break suffix. For time 5 the text is 6 characters: the
     * 16 sp size span covers "5s" (0..2) and the red span covers 0..3, which also includes the
     * line break.
     */
    private fun buildDeathText(time: Long): SpannableString {
        val endText = "\n后阵亡"
        val annex = "s"
        val text = time.toString() + annex + endText
        val span: SpannableString = SpannableString(text)
        span.setSpan(
            AbsoluteSizeSpan(16, true),
            0,
            span.length - endText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff3b30")),
            0,
            span.length - (endText.length - 1),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return span
    }

    /** PelneVelComponent's name for a seat's weapon effect: setPelneVelEffect in the default placement (null hides it). */
    fun setWeaponEffect(url: String?) = setPelneVelEffect(null, url)

    /**
     * An empty URL only hides the effect and leaves the layout alone. Otherwise the effect's
     * constraints are cleared and rebuilt around the avatar: with ConstraintSet sides 1 left, 2
     * right, 3 top, 4 bottom, extStatus 1 pins all four edges, 2 gives a 45x55 dp box centered
     * horizontally, and other values give 86x86 dp centered on the avatar.
     */
    fun setPelneVelEffect(extarStatus: Int?, url: String?) {
        if (android.text.TextUtils.isEmpty(url)) {
            animPelneVelSDV?.setVisibility(View.GONE)
            return
        }
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.clear(R.id.sdv_anim_group_battle)
        if (extarStatus != null && extarStatus == 1) {
            constraintSet.connect(R.id.sdv_anim_group_battle, 3, R.id.sdv_avatar, 3)
            constraintSet.connect(R.id.sdv_anim_group_battle, 1, R.id.sdv_avatar, 1)
            constraintSet.connect(R.id.sdv_anim_group_battle, 2, R.id.sdv_avatar, 2)
            constraintSet.connect(R.id.sdv_anim_group_battle, 4, R.id.sdv_avatar, 4)
        } else if (extarStatus != null && extarStatus == 2) {
            constraintSet.constrainWidth(
                R.id.sdv_anim_group_battle, DensityUtils.dpToPx(
                    context, 45.0f
                )
            )
            constraintSet.constrainHeight(
                R.id.sdv_anim_group_battle, DensityUtils.dpToPx(
                    context, 55.0f
                )
            )
            constraintSet.connect(R.id.sdv_anim_group_battle, 1, R.id.sdv_avatar, 1)
            constraintSet.connect(R.id.sdv_anim_group_battle, 2, R.id.sdv_avatar, 2)
        } else {
            constraintSet.constrainWidth(
                R.id.sdv_anim_group_battle, DensityUtils.dpToPx(
                    context, 86.0f
                )
            )
            constraintSet.constrainHeight(
                R.id.sdv_anim_group_battle, DensityUtils.dpToPx(
                    context, 86.0f
                )
            )
            constraintSet.connect(R.id.sdv_anim_group_battle, 3, R.id.sdv_avatar, 3)
            constraintSet.connect(R.id.sdv_anim_group_battle, 1, R.id.sdv_avatar, 1)
            constraintSet.connect(R.id.sdv_anim_group_battle, 2, R.id.sdv_avatar, 2)
            constraintSet.connect(R.id.sdv_anim_group_battle, 4, R.id.sdv_avatar, 4)
        }
        constraintSet.applyTo(rootLayout)
        // The weapon badge is hidden under extStatus 2 and otherwise keeps its current visibility.
        weaponSDV?.let {
            it.setVisibility(
                if (extarStatus != null && extarStatus == 2) View.GONE else it.getVisibility()
            )
        }
        animPelneVelSDV?.setVisibility(View.VISIBLE)
        ImageHelper.displayUrlWithOptions(
            animPelneVelSDV,
            url,
            ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(extarStatus != null && extarStatus == 1 || extarStatus != null && extarStatus == 2)
                .setListener(ResizingControllerListener(object : NoOpAnimationListener() {
                    override fun onAnimationStart(animatedDrawable2: AnimatedDrawable2) {
                        super.onAnimationStart(animatedDrawable2)
                        if (animatedDrawable2 == null) {
                            return
                        }
                        // Only the default placement ends after one loop: HIDE_WHAT is handed to
                        // weakHandler.h with the loop length, and onHandleMessage then hides the
                        // effect. extStatus 1 and 2 keep showing.
                        if (extarStatus != 1 && extarStatus != 2) {
                            weakHandler.h(
                                HIDE_WHAT,
                                animatedDrawable2.loopDurationMs
                            )
                        }
                    }
                }))
                .build()
        )
    }

    /**
     * Clears battle state without touching avatar, name text or mic state. HARM_WHAT is passed to
     * weakHandler.f before the harm view is hidden.
     */
    fun resetPelneVel() {
        weakHandler.f(HARM_WHAT)
        harmEffectSDV?.setVisibility(View.GONE)
        animPelneVelSDV?.setVisibility(View.GONE)
        offlineTipTV.setVisibility(View.GONE)
        nearDeathCountDownTV?.setVisibility(View.GONE)
        charmTV.setAlpha(1.0f)
        nameTV.setAlpha(1.0f)
        this.charm = 0L
        setZhenwangVisible(false)
    }

    /**
     * Returns the seat to an unbound look: default avatar, no voice or mute, no hat or head icon,
     * and a blank name on a grey background that bindMicInfo clears again. It also clears the
     * pairing selector, badge, battle effect and gift picture.
     */
    fun resetSeat() {
        weakHandler.e(null)
        ImageHelper.displayResource(avatarSDV, R.drawable.icon_user_default_avatar)
        // voicing is set before mute, so the mute setter does not need to clear it again.
        voicing = false
        mute = false
        // resetSeat clears charm to null, while resetPelneVel sets it to 0.
        this.charm = null
        hatIcon = null
        headIconUri = null
        nameTV.setText("        ")
        nameTV.setBackgroundColor(0x77888888)
        posTV.setVisibility(View.GONE)
        marriageSelectSDV.setVisibility(View.GONE)
        marriageSelectTV.setVisibility(View.GONE)
        setGroupArmyBadge(null)
        setZhenwangVisible(false)
        setPelneVelEffect(null, null)
        giftPicSDV.setVisibility(android.view.View.GONE)
    }

    /**
     * Only seat 0 is refreshed. It reapplies its layout resource's constraints to rootLayout and
     * drops battle visuals when battle mode is off.
     */
    fun refreshLayout() {
        if (this.posId != 0) {
            return
        }
        val set = ConstraintSet()
        set.clone(context, getLayoutId())
        set.applyTo(rootLayout)
        if (!LiveRoomState.getInstance().isPelneVel2()) {
            setGroupArmyBadge(null)
            setPelneVelEffect(null, null)
        }
    }

    fun showMarriageSelecting(visible: Boolean) {
        setMarriageSelect(visible, 0, "")
    }

    /**
     * Status 0 shows the choosing image in pink with a fixed label. Status 1 shows the chosen
     * image and adds seatNo to the label. Status 2 shows the chosen image with another fixed
     * label. For 1 and 2 the color stays -1, which as ARGB is opaque white. Any other status
     * changes visibility only and keeps the old image and text.
     */
    fun setMarriageSelect(visible: Boolean, status: Int, seatNo: String) {
        marriageSelectSDV.setVisibility(if (visible) View.VISIBLE else View.GONE)
        marriageSelectTV.setVisibility(if (visible) View.VISIBLE else View.GONE)
        var txtColor = -1
        var URL: String? = null
        var text: String? = null
        val IMG_SELECTING = this.IMG_SELECTING
        val IMG_SELECTED = this.IMG_SELECTED
        when (status) {
            0 -> {
                URL = IMG_SELECTING
                txtColor = Color.parseColor("#ff51a2")
                text = "选TA"
            }

            1 -> {
                URL = IMG_SELECTED
                text = "选$seatNo"
            }

            2 -> {
                URL = IMG_SELECTED
                text = "心动"
            }
        }
        if (URL != null) {
            ImageHelper.displayUrl(marriageSelectSDV, URL)
        }
        if (text != null) {
            marriageSelectTV.setText(text)
            marriageSelectTV.setTextColor(txtColor)
        }
    }

    /**
     * The image is requested on every call, also when hiding, and nothing happens if the layout
     * has no such view.
     */
    private fun setZhenwangVisible(visible: Boolean) {
        animPelneVelTxtSDV?.let {
            it.setVisibility(if (visible) View.VISIBLE else View.GONE)
            ImageHelper.displayUrl(
                it,
                "http://img.example/fix/sc/tuanzhan/ic_zhenwang@3x.png"
            )
        }
    }

    /**
     * Order matters: battle visuals are reset first, the mode checks then return early with the
     * badge cleared, and only then are the team badge, near-death effect, countdown, harm replay
     * and final-state dimming applied.
     */
    fun applyMicStatus(micInfo: LiveRoomInfoItem.MicInfo) {
        setZhenwangVisible(false)
        // Any extStatus other than 1 stops the countdown and hides the battle animation.
        if (micInfo.extStatus != 1) {
            if (this.countDownTimer != null && this.countDownTimer!!.isCountDownning()) {
                this.countDownTimer!!.cancel()
            }
            nearDeathCountDownTV?.setVisibility(View.GONE)
            animPelneVelSDV?.setVisibility(android.view.View.GONE)
        }
        if (micInfo.extStatus != 2) {
            charmTV.setAlpha(1.0f)
            nameTV.setAlpha(1.0f)
        }
        // With battle mode off, or for an empty seat or seat 0, the badge is cleared.
        // playHarmEffect returns at once for a null URL.
        if (!LiveRoomState.getInstance().isPelneVel2()) {
            setGroupArmyBadge(null)
            playHarmEffect(null, null)
            return
        }
        if ((micInfo.status == 1 || micInfo.status == 3)
            || this.posId == 0) {
            setGroupArmyBadge(null)
            playHarmEffect(null, null)
            return
        }
        val roomItem: LiveRoomInfoItem? = LiveRoomState.getInstance().roomItem
        val battle = roomItem?.pelneVelSegment
        // Seats above 4 take the blue group's values and the rest take the red group's, for both
        // the badge and the harm URL.
        val effectUrl = if (this.posId > 4)
                            battle?.blueBattleGroup?.posEffectUrl
                        else
                            battle?.redBattleGroup?.posEffectUrl
        setGroupArmyBadge(effectUrl)
        if (micInfo.extStatus == 1) {
            setPelneVelEffect(micInfo.extStatus, micInfo.effectUrl)
            startCountDown(micInfo.ttl)
        }
        try {
            if (battle?.blueBattleGroup != null || battle?.redBattleGroup != null) {
                // The frequency comes from the blue group when it has one and from the red group
                // otherwise, whatever the seat's side. Any exception here is printed and does not
                // stop the rest of the method.
                val harmFreq = battle?.blueBattleGroup?.posHarmFreq?.toLong()
                        ?: battle?.redBattleGroup?.posHarmFreq!!.toLong()
                val harmUrl = if (this.posId > 4)
                        battle?.blueBattleGroup?.posHarmEffectUrl
                    else
                        battle?.redBattleGroup?.posHarmEffectUrl
                playHarmEffect(
                        harmUrl, harmFreq
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // extStatus 2 overrides the earlier steps: it drops the badge and countdown, shows the
        // final-state image, moves the effect to the 45x55 dp placement, and dims charm and name
        // to 40%.
        if (micInfo.extStatus == 2) {
            setGroupArmyBadge(null)
            nearDeathCountDownTV?.setVisibility(View.GONE)
            setZhenwangVisible(true)
            setPelneVelEffect(micInfo.extStatus, micInfo.effectUrl)
            charmTV.setAlpha(0.4f)
            nameTV.setAlpha(0.4f)
        }
    }

    /**
     * A null or empty URL returns before anything is cancelled or shown.
     */
    fun playHarmEffect(url: String?, harmFreq: Long?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Any pending replay is removed first, so only one replay chain runs at a time.
        weakHandler.f(HARM_WHAT)
        showHarmEffect(harmFreq, url)
    }

    /**
     * Shows the harm animation and, once it starts, builds a HARM_WHAT message with url and freq
     * and hands it to weakHandler.j with a delay of freq seconds plus one loop, for example freq 5
     * and a 1200 ms loop give 6200 ms. A null freq plays it without a follow-up.
     */
    private fun showHarmEffect(harmFreq: Long?, url: String?) {
        harmEffectSDV?.setVisibility(View.VISIBLE)
        val options: ImageOptions =
            ImageOptions.ImageOptionsBuilder().setFadeDirection(false).setListener(
                ResizingControllerListener(
                    object : NoOpAnimationListener() {
                        override fun onAnimationStart(drawable: AnimatedDrawable2) {
                            super.onAnimationStart(drawable)
                            if (drawable == null) {
                                return
                            }
                            if (harmFreq != null) {
                                val msg: Message =
                                    Message.obtain()
                                val data: Bundle = Bundle()
                                data.putString("url", url)
                                data.putLong("freq", harmFreq)
                                msg.data = data
                                msg.what = MicSeatView.HARM_WHAT
                                weakHandler.j(
                                    msg,
                                    harmFreq * 1000 + drawable.loopDurationMs
                                )
                            }
                        }
                    })
            ).build()
        ImageHelper.displayUrlWithOptions(harmEffectSDV, url, options)
        lastHarmUrl = url
    }

    /**
     * An empty URL is ignored. If nothing is playing, the config plays at once; otherwise it is
     * queued in animList and calls playNextAnim only when its playWeight is higher than the
     * current one's.
     */
    fun enqueueAnim(animUrl: String, icon: String) {
        if (android.text.TextUtils.isEmpty(animUrl)) {
            return
        }
        val animConfig = AbsMicSeatView.AnimConfig(
            0,
            animUrl,
            icon,
            0
        )
        if (curPlayAnimConfig != null) {
            animList.offer(animConfig)
            if (animConfig.playWeight > curPlayAnimConfig!!.playWeight) {
                playNextAnim()
            }
        } else {
            playPlainAnim(animConfig)
        }
    }

    /**
     * True only for a bound seat with status 2, 4 or 5.
     */
    fun isSpecialStatus(): Boolean {
        val cur: LiveRoomInfoItem.MicInfo? = micInfo
        return cur != null && (cur.status == 2 || cur.status == 4 || cur.status == 5)
    }

    /**
     * Runs only for those same statuses. Seat 0 is rebound in full, gets the hat layout again when
     * useNewUi is set, and left-aligns its name in marriage mode. Other seats only reload the
     * avatar.
     */
    fun refreshSeat() {
        val cur: LiveRoomInfoItem.MicInfo? = micInfo
        if (cur == null || (cur.status != 2 && cur.status != 4 && cur.status != 5)) {
            return
        }
        if (this.posId == 0) {
            bindMicInfo(cur)
            if (useNewUi) {
                updateLayoutParams(useNewUi)
            }
            nameTV.setGravity(
                    if (LiveRoomState.getInstance().isMarriage2()) Gravity.LEFT else Gravity.CENTER
            )
        } else {
            loadAvatar(cur)
        }
    }

    /**
     * The flag is stored so refreshSeat can apply it again. The old UI puts the hat on a circle
     * around the avatar: the marriage presenter gets 36 dp at 315° and radius 26 dp, other seats
     * 40 dp at 320° and 29 dp. The new UI uses an 80 dp hat centered horizontally with a 28 dp
     * bottom margin.
     */
    fun updateLayoutParams(useNewUi: Boolean) {
        this.useNewUi = useNewUi
        var isWorldPresenter: Boolean =
            this.posId == 0 && LiveRoomState.getInstance().isMarriage2()
        if (!useNewUi) {
            val p: ConstraintLayout.LayoutParams =
                ConstraintLayout.LayoutParams(
                        DimenUtils.dpToPx(
                                context, (if (isWorldPresenter) 36 else 40).toFloat()
                        ),
                        DimenUtils.dpToPx(
                                context, (if (isWorldPresenter) 36 else 40).toFloat()
                        )
                )
            p.circleConstraint = R.id.sdv_avatar
            p.circleAngle = (if (isWorldPresenter) 315 else 320).toFloat()
            p.circleRadius = DimenUtils.dpToPx(
                    context, (if (isWorldPresenter) 26 else 29).toFloat()
            )
            p.leftToLeft = R.id.cl_root_view
            p.rightToRight = R.id.cl_root_view
            hatSDV.setLayoutParams(p)
        } else {
            val params: androidx.constraintlayout.widget.ConstraintLayout.LayoutParams =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                        DimenUtils.dpToPx(context, 80f),
                        DimenUtils.dpToPx(context, 80f)
                )
            params.rightToRight = R.id.cl_root_view
            params.leftToLeft = R.id.cl_root_view
            // The marriage presenter gets no vertical constraints; other seats are also centered
            // vertically in the root.
            if (!isWorldPresenter) {
                params.topToTop = R.id.cl_root_view
                params.bottomToBottom = R.id.cl_root_view
            }
            params.bottomMargin = DimenUtils.dpToPx(context, 28f)
            hatSDV.setLayoutParams(params)
        }
    }
}
