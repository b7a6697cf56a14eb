/*
 * A voice-room mic seat that shows the occupant's avatar and charm value, and plays gift and
 * effect animations one at a time. Setting micInfo binds the avatar and charm, and when the seat's
 * showId changes it drops any pending animations. queueGiftAnim and queueEffectAnim either start
 * at once when the seat is idle, or wait in a priority queue ordered by weight. Each animation
 * finishes by calling playNextAnim, which hides the animation views, clears curPlayAnimConfig and
 * polls the next config. The base init calls getLayoutId before any subclass initializers run, so
 * an override may only rely on state the base init has already set, such as posId.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import app.account2.LiveRoomState
import app.widget.DensityUtils
import app.imageresize.ResizingControllerListener
import app.util4.AnimationListenerAdapter
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.CharmTextView
import image3.ImageHelper
import image3.ImageOptions.ImageOptionsBuilder
import java.text.DecimalFormat
import java.util.PriorityQueue

open class AbsMicSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The default of 0 is not a usable layout. init inflates whatever this returns and then looks
     * up six view ids, so a subclass must return a layout that contains all of them.
     */
    open fun getLayoutId(): Int = 0

    /**
     * Receives the messages routed through weakHandler; returning false marks a message as
     * unhandled.
     */
    open fun onHandleMessage(msg: Message): Boolean {
        return false
    }

    /**
     * Runs before showId is updated. Clearing the queue and then calling playNextAnim also cancels
     * the animation on screen, because curPlayAnimConfig becomes null and the delayed callbacks
     * that check it by identity then do nothing.
     */
    open fun onShowIdChanged(newShowId: Int?, oldShowId: Int?) {
        animList.clear()
        playNextAnim()
    }

    /**
     * Hook called from the charm setter whenever charm becomes null or 0.
     */
    open fun onCharmCleared() {

    }

    var showId: Int? = null

    var posId = 0

    var micInfo: LiveRoomInfoItem.MicInfo? = null
        set(value) {
            bindMicInfo(value)

            if (value?.showId != showId) {
                onShowIdChanged(value?.showId, showId)
            }

            showId = value?.showId
            field = value
        }

    var charm: Long? = null
        set(value) {
            // Only null hides the label. A value of 0 still shows "0" but also triggers
            // onCharmCleared.
            if (value == null) {
                charmTV.visibility = View.GONE
                charmTV.setCharmValue("")
            } else {
                charmTV.visibility = View.VISIBLE
                charmTV.setCharmValue(formatCharm(value))
            }
            if (value == null || 0L == value) {
                onCharmCleared()
            }

            field = value
        }

    /**
     * One queued animation. showEffectAnim passes playTimes to setFadeDuration, and showGiftAnim
     * shows num as the count text.
     */
    data class AnimConfig (
        val animType: Int,
        var effectAnim: String?,
        var pic: String?,
        var num: Int?,
        var playTimes: Int = 1,
        var playWeight: Int = 100
    ) : Comparable<AnimConfig> {
        companion object {
            const val ANIM_PLAIN = 0
            const val ANIM_GIFT = 1
            const val ANIM_EFFECT = 2
        }

        // Higher playWeight sorts first
        override fun compareTo(other: AnimConfig): Int {
            // PriorityQueue.poll returns the smallest element, so this reversed subtraction makes
            // poll return the highest weight. Equal weights compare as 0, and their relative order
            // is not first-in first-out.
            return other.playWeight - playWeight
        }
    }

    /**
     * The config now on screen; null means the seat is idle. Delayed advance callbacks compare
     * against it by identity.
     */
    var curPlayAnimConfig: AnimConfig? = null

    val animList: PriorityQueue<AnimConfig> by lazy {
        PriorityQueue<AnimConfig>()
    }

    /**
     * Example: if the current animation has weight 100, a new one with weight 200 is queued and
     * playNextAnim polls it at once, which drops the interrupted one without requeueing it. A new
     * one with weight 100 waits instead. An idle seat skips the queue entirely.
     */
    fun queueEffectAnim(pic: String?, weight: Int) {
        if (TextUtils.isEmpty(pic)) return
        val config = AnimConfig(AnimConfig.ANIM_EFFECT, null, pic, -1, playWeight = weight)
        if (curPlayAnimConfig != null) {
            animList.offer(config)
            if (config.playWeight > curPlayAnimConfig!!.playWeight) {
                playNextAnim()
            }
        } else {
            showEffectAnim(config)
        }
    }

    fun queueGiftAnim(pic: String?, num: Int?, weight: Int) {
        // Same queue-or-play rule as queueEffectAnim; an empty or null pic is ignored.
        if (TextUtils.isEmpty(pic)) return
        val config = AnimConfig(AnimConfig.ANIM_GIFT, null, pic, num, playWeight = weight)
        if (curPlayAnimConfig != null) {
            animList.offer(config)
            if (config.playWeight > curPlayAnimConfig!!.playWeight) {
                playNextAnim()
            }
        } else {
            showGiftAnim(config)
        }
    }

    lateinit var weakHandler: WeakHandler

    lateinit var avatarSDV: SimpleDraweeView
    lateinit var charmTV: CharmTextView
    lateinit var giftPicSDV: SimpleDraweeView
    lateinit var giftNumTV: TextView
    lateinit var giftAnimSDV: SimpleDraweeView
    lateinit var commonEffectSDV: SimpleDraweeView

    init {
        weakHandler = WeakHandler {
            this.onHandleMessage(it)
        }

        // posId is read from the micPos attribute before the layout is inflated, so getLayoutId
        // overrides can depend on it.
        context.theme.obtainStyledAttributes(attrs, R.styleable.AbsMicSeatView, 0, 0).apply {
            try {
                posId = getInteger(R.styleable.AbsMicSeatView_micPos, 0)
            } finally {
                recycle()
            }
        }

        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        avatarSDV = findViewById(R.id.sdv_avatar)
        charmTV = findViewById(R.id.tv_charm)
        giftPicSDV = findViewById(R.id.sdv_gift_pc)
        commonEffectSDV = findViewById(R.id.sdv_common_effect)
        giftNumTV = findViewById(R.id.tv_gift_num)
        giftAnimSDV = findViewById(R.id.sdv_gift_anim)

        // An unbound seat shows the add icon until bindMicInfo replaces it.
        ImageHelper.displayUrl(avatarSDV, addIconUrl)

    }

    /**
     * Values below 999999 come back as plain digits. Larger values are divided by 10000, kept to
     * at most one decimal and suffixed with 万. For example, 1234567 gives 123.4567, which formats
     * as "123.5万", and 999999 gives 99.9999, which rounds to "100万".
     */
    fun formatCharm(num: Long?): String {
        if (num == null) return ""
        val df = DecimalFormat("####.#")
        var sCharm = num.toString()
        if (num >= 999999) {
            val wan = num.toDouble() / 10000

            sCharm = df.format(wan) + "万"
        }
        return sCharm
    }

    /**
     * Blocks a second pop-in while one is running; it is reset when the scale animation ends.
     */
    var playGiftAnim = false

    fun playNextAnim() {
        // Hides every animation view and stops their view animations, so whatever was playing is
        // abandoned before the next config is chosen.
        giftAnimSDV.visibility = View.GONE
        giftPicSDV.visibility = View.GONE
        giftNumTV.visibility = View.GONE
        commonEffectSDV.visibility = View.GONE

        giftNumTV.text = ""

        curPlayAnimConfig = null
        giftNumTV.clearAnimation()
        giftPicSDV.clearAnimation()

        if (animList.isNotEmpty() && curPlayAnimConfig == null) {
            val config = animList.poll()
            // ANIM_PLAIN goes to the subclass hook, and any type other than PLAIN or EFFECT is
            // shown as a gift. When the queue is empty the seat stays idle with the views hidden.
            when(config.animType) {
                AnimConfig.ANIM_PLAIN -> {
                    playPlainAnim(config)
                }
                AnimConfig.ANIM_EFFECT -> {
                    showEffectAnim(config)
                }
                else -> {
                    showGiftAnim(config)
                }
            }
        }
    }

    /**
     * Does nothing by default, so the queue does not advance from here. An override must set
     * curPlayAnimConfig and call playNextAnim when it finishes for later configs to play.
     */
    open fun playPlainAnim(config: AnimConfig) {}

    fun playGiftPicAnim() {
        if (playGiftAnim) return
        playGiftAnim = true
        // The gift picture grows from 0 to full size around its centre in 200 ms with an
        // overshoot. fillAfter keeps it at full size after the animation ends.
        val scaleAnimation = ScaleAnimation(
            0f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 200
        scaleAnimation.fillAfter = true

        scaleAnimation.interpolator = OvershootInterpolator()
        scaleAnimation.setAnimationListener(object: AnimationListenerAdapter() {
            // When the pop-in ends, the count pulse starts and the shared gift animation image is
            // loaded with autoplay.
            override fun onAnimationEnd(animation: Animation) {
                playGiftAnim = false
                pulseGiftNum()
                ImageHelper.displayImageDefaultSize(giftAnimSDV, giftAnimUrl, ImageOptionsBuilder().setFadeDirection(false).setAutoPlayEnabled(true).build())
            }
        })
        giftPicSDV.startAnimation(scaleAnimation)
    }

    fun pulseGiftNum() {
        giftNumTV.visibility = View.VISIBLE
        val config = curPlayAnimConfig
        // The count grows to 1.5 times its size in 100 ms. Without fillAfter it returns to normal
        // size when the animation ends.
        val scaleAnimation = ScaleAnimation(
            1f,
            1.5f,
            1f,
            1.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 100
        scaleAnimation.fillBefore = true
        scaleAnimation.interpolator = OvershootInterpolator()
        scaleAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                // config was captured when the pulse began. If another animation has since
                // preempted it, or the seat was reset, the identity check fails and the queue is
                // not advanced twice.
                weakHandler.c({ if (curPlayAnimConfig === config) playNextAnim() }, 400)
            }
        })

        giftNumTV.startAnimation(scaleAnimation)
    }

    fun showEffectAnim(config: AnimConfig) {
        curPlayAnimConfig = config

        giftAnimSDV.visibility = View.GONE
        giftPicSDV.visibility = View.GONE
        commonEffectSDV.visibility = View.VISIBLE

        // commonEffectSDV shows the effect image. Once it is set, the seat advances after 400 ms:
        // right away for a still image, or when the animated drawable stops.
        ImageHelper.displayUrlWithOptions(commonEffectSDV, config.pic, ImageOptionsBuilder().setFadeDuration(config.playTimes).setAutoPlayEnabled(true).setListener(object :
            ResizingControllerListener() {
            override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: android.graphics.drawable.Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                if (animatable == null) {
                    weakHandler?.c({ if (curPlayAnimConfig === config) playNextAnim() }, 400)
                } else {
                    (animatable as AnimatedDrawable2).setAnimationListener(object : AnimationListener {
                        override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {

                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2) {

                        }

                        override fun onAnimationStart(drawable: AnimatedDrawable2) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2) {

                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2) {
                            weakHandler?.c({ if (curPlayAnimConfig === config) playNextAnim() }, 400)
                        }
                    })
                }
            }
        }).build())

        giftNumTV.text = ""
    }

    fun showGiftAnim(config: AnimConfig) {
        // The gift picture's pop-in starts only after the image has been set. The pop-in then
        // leads to the count pulse, and the pulse ends by advancing to the next config. For
        // example, num 3 shows "x3".
        curPlayAnimConfig = config

        giftAnimSDV.visibility = View.VISIBLE
        giftPicSDV.visibility = View.VISIBLE
        commonEffectSDV.visibility = View.GONE
        ImageHelper.displayUrlWithOptions(giftPicSDV, config.pic, ImageOptionsBuilder().setListener(object: ResizingControllerListener() {
            override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                playGiftPicAnim()
            }
        }).build())

        giftNumTV.text = "x${config.num}"
    }


    open fun bindMicInfo(value: LiveRoomInfoItem.MicInfo?) {
        // A non-empty charmColor recolours the charm label, and the star picture is set whenever
        // the info is non-null.
        value?.let {
            if (!TextUtils.isEmpty(value.charmColor)) {
                charmTV.setCharmValueColor(value.charmColor)
            }

            charmTV.setImageUrl(value.starPic)
        }

        // Status 1 shows the add icon and status 3 the lock icon, both with a thin grey border.
        // Setting charm to null hides the label and calls onCharmCleared.
        if (value?.status == 1
            || value?.status == 3
        ) {
            // 空麦位
            val url = if (value?.status == 1) addIconUrl else lockIconUrl
            ImageHelper.displayUrlWithOptions(avatarSDV, url, ImageOptionsBuilder()
                .setBorder(Color.GRAY, 0.1F).build())
            charm = null
        } else {
            // 非空麦位
            value?.let { loadAvatar(it) }
            // A null info leaves the avatar unchanged, but charm still becomes null.
            charm = value?.charm
        }
    }

    /**
     * The border is blue when sex is 1 and pink otherwise. Its width is 2 dp only when
     * LiveRoomState.getInstance().isMarriage2() is true and posId is not 0; otherwise it is 0.1.
     * An empty userIcon falls back to the default avatar drawable, which also serves as
     * placeholder and failure image.
     */
    open fun loadAvatar(micInfo: LiveRoomInfoItem.MicInfo) {
        val options = ImageOptionsBuilder().apply {
            setPlaceholderResId(R.drawable.icon_user_default_avatar)
            setFailureResId(R.drawable.icon_user_default_avatar)
            setBorder(if (micInfo.sex == 1) Color.parseColor("#62c8f0") else Color.parseColor("#ff27c3"), if (LiveRoomState.getInstance().isMarriage2() && posId != 0) DensityUtils.dpToPx(context,2f).toFloat() else 0.1F)
        }.build()
        if (!TextUtils.isEmpty(micInfo.userIcon)) {
            ImageHelper.displayUrlWithOptions(avatarSDV, micInfo.userIcon, options)
        } else {
            ImageHelper.displayResourceWithOptions(avatarSDV, R.drawable.icon_user_default_avatar,
                options
            )
        }
    }

    companion object {
        private const val addIconUrl = "https://static.example/showroom/fix/ic_yuyinroom_add.png"
        private const val lockIconUrl = "https://static.example/showroom/fix/ic_yuyinroom_lock.png"
        val giftAnimUrl = "http://static.example/showroom/fix/gift_animation.webp"

        val silentIconUrl = "https://static.example/showroom/fix/ic_yuyinroom_silent.png"

        /**
         * Requests giftAnimUrl once, when the companion object is first initialised.
         */
        init {
            ImageHelper.loadImage(null, giftAnimUrl, null)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        weakHandler.e(null)
    }
}
