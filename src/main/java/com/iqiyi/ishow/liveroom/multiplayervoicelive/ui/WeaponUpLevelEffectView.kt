/*
 * Plays a weapon level-up effect: an animated background loaded into effectBg, then the weapon
 * icon popping in over it, one effect at a time with later requests queued. enqueueEffect either
 * starts playEffect at once or appends to playOrders when isPlaying is set. playEffect loads the
 * background with a listener; when an animated background starts, loadWeaponIcon is called and
 * mainQueueMsg is handed to uiMsgQueue together with the drawable's loop duration. Handling that
 * message hides the view through stopPlaying and plays the next queued config. As a result,
 * isPlaying and playOrders are shared by the enqueue path and the handler path.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import app.imageresize.NoOpAnimationListener
import app.imageresize.ResizingControllerListener
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions

class WeaponUpLevelEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 标记当前是否播放动画中
    private var isPlaying: Boolean = false

    // 动画播放队列的消息ID
    private val mainQueueMsg = 1

    // 等待播放的动画
    private val playOrders = mutableListOf<EffectConfig>()

    // 主线程消息队列
    private val uiMsgQueue = WeakHandler { msg ->
        if (visibility != VISIBLE) {
            return@WeakHandler false
        }
        when (msg.what) {
            // 播放队列的处理
            mainQueueMsg -> {
                // Hiding first means an empty queue leaves the view GONE with isPlaying false, so
                // the next enqueueEffect plays directly.
                stopPlaying()
                // takeUnless guards removeAt(0) against an empty list; when an item exists,
                // playEffect makes the view VISIBLE again.
                playOrders.takeUnless { it.isEmpty() }?.removeAt(0)?.let(::playEffect)
            }
        }

        false
    }

    /**
     * 动画播放配置
     * @param effectBgId 动画背景Id
     * @param weaponIconUrl 武器图标Url
     */
    class EffectConfig(private val effectBgId: String, private val weaponIconUrl: String) {

        fun getEffectBgId() = effectBgId

        fun getWeaponIconUrl() = weaponIconUrl

        /**
         * Equality uses both URLs, so two configs are equal exactly when both strings match;
         * hashCode combines them as 31 times the background hash plus the icon hash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EffectConfig) return false

            if (effectBgId != other.effectBgId) return false
            if (weaponIconUrl != other.weaponIconUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = effectBgId.hashCode()
            result = 31 * result + weaponIconUrl.hashCode()
            return result
        }

        override fun toString(): String {
            return "AnimConfig(effectBgId=$effectBgId, weaponIconUrl=$weaponIconUrl)"
        }
    }

    private val weaponIcon: SimpleDraweeView
    private val effectBg: SimpleDraweeView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_weapon_up_level_effect, this, true)
        weaponIcon = findViewById(R.id.sdv_weapon)
        effectBg = findViewById(R.id.sdv_bg)
    }

    /**
     * 停止动画播放
     */
    fun stopPlaying() {
        isPlaying = false
        visibility = GONE
    }

    fun playEffect(config: EffectConfig) {
        isPlaying = true
        visibility = VISIBLE
        effectBg.visibility = VISIBLE
        // Clearing the old animation and hiding the icon keeps the previous weapon from showing
        // over the new background until loadWeaponIcon makes the new icon visible.
        weaponIcon.clearAnimation()
        weaponIcon.visibility = INVISIBLE
        with(ImageOptions.ImageOptionsBuilder()) {
            setFadeDirection(false)
            // An animated background schedules the finish message from onAnimationStart, one loop
            // later; a background that fails to load or is not animated finishes at once, so the
            // queue moves on either way.
            setListener(object : ResizingControllerListener(object : NoOpAnimationListener() {
                override fun onAnimationStart(drawable: AnimatedDrawable2) {
                    super.onAnimationStart(drawable)
                    // If drawable is null, the elvis return leaves the callback without loading
                    // the icon or touching uiMsgQueue.
                    with(drawable ?: return) {
                        // 加载武器图标
                        loadWeaponIcon(config.getWeaponIconUrl())
                        // 发送播放完成延时消息
                        uiMsgQueue.h(mainQueueMsg, loopDurationMs)
                    }
                }
            }) {
                override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    // A static background never reaches onAnimationStart, so for it the weapon
                    // icon is not loaded and only uiMsgQueue.g is called with mainQueueMsg.
                    if (animatable !is AnimatedDrawable2) {
                        uiMsgQueue.g(mainQueueMsg)
                    }
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    // A failed background load likewise skips the icon and only hands mainQueueMsg
                    // to uiMsgQueue.g.
                    uiMsgQueue.g(mainQueueMsg)
                }
            })
            ImageHelper.displayUrlWithOptions(
                effectBg,
                config.getEffectBgId(),
                build()
            )
        }
    }

    /**
     * 播放动画
     * @param effectBgUrl 背景链接
     * @param weaponIconUrl 图标链接
     */
    fun enqueueEffect(effectBgUrl: String?, weaponIconUrl: String?) {
        // TextUtils.isEmpty treats null and empty alike, so a request missing either URL is
        // dropped silently; passing this check is what makes the !! assertions below hold.
        if (!TextUtils.isEmpty(effectBgUrl) && !TextUtils.isEmpty(weaponIconUrl)) {
            val config = EffectConfig(effectBgUrl!!, weaponIconUrl!!)
            if (isPlaying) {
                // 如果正在播放动画则排队
                playOrders.add(config)
            } else {
                // 开始播放
                playEffect(config)
            }
        }
    }

    /**
     * 加载武器图标
     * @param weaponUrl 武器图标链接
     */
    fun loadWeaponIcon(weaponUrl: String) {
        val options = ImageOptions.ImageOptionsBuilder()
            .setFadeDirection(false)
            .setListener(object : ResizingControllerListener() {
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: Any?,
                    animatable: Animatable?
                ) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    // The icon becomes visible only once its own image has been set, and the pop
                    // animation starts at that moment.
                    weaponIcon.visibility = VISIBLE
                    // Stage one grows the icon from 0 to 1.1 around its centre (pivot at 0.5 of
                    // its own size) over 0 to 320 ms.
                    val scale = ScaleAnimation(
                        0.0f,
                        1.1f,
                        0.0f,
                        1.1f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        duration = 320
                        isFillEnabled = true
                        fillAfter = false
                    }
                    // Stages two to five follow back to back through startOffset: 1.1 to 0.96 at
                    // 320–560 ms, 0.96 to 1.01 at 560–800, 1.01 to 0.99 at 800–1000 and 0.99 to
                    // 1.0 at 1000–1200, a damped bounce that settles at full size.
                    val scale2 = ScaleAnimation(
                        1.1f,
                        0.96f,
                        1.1f,
                        0.96f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        duration = 240
                        startOffset = 320
                        isFillEnabled = true
                        // fillBefore false keeps this stage from applying its start scale before
                        // its offset, and fillAfter false drops it after its window, so the stages
                        // in the set play one after another.
                        fillBefore = false
                        fillAfter = false
                    }
                    val scale3 = ScaleAnimation(
                        0.96f,
                        1.01f,
                        0.96f,
                        1.01f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        duration = 240
                        startOffset = 560
                        isFillEnabled = true
                        fillBefore = false
                        fillAfter = false
                    }
                    val scale4 = ScaleAnimation(
                        1.01f,
                        0.99f,
                        1.01f,
                        0.99f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        duration = 200
                        startOffset = 800
                        isFillEnabled = true
                        fillBefore = false
                        fillAfter = false
                    }
                    val scale5 = ScaleAnimation(
                        0.99f,
                        1.0f,
                        0.99f,
                        1.0f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        duration = 200
                        startOffset = 1000
                        isFillEnabled = true
                        fillBefore = false
                        // Only the last stage keeps its end value, holding the icon at scale 1.0
                        // after 1200 ms.
                        fillAfter = true
                    }
                    // Moves the icon down by 2% of its own height over 500 ms, set to reverse and
                    // repeat without end, giving a slight bob.
                    val translate = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.02f
                    ).apply {
                        duration = 500
                        repeatMode = TranslateAnimation.REVERSE
                        repeatCount = TranslateAnimation.INFINITE
                    }
                    // Passing true makes all children share one interpolator; all children start
                    // together and are staggered only by their own startOffset.
                    val animationSet = AnimationSet(true).apply {
                        addAnimation(scale)
                        addAnimation(scale2)
                        addAnimation(scale3)
                        addAnimation(scale4)
                        addAnimation(scale5)
                        addAnimation(translate)
                    }
                    weaponIcon.startAnimation(animationSet)
                }
            }).build()
        ImageHelper.displayUrlWithOptions(weaponIcon, weaponUrl, options)
    }
}
