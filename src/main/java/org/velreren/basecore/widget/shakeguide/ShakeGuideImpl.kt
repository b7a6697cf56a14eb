/*
 * Shows an on-screen prompt asking the user to shake or twist the phone over an ad container, and
 * turns accelerometer readings into onShake or onTwist callbacks. setParameters and setAdContainer
 * may arrive in either order, and whichever call completes the pair runs initView. initView
 * inflates the layout, loads the default or cached Lottie animations and adds the guide to the
 * container. The host then feeds a running time value into updateTime. That value shows or
 * dismisses the prompt inside the title window, and registers or unregisters the sensor listener
 * inside the interaction window. The inner ShakeListener shares the anchor angle and the pause and
 * shaking flags with the outer class, and it posts twist callbacks through a main-looper handler.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.norvabex.cupid.constant.CupidClickThroughType

import app.log3.Logger2

import device.DisplayUtils

import storage.StorageUtils

import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.zip.ZipInputStream

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.roundToInt

import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.widget.R

/**
 * Holds all guide state in mutable fields, so one instance drives one container. Once initView has
 * run, views are not rebuilt until destroy() clears mIsViewInited.
 */
class ShakeGuideImpl() : ShakeGuide {

    /**
     * Ad types are compared with the adType parameter and guide types with guideType. AD_TYPE_HUGE
     * and GUIDE_TYPE_SHAKE share the value 2 but are never compared with each other.
     */
    companion object {
        const val AD_TYPE_HUGE = 2
        const val GUIDE_TYPE_SHAKE = 2
        /**
         * Converts the lteMs threshold from milliseconds to the nanosecond units of
         * SensorEvent.timestamp, so 1000 ms becomes 1,000,000,000.
         */
        const val MS_TO_NS = 1000000
        const val DELIVER_TWIST = 23
        const val DELIVER_SHAKE = 24
        const val AD_TYPE_SPLASH = 1
        const val AD_TYPE_FLOW = 3
        const val AD_TYPE_ROLL = 4
        const val GUIDE_TYPE_TWIST_L = 0
        const val GUIDE_TYPE_TWIST_R = 1
        /**
         * onSensorChanged multiplies this by 1.5, so a roll-ad twist that lands within 1500 ms of
         * an orientation change fires no callback.
         */
        const val MAX_TWIST_TIME = 1000

        // 记录扭动的时间
        var twistTimeMillis: Long = 0
    }

    internal val TAG = "ShakeGuideImpl"

    /**
     * For the huge ad type this container is the guide view itself, so setting visibility on it
     * shows or hides the whole guide.
     */
    private var mRootView: ViewGroup? = null
    /**
     * Set once initView gets past its null checks. It blocks a second layout pass until destroy()
     * resets it.
     */
    private var mIsViewInited = false
    internal var mAdType = -1
    /**
     * These four window bounds are compared with the value passed to updateTime. They stay -1
     * until setParameters supplies them, and a missing key there becomes 0.
     */
    private var mShakeTitleTime = -1 // 摇一摇标题显示开始时间
    private var mShakeTitleEndTime = -1 // 摇一摇标题显示结束时间
    private var mShakeInteractTime = -1 // 摇一摇交互开始时间
    private var mShakeInteractEndTime = -1 // 摇一摇交互结束时间
    /**
     * Number of degrees the phone must turn past mAnchor before a twist counts. It also scales the
     * arrow progress in updateTwistArrow.
     */
    private var mRotateAngle = 45 // 扭一扭 动画转动角度
    /**
     * checkAct compares this value with the unknown click-through value, and on a match it never
     * registers the sensor listener.
     */
    private var mButtonClickThroughType = 0

    /**
     * Maps the running time onto the title window [mShakeTitleTime, mShakeTitleEndTime]. For
     * example, with a window of 3..8, a value of 2 hides the root, 5 shows it, and 9 dismisses it
     * if it is still showing.
     */
    private fun checkUI(showed: Int) {
        Logger2.log(TAG, "checkUI " + showed + " " + mIsShowed + "  " + mRootView)
        // Before the window opens, the root is hidden and mIsShowed is cleared, so entering the
        // window later starts the animations again.
        if (showed < mShakeTitleTime) {
            Logger2.log(TAG, "checkUI gone " + showed)
            mRootView?.visibility = View.GONE
            mIsShowed = false
        } else if (showed > mShakeTitleEndTime) {
            // Dismisses only when something is still visible, so repeated late ticks do not call
            // dismiss() over and over.
            if (isShowed() || mRootView?.visibility == View.VISIBLE) {
                Logger2.log(TAG, "checkUI dismiss " + showed)
                dismiss()
            }
        } else if (showed in mShakeTitleTime..mShakeTitleEndTime) {
            // Returns early if already shown, so the fade and the Lottie playback start once per
            // entry into the window rather than on every tick.
            if (mIsShowed) {
                return
            }
            mIsShowed = true

            mRootView?.visibility = View.VISIBLE
            // The fade's start listener, set in initShakeView, rewinds the phone animation to
            // frame 0. Playback then starts right after it.
            mAlphaAnim?.start()
            mLottieArrow?.playAnimation()
            mLottiePhone?.playAnimation()
            Logger2.log(TAG, "checkUI show " + showed)
        }
    }


    /**
     * Null means the guide has not been set up. dismiss() and destroy() return early in that
     * state.
     */
    private var mParameters: MutableMap<String, *>? = null
    /**
     * Set on the sensor path once a gesture fires and cleared by pause, unregisterListener or the
     * posted twist block. While it is true, onSensorChanged drops every event.
     */
    @Volatile
    private var mIsShaking = false
    private var mAlphaAnim: ObjectAnimator? = null

    @Volatile
    private var mIsShowed = false
    /**
     * Set after a twist callback and by pause(), and cleared only by resume(). While it is true,
     * onSensorChanged ignores all events.
     */
    @Volatile
    private var mIsPaused = false
    /**
     * Lets checkAct skip registering again on every tick inside the interaction window.
     */
    private var mIsRegistered = false

    /**
     * Held weakly, so start() and checkAct do nothing once the context is gone.
     */
    private var mWkContext: WeakReference<Context?>? = null

    private var mLottiePhone: LottieAnimationView? = null
    private var mLottieArrow: LottieAnimationView? = null

    /**
     * Guide type selects shake or twist detection. A missing guideType key becomes 0, which is a
     * left twist.
     */
    private var mGuideType = -1
    private var mGuideText: String? = ""
    /**
     * For the huge ad type with a value other than "video", initView shows the prompt at once when
     * the title window starts below 2.
     */
    private var mHugeType: String? = "video"
    private var mDefaultGuideText: String? = ""
    /**
     * Compositions loaded from the cached zip. When present they replace the default asset
     * animations set just before them.
     */
    private var mTipAnim: LottieComposition? = null
    private var mBtnAnim: LottieComposition? = null
    private var mDefaultTipAnim: String? = ""
    private var mDefaultBtnAnim: String? = ""
    private var mShakeCallback: ShakeGuide.ShakeGuideCallback? = null
    private var mShakeRoot: View? = null
    private var mShakeContent: View? = null
    private var mShakeGuide: TextView? = null
    private var mShakeText: TextView? = null
    private var mTipLottieId: String? = ""
    private var mBtnLottieId: String? = ""
    private var mSensorManager: SensorManager? = null
    /**
     * Set when a Lottie animation starts or on resume. It gates arrow progress updates and the
     * vertical re-layout.
     */
    internal var mIsShowing = false
    private var mVibrator: Vibrator? = null
    private var mIsShowBtn = false
    private var mShowBtnBtmMargin = 0
    private var mSplashBottomMargin = 0
    /**
     * Number of recent accepted samples a roll-ad twist must span. The landscape value applies
     * while mIsFullScreen is true.
     */
    private var mPortraitAct = 5
    private var mLandscapeAct = 5
    private var mIsFullScreen = false
    /**
     * Taken from btnAtY and treated as dp. Half of it becomes the landscape bottom margin of the
     * roll shake layout.
     */
    private var mShakeFullScreenBottomOffset = 0F
    /**
     * Int.MAX_VALUE marks "no anchor yet", and updateAnchor replaces it with the next trusted
     * orientation.
     */
    private var mAnchor = Int.MAX_VALUE

    /**
     * Keeps only a weak reference to the context. setAdContainer later replaces it with the
     * container's own context.
     */
    constructor(context: Context) : this() {
        mWkContext = WeakReference(context)
    }

    /**
     * Stores the container and its context. The layout is built here only if setParameters has
     * already run; otherwise setParameters builds it.
     */
    override fun setAdContainer(rootView: ViewGroup) {
        Logger2.log(TAG, "setAdContainer")
        this.mRootView = rootView
        this.mWkContext = WeakReference(rootView.context)
        // 此时 mParameters 可能还没有设置进来
        if (mParameters != null) {
            initView(rootView, mAdType, mGuideType)
        }
    }


    /**
     * Builds the guide view once per lifecycle. It marks the guide as initialized before checking
     * the type, so a call with type -1 also uses up the one setup allowed until destroy().
     */
    private fun initView(root: ViewGroup?, type: Int, guide: Int) {
        Logger2.log(TAG, "initView")
        if (root == null || root.context == null) {
            return
        }
        if (mIsViewInited) {
            return
        }
        mIsViewInited = true
        if (type == -1) return
        val id = getLayoutId(type)
        var view: View? = null
        // Splash, flow and roll clear the container and inflate a fresh layout without attaching
        // it. addLottieToContainer attaches it later. Any other type leaves view null, so no guide
        // views are bound.
        when (type) {
            AD_TYPE_SPLASH -> {
                root.removeAllViews()
                view = LayoutInflater.from(root.context).inflate(id, root, false)
            }

            AD_TYPE_FLOW -> { // 信息流
                root.removeAllViews()
                view = LayoutInflater.from(root.context).inflate(id, root, false)
            }

            AD_TYPE_ROLL -> {
                root.removeAllViews()
                view = LayoutInflater.from(root.context).inflate(id, root, false)
            }

            AD_TYPE_HUGE -> { // 中踢的动画直接在外部添加进来
                view = root
            }
        }

        // Roll ads fall back to a shorter prompt text. All other types use the
        // shake-to-open-details text whenever no creative title is given.
        mDefaultGuideText = if (type == AD_TYPE_ROLL) {
            "查看惊喜"
        } else {
            "摇一摇进入详情页面"
        }
        // Defaults must be set before the cache lookup and before binding views, because
        // initShakeView and initTwistView read both the default asset names and any cached
        // composition.
        initDefaultAnim(type, guide) // 初始化默认动画Id
        initLottieAnim(type, guide) // 初始化缓存中的动画

        // Any guide type other than 2 takes the twist path. initTwistView and the sensor logic
        // then tell left from right.
        if (guide == GUIDE_TYPE_SHAKE) {
            if (view != null) {
                initShakeView(view)
            }
        } else {
            if (view != null) {
                initTwistView(view, guide)
            }
        }
        // Applies the stored splash margin now that mShakeContent exists. A margin set earlier
        // through setBottomMargin had no view to act on.
        if (type == AD_TYPE_SPLASH) {
            setBottomMargin(mSplashBottomMargin)
        }
        // A title window that opens later than 1 keeps the root invisible, but still laid out,
        // until checkUI shows it.
        if ((type == AD_TYPE_SPLASH || type == AD_TYPE_ROLL) && mShakeTitleTime > 1) {
            Logger2.log(TAG, " mShakeTitleTime $mShakeTitleTime view $mShakeContent")
            mRootView?.visibility = View.INVISIBLE
        }
        // Only splash, flow and roll are attached here. For the huge type, view is the root
        // itself.
        if (view != null) {
            try {
                addLottieToContainer(root, view, type)
            } catch (e: Exception) {
                Logger2.logError(TAG, "addLottieToContainer exception")
            }
        }
        // A huge ad that is not a video gets no early time ticks, so checkUI(1) is called
        // directly. With a start of 0 or 1 and an end of at least 1, this shows the prompt at
        // once.
        if (mShakeTitleTime < 2 && mAdType == AD_TYPE_HUGE && "video" != mHugeType) {
            checkUI(1)
        }
    }

    /**
     * Maps an ad type to its layout resource, or -1 for an unknown type. initView returns before
     * reaching this for type -1.
     */
    private fun getLayoutId(type: Int): Int {
        return when (type) {
            AD_TYPE_SPLASH -> R.layout.shake_guide_layout_splash
            AD_TYPE_HUGE -> R.layout.shake_guide_layout_huge
            AD_TYPE_FLOW -> R.layout.shake_guide_layout_flow
            AD_TYPE_ROLL -> R.layout.shake_guide_layout_roll
            else -> -1
        }
    }

    /**
     * Binds the shake layout and sets up the fade and the looping phone animation. For splash and
     * roll, taps are left to the host, and other types forward taps to the callback.
     */
    private fun initShakeView(view: View) {
        Logger2.log(TAG, "initShakeView")
        if (mAdType != AD_TYPE_SPLASH && mAdType != AD_TYPE_ROLL) {
            view.setOnClickListener { mShakeCallback?.onClick() }
        }
        if (mAdType == AD_TYPE_SPLASH || mAdType == AD_TYPE_ROLL) {
            // Only the splash and roll layouts are read for this content view. setBottomMargin and
            // the orientation methods move it.
            mShakeContent = view.findViewById(R.id.ad_shake_content)
        }
        mShakeRoot = view.findViewById(R.id.ad_shake_root)
        mLottiePhone = view.findViewById(R.id.ad_shake_view)
        mShakeGuide = view.findViewById(R.id.ad_shake_guide)
        mShakeText = view.findViewById(R.id.ad_shake_text)

        // A 300 ms fade-in of the guide root. On start it rewinds and pauses the phone animation,
        // so checkUI can play it again from frame 0.
        mAlphaAnim = ObjectAnimator.ofFloat(mShakeRoot, View.ALPHA, 0f, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mLottiePhone?.progress = 0f
                    mLottiePhone?.pauseAnimation()
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        mAlphaAnim?.duration = 300
        mShakeRoot?.visibility = View.VISIBLE
        // Roll titles are cut to 14 characters plus "...". A 20-character title therefore shows as
        // 17 characters.
        if (mAdType == AD_TYPE_ROLL) {
            if (mGuideText!!.length > 14) {
                val temp = mGuideText!!.substring(0, 14)
                mGuideText = "$temp..."
            }
        }
        // An empty or null title falls back to the default chosen in initView.
        mShakeText?.text = if (TextUtils.isEmpty(mGuideText)) mDefaultGuideText else mGuideText
        Logger2.logValues(
            TAG,
            "initShakeView()   mShakeText: ",
            mShakeText?.text,
            " mDefaultBtnAnim: ",
            mDefaultBtnAnim
        )
        mLottiePhone?.run {
            setImageAssetsFolder("images")
            // Loads the bundled asset first, then replaces it with the cached composition when
            // initLottieAnim found one.
            setAnimation(mDefaultBtnAnim)
            mBtnAnim?.let { setComposition(it) }
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    Logger2.log(TAG, "onAnimationEnd $mAdType")
                    // When the phone animation ends it rewinds to frame 0 and hides itself. Pause
                    // and cancel leave it visible.
                    progress = 0f
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    mLottiePhone?.progress = 0f
                }

                override fun onAnimationStart(animation: Animator) {
                    Logger2.log(TAG, "onAnimationStart $mAdType")
                    mIsShowing = true
                }
            })

            // A repeat count of -1 loops the animation without end.
            repeatCount = -1
            visibility = View.VISIBLE

            playAnimation()
        }
    }


    /**
     * 初始化扭一扭View
     */
    private fun initTwistView(view: View, type: Int) {
        // Binds the twist layout. The arrow acts as a progress bar driven by the rotation angle,
        // and the phone animation loops.
        Logger2.log(TAG, "initTwistView")
        if (mAdType != AD_TYPE_SPLASH && mAdType != AD_TYPE_ROLL) {
            view.setOnClickListener { mShakeCallback?.onClick() }
        }
        if (mAdType == AD_TYPE_SPLASH || mAdType == AD_TYPE_ROLL) {
            mShakeContent = view.findViewById(R.id.ad_twist_content)
        }
        mShakeRoot =
            view.findViewById(R.id.ad_twist_root)
        mLottieArrow =
            view.findViewById(R.id.ad_twist_arrow)
        mLottiePhone =
            view.findViewById(R.id.ad_twist_view)
        mShakeGuide =
            view.findViewById(R.id.ad_twist_guide)
        mShakeText = view.findViewById(R.id.ad_twist_text)
        // Roll ads get no fade, so mAlphaAnim stays null and the start call in checkUI does
        // nothing for them.
        mAlphaAnim = if (mAdType == AD_TYPE_ROLL) null else ObjectAnimator.ofFloat(
            mShakeRoot,
            View.ALPHA,
            0f,
            1f
        )
        mAlphaAnim?.duration = 300
        mShakeRoot?.visibility = View.VISIBLE
        if (mAdType == AD_TYPE_ROLL) {
            if (mGuideText!!.length > 14) {
                val temp = mGuideText!!.substring(0, 14)
                mGuideText = "$temp..."
            }
        }
        // Only roll ads fall back to the default text. Other ads show mGuideText even when it is
        // empty.
        mShakeText?.text =
            if (mAdType == AD_TYPE_ROLL) if (TextUtils.isEmpty(mGuideText)) mDefaultGuideText else mGuideText else mGuideText
        Logger2.logValues(
            TAG,
            "initTwistView()  mDefaultGuideText: ",
            mDefaultGuideText,
            " mShakeText: ",
            mGuideText,
            "mDefaultBtnAnim: ",
            mDefaultBtnAnim
        )
        // Arrow animation for the twist direction, taken from the default left or right asset or
        // from the cached tip composition.
        mLottieArrow?.run {
            setImageAssetsFolder("images")
            setAnimation(mDefaultTipAnim)
            mTipAnim?.let { setComposition(it) }
            addAnimatorListener(object : AnimatorListenerAdapter() {
                // When started, the arrow pauses at once and resets to 0. Its frame is then set
                // only through progress in updateTwistArrow and onSensorChanged.
                override fun onAnimationStart(animation: Animator) {
                    Logger2.log(TAG, "onAnimationStart $mAdType")
                    mIsShowing = true
                    pauseAnimation()
                    progress = 0f
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    progress = 0f
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    progress = 0f
                }
            })
            visibility = View.VISIBLE
        }
        // Configured to loop but not started here. checkUI plays it when the title window opens.
        mLottiePhone?.run {
            setImageAssetsFolder("images")
            setAnimation(mDefaultBtnAnim)
            mBtnAnim?.let { setComposition(it) }
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    mIsShowing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    progress = 0f
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    progress = 0f
                }
            })
            repeatCount = -1
            visibility = View.VISIBLE
        }
    }

    /**
     * Reads configuration from the map. Each missing key falls back to the default after the elvis
     * operator. A value of the wrong type makes its cast throw, and btnAtY must be a Double.
     */
    override fun setParameters(parameters: MutableMap<String, *>?) {
        if (parameters != null) {
            this.mParameters = parameters
            // An adType of -1 leaves initView without a layout.
            mAdType = parameters.get("adType") as Int? ?: -1
            mGuideType = parameters.get("guideType") as Int? ?: 0
            mShakeTitleTime = parameters.get("titleStartTime") as Int? ?: 0
            mShakeTitleEndTime = parameters.get("titleEndTime") as Int? ?: 0
            mShakeInteractTime =
                parameters.get("interTouchTime") as Int? ?: 0
            mShakeInteractEndTime = parameters.get("interTouchEndTime") as Int? ?: 0
            mRotateAngle = parameters.get("rotatedAngle") as Int? ?: 45
            mGuideText = parameters.get("creativeTitle") as String? ?: ""
            // These three keys set the shake threshold. minA is the minimum acceleration on one
            // axis, gteTimes the number of peaks, and lteMs the longest time those peaks may span.
            mMinA = parameters.get("minA") as Int? ?: 10
            mReachMinACount = parameters.get("gteTimes") as Int? ?: 1
            mTimeGap = parameters.get("lteMs") as Int? ?: 1000
            mHugeType = parameters.get("hugeType") as String? ?: "video"
            mPortraitAct = parameters.get("actPointsPortrait") as Int? ?: 5
            mLandscapeAct = parameters.get("actPointsLandScape") as Int? ?: 5
            mTipLottieId = parameters.get("tipLottieId") as String? ?: ""
            mBtnLottieId = parameters.get("btnLottieId") as String? ?: ""
            mShakeFullScreenBottomOffset = (parameters.get("btnAtY") as Double?)?.toFloat() ?: 0F
            mButtonClickThroughType = parameters.get("clickThroughType") as Int? ?: 0
            Logger2.logValues(TAG, parameters)
        }
        // Builds the view now if the container came first. Otherwise setAdContainer does it.
        if (mRootView != null) {
            initView(mRootView, mAdType, mGuideType)
        }
    }

    /**
     * Time of the last layout switch between portrait and landscape for twist guides. Roll twists
     * that complete within 1500 ms of it fire no callback.
     */
    private var mScreenChangeTime: Long = -1
    private var mTimeGap = 1000
    /**
     * Picks the landscape layout for full screen and the portrait layout otherwise. It does
     * nothing without a context. mIsFullScreen also selects the landscape act point count.
     */
    fun setScreenOrientation(isFullScreen: Boolean, context: Context?) {
        if (context == null) return
        mIsFullScreen = isFullScreen
        if (isFullScreen) {
            changeToHorizontal(context)
        } else {
            changeToVertical(context)
        }
    }


    /**
     * Applies the portrait sizes. It needs a guide that is showing, an Activity context and
     * parameters already set, and returns silently if any is missing.
     */
    private fun changeToVertical(context: Context) {
        if (!mIsShowing) {
            return
        }
        if (context !is Activity) {
            return
        }
        val param = mParameters
        if (param == null) {
            return
        }
        // The roll shake layout only resizes. It has no angle state to reset.
        if (mAdType == AD_TYPE_ROLL && mGuideType == GUIDE_TYPE_SHAKE) {
            Logger2.log(TAG, "changeToVertical()  roll ad change to vertical")
            mShakeContent?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 45.0f)
            }

            mShakeGuide?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            mShakeGuide?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 9.0f)
            }
            mShakeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)

            mLottiePhone?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 43.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 44.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 3.0f)
            }


        } else {
            // Turning the device moves the reference angle. So the twist path stamps the time,
            // clears the sampled timestamps and drops the anchor, and a fresh anchor is then taken
            // from the new pose.
            mScreenChangeTime = System.currentTimeMillis()
            mSensorEventListener.resetData()
            mAnchor = Int.MAX_VALUE
            mLottieArrow?.progress = 0f
            mShakeContent?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 47.0f)
            }
            mLottieArrow?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 54.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 18.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 1.0f)
            }
            mLottiePhone?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 43.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 44.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 3.0f)
            }
            mShakeGuide?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            mShakeGuide?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 7.0f)
            }
            mShakeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F)
        }
        mShakeContent?.invalidate()
    }

    /**
     * Applies the landscape sizes. Unlike the vertical case it does not check mIsShowing.
     */
    private fun changeToHorizontal(context: Context) {
        if (context !is Activity) {
            return
        }
        val param = mParameters
        if (param == null) {
            return
        }
        if (mAdType == AD_TYPE_ROLL && mGuideType == GUIDE_TYPE_SHAKE) {
            Logger2.log(TAG, "changeToHorizontal()  roll ad change to horizontal")
            // When btnAtY is positive, half of it is used in dp; a btnAtY of 120 gives a 60 dp
            // margin. Otherwise the margin is 80 dp.
            val marginBottom =
                if (mShakeFullScreenBottomOffset > 0) {
                    DisplayUtils.dpToPx(
                        context,
                        mShakeFullScreenBottomOffset / 2
                    )
                } else {
                    DisplayUtils.dpToPx(context, 80.0f)
                }
            mShakeContent?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = marginBottom
            }

            mShakeGuide?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            mShakeGuide?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 10.0f)
            }
            mShakeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)

            mLottiePhone?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 98.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 73.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 24.0f)
            }
        } else {
            // Resets the same twist state as the vertical switch, so a rotation made while turning
            // the screen is not counted as a twist.
            mScreenChangeTime = System.currentTimeMillis()
            mSensorEventListener.resetData()
            mAnchor = Int.MAX_VALUE
            mLottieArrow?.progress = 0f
            mShakeContent?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 77.0f)
            }
            mLottieArrow?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 90.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 29.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 5.0f)
            }
            mLottiePhone?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.width = DisplayUtils.dpToPx(context, 77.0f)
                layoutparams.height = DisplayUtils.dpToPx(context, 80.0f)
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 9.0f)
            }
            mShakeGuide?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            mShakeGuide?.layoutParams?.let {
                val layoutparams = it as RelativeLayout.LayoutParams
                layoutparams.bottomMargin = DisplayUtils.dpToPx(context, 12.0f)
            }
            mShakeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        }
        mShakeContent?.invalidate()
    }

    /**
     * Registers the sensor listener at once, without the interaction window check that checkAct
     * applies.
     */
    override fun start() {
        Logger2.log(TAG, "start")
        mWkContext?.get()?.let { registerListener(it) }
    }

    override fun isShowed(): Boolean {
        return mIsShowed
    }

    /**
     * The title window must be checked before the interaction window. A call past the title end
     * dismisses the guide, and the interaction check may then register or unregister the listener.
     */
    override fun updateTime(showed: Int) {
        checkUI(showed)
        checkAct(showed)
    }

    /**
     * Keeps the sensor registered only inside [mShakeInteractTime, mShakeInteractEndTime]. For
     * example, with 5..10, a value of 4 or 11 unregisters and 7 registers.
     */
    private fun checkAct(showed: Int) {
        if (showed < mShakeInteractTime) {
            unregisterListener()
        } else if (showed in mShakeInteractTime..mShakeInteractEndTime) {
            // An unknown click-through type stops registration inside the window, though start()
            // can still register.
            if (mButtonClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
                return
            }
            // Already registered, so each tick inside the window does not call SensorManager
            // again.
            if (mIsRegistered) {
                return
            }
            mWkContext?.get()?.let { registerListener(it) }
        } else if (showed > mShakeInteractEndTime) {
            unregisterListener()
        }
    }

    /**
     * Exposes the stored map with its value type cast unchecked. The map itself is not copied.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getParameters(): Map<String, Any>? {
        return mParameters as Map<String, Any>?
    }

    /**
     * Loads the named zip through the local cache path, synchronously, on the calling thread.
     */
    override fun getLottieComposition(lottieId: String): LottieComposition? {
        Logger2.log(
            TAG,
            "getLottieComposition,  lottieId: $lottieId"
        )

        return getCompositionFromCache(lottieId)
    }

    /**
     * Hides and pauses the guide and forgets the animation ids. It does not unregister the sensor,
     * so checkAct or destroy has to do that.
     */
    override fun dismiss() {
        Logger2.log(TAG, "dismiss")
        if (mParameters == null) {
            return
        }
        mIsShowed = false
        mIsShowing = false
        mRootView?.visibility = View.GONE
        mLottieArrow?.pauseAnimation()
        mLottiePhone?.pauseAnimation()
        clearAnim()
    }

    /**
     * Empties the asset names, ids and compositions. A later rebuild has to go through initView
     * again to restore them.
     */
    private fun clearAnim() {
        Logger2.log(TAG, "clearAnim()")
        mDefaultTipAnim = ""
        mDefaultBtnAnim = ""
        mTipLottieId = ""
        mBtnLottieId = ""
        mTipAnim = null
        mBtnAnim = null
    }

    /**
     * dismiss() runs before mParameters is cleared because dismiss returns early on null.
     * Resetting mIsViewInited lets a new setParameters and setAdContainer pair rebuild the views.
     */
    override fun destroy() {
        Logger2.log(TAG, "destroy")
        if (mParameters == null) {
            return
        }
        dismiss()
        mLottieArrow = null
        mLottiePhone = null

        mParameters = null
        unregisterListener()
        mIsViewInited = false
    }

    /**
     * Pause shaking detected
     */
    override fun pause() {
        // Stops detection. mIsPaused blocks events, and the listener is unregistered. resume()
        // does not register it again, so start() or checkAct must be called.
        Logger2.log(TAG, "pause")
        mIsPaused = true
        mIsShowing = false
        mIsShaking = false
        mLottiePhone?.pauseAnimation()
        unregisterListener()
    }

    /**
     * Clears the pause and rewinds the arrow. It does not touch mIsShaking, which pause() already
     * cleared.
     */
    override fun resume() {
        Logger2.log(TAG, "resume")
        mIsPaused = false
        mIsShowing = true
        mLottieArrow?.progress = 0f
        mLottiePhone?.resumeAnimation()
    }

    /**
     * 开启监听
     */
    private fun registerListener(context: Context) {
        // Sets the flag before registering. If SensorManager rejects the listener, the flag is
        // cleared so that the next checkAct tick tries again. Both services are fetched once and
        // reused.
        Logger2.log(TAG, "checkAct registerListener $mIsRegistered")
        mIsRegistered = true
        if (mVibrator == null) {
            mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (mSensorManager == null) {
            mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        // 注册重力监听器
        if (mSensorManager!!.registerListener(
                mSensorEventListener,
                mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            ) == false
        ) {
            Logger2.logError(TAG, "Cannot Register Listener")
            mIsRegistered = false
        }
    }

    /**
     * Stop shaking detected
     */
    private fun unregisterListener() {
        // Also drops the anchor and clears mIsShaking, so the next registration starts from a
        // fresh reference angle.
        Logger2.log(TAG, "checkAct unregisterListener $mIsRegistered")
        mIsRegistered = false
        mAnchor = Int.MAX_VALUE
        mSensorManager?.unregisterListener(mSensorEventListener)
        mIsShaking = false
    }

    /**
     * Inner class, so it reads and writes the outer thresholds, anchor and flags directly. One
     * instance is shared by every registration.
     */
    inner class ShakeListener : SensorEventListener {

        /**
         * Clears the sampled timestamps used by both the shake and roll twist checks. The last
         * axis values and lastOrientation are kept.
         */
        fun resetData() {
            reachTimes.clear()
        }

        // 最后一个角度
        private var lastOrientation = -1
        /**
         * Axis of the last counted peak: 1 for x, 2 for y, 3 for z, and 0 after a shake resets the
         * state.
         */
        private var lastA = 0
        /**
         * Signed value of the last counted peak on each axis. A new peak on the same axis counts
         * only when its sign differs, because the product is then at most 0.
         */
        private var lastAX = 0f
        private var lastAY = 0f
        private var lastAZ = 0f
        /**
         * Timestamp of the last accepted twist sample. Roll ads need 100 ms between accepted
         * samples.
         */
        private var lastStamp = 0L
        /**
         * Event timestamps in nanoseconds. They record counted shake peaks, or every roll twist
         * sample that got past the filters.
         */
        private var reachTimes = ArrayList<Long>(32)
        /**
         * Counts at most one peak per event, checking x, then y, then z. For example, with minA
         * 10, gteTimes 2 and lteMs 1000: x=+12 is counted; x=+13 next is not, since the sign and
         * axis are the same; x=-11 0.4 s later is counted, and the 0.4 s span makes it a shake.
         */
        private fun isShaking(e: SensorEvent): Boolean {
            if (e.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val ax = e.values[0]
                val ay = e.values[1]
                val az = e.values[2]
                var count = false
                if (abs(ax) >= mMinA && (lastAX * ax <= 0 || lastA != 1)) {
                    lastA = 1
                    lastAX = ax
                    reachTimes.add(e.timestamp)
                    count = true
                } else if (abs(ay) >= mMinA && (lastAY * ay <= 0 || lastA != 2)) {
                    lastA = 2
                    lastAY = ay
                    reachTimes.add(e.timestamp)
                    count = true
                } else if (abs(az) >= mMinA && (lastAZ * az <= 0 || lastA != 3)) {
                    lastA = 3
                    lastAZ = az
                    reachTimes.add(e.timestamp)
                    count = true
                }
                // With gteTimes 1 the span is zero, so every counted peak is a shake, provided
                // lteMs is positive.
                if (count) {
                    if (reachTimes.size >= mReachMinACount) {
                        // Despite their names, "first" holds the newest timestamp and "last" the
                        // gteTimes-th newest, so the gap is never negative.
                        val first = reachTimes[reachTimes.size - 1]
                        val last = reachTimes[reachTimes.size - mReachMinACount]
                        val gap = first - last
                        Logger2.log(
                            TAG,
                            "reach gap " + gap + " " + first + "  " + last + "  minA " + mMinA + " count " + mReachMinACount + " gap " + mTimeGap
                        )
                        val reach = gap < mTimeGap * MS_TO_NS
                        // On success all peak state is cleared, so the next shake needs a
                        // completely new run of peaks.
                        if (reach) {
                            reachTimes = ArrayList<Long>()
                            lastAX = 0f
                            lastAY = 0f
                            lastAZ = 0f
                            lastA = 0
                        } else {
                            // Too slow. The list restarts from this peak, so it can begin the next
                            // run.
                            reachTimes = ArrayList<Long>()
                            reachTimes.add(e.timestamp)
                        }
                        return reach
                    }
                }
            }
            return false
        }

        /**
         * Decides whether the orientation has turned far enough from mAnchor. Roll ads need a
         * 15-degree band plus timing limits; other ads only need a one-sided threshold.
         */
        private fun isTwist(orientation: Int, e: SensorEvent): Boolean {
            if (mAdType == AD_TYPE_ROLL) {
                val reach = when (mGuideType) {
                    GUIDE_TYPE_TWIST_L -> {
                        // Left twist band: with an anchor of 400 and an angle of 45, an
                        // orientation from 340 to 355 counts.
                        val endA = mAnchor - mRotateAngle - 15
                        orientation <= mAnchor - mRotateAngle && endA <= orientation
                    }

                    GUIDE_TYPE_TWIST_R -> {
                        // Right twist band: with an anchor of 400 and an angle of 45, an
                        // orientation from 445 to 460 counts.
                        val startA = mAnchor + mRotateAngle
                        orientation <= mAnchor + mRotateAngle + 15 && startA <= orientation
                    }

                    GUIDE_TYPE_SHAKE -> false
                    else -> false
                }

                // Caps the history. After more than 30 samples the list and the anchor reset, so a
                // long slow drift cannot build up.
                if (reachTimes.size > 30) {
                    reachTimes.clear()
                    mAnchor = Int.MAX_VALUE
                }
                // Every roll sample that passes the filters is recorded, not only samples inside
                // the band. The timing check spans the whole motion.
                reachTimes.add(e.timestamp)
                if (reach) {
                    val target = if (mIsFullScreen) mLandscapeAct else mPortraitAct
                    var ret = false
                    if (reachTimes.size >= target) {
                        val last = reachTimes[reachTimes.size - 1]
                        val first = reachTimes[reachTimes.size - target]
                        // Nanoseconds become milliseconds. For 5 act points the last 5 samples
                        // must span 400 to 1000 ms. The lower bound, 100 ms per step, matches the
                        // 100 ms sampling filter in onSensorChanged.
                        val gap = (last - first) / 1000000
                        Logger2.log(
                            TAG,
                            "reach gap $gap last $last  first $first $reachTimes"
                        )
                        ret = !((target - 1) * 100 > gap || gap > 1000)
                        Logger2.log(TAG, "is reach $ret")
                    }
                    if (ret) return true
                }
            } else {
                // Other ads trigger as soon as the angle passes the threshold, with no timing
                // check. The left twist includes the boundary value and the right twist does not.
                val reach = when (mGuideType) {
                    GUIDE_TYPE_TWIST_L -> orientation <= mAnchor - mRotateAngle
                    GUIDE_TYPE_TWIST_R -> orientation > mAnchor + mRotateAngle
                    GUIDE_TYPE_SHAKE -> false
                    else -> false
                }
                if (reach) {
                    return true
                }
            }
            return false
        }

        /**
         * @param e event
         * @return 0~359，角度不可信时返回 -1
         */
        private fun getTwistDegree(e: SensorEvent): Int {
            // Negates the raw acceleration, takes the tilt angle in the screen plane with atan2,
            // and shifts it so that 0 means upright. Raw (0, 9.8, 0) gives 0, and raw (-1, 9.8, 0)
            // gives atan2 of about 84 degrees, so the result is 6.
            val ax = -e.values[0]
            val ay = -e.values[1]
            val az = -e.values[2]
            // The angle is trusted only while x²+y² is at least a quarter of z². A phone lying
            // nearly flat returns -1.
            val magnitude = ax * ax + ay * ay
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= az * az) {
                val oneEightyOverPi = 57.29577957855f
                val angle = atan2((-ay).toDouble(), ax.toDouble()).toFloat() * oneEightyOverPi
                // 90 minus the rounded angle can fall outside 0..359. The two loops wrap it back,
                // so -6 becomes 354.
                var o = (90 - angle.roundToInt())
                // normalize to 0 - 359 range
                while (o >= 360) {
                    o -= 360
                }
                while (o < 0) {
                    o += 360
                }
                return o
            }
            return -1
        }

        /**
         * The first trusted reading sets the anchor. After that a left twist keeps the highest
         * orientation seen and a right twist the lowest, so progress is measured from the far end
         * of the motion. Readings of 370, 380 and 360 leave a left anchor of 380.
         */
        private fun updateAnchor(orientation: Int) {
            if (mAnchor == Int.MAX_VALUE) {
                mAnchor = orientation
            }
            when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> {
                    if (orientation > mAnchor) {
                        mAnchor = orientation
                    }
                }
                GUIDE_TYPE_TWIST_R -> {
                    if (orientation < mAnchor) {
                        mAnchor = orientation
                    }
                }
            }
        }

        /**
         * Main detection entry point. Paused or already-triggered states drop events; twist guides
         * go through the orientation filters and thresholds; a shake guide goes through peak
         * counting.
         */
        override fun onSensorChanged(e: SensorEvent) {
            if (mIsPaused || mIsShaking) {
                return
            }
            when (mGuideType) {
                GUIDE_TYPE_TWIST_L, GUIDE_TYPE_TWIST_R -> {
                    var orientation = getTwistDegree(e)
                    // An untrusted reading (-1), or exactly 0, drops the anchor and the last
                    // orientation, so tracking starts over from the next good reading.
                    if (orientation <= 0) {
                        mAnchor = Int.MAX_VALUE
                        lastOrientation = -1
                        return
                    }
                    // Moves 0..179 up to 360..539. Readings either side of upright, such as 354
                    // and 6 (which becomes 366), then stay numerically close.
                    if (orientation < 180) {
                        orientation += 360
                    }
                    // A jump of more than 100 degrees from the last reading is ignored.
                    // lastOrientation is not updated for it.
                    if (abs(orientation - lastOrientation) > 100 && lastOrientation != -1) {
                        return
                    }
                    // Roll ads accept a sample only if it is at least 100 ms (100,000,000 ns)
                    // after the last one and at least 4 degrees away.
                    if (mAdType == AD_TYPE_ROLL) {
                        // 限制角度变化频率（100ms）和最小角度差（4度），过滤抖动
                        if (e.timestamp - lastStamp < 100000000) {
                            return
                        }
                        if (abs(orientation - lastOrientation) < 4) {
                            return
                        }
                    }
                    lastStamp = e.timestamp
                    lastOrientation = orientation

                    // The anchor must be updated before drawing the arrow and testing the twist,
                    // because both measure from it.
                    updateAnchor(orientation)
                    updateTwistArrow(orientation)
                    if (isTwist(orientation, e)) {
                        // Roll ads set mIsShaking and fill the arrow at once. The vibration and
                        // callback run in the posted block, and are skipped when the screen has
                        // just changed orientation.
                        if (mAdType == AD_TYPE_ROLL) {
                            twistTimeMillis = System.currentTimeMillis()
                            mIsShaking = true
                            mLottieArrow?.progress = 1f
                            mUIHandler.post {
                                val now = System.currentTimeMillis()
                                // 屏幕方向刚变化时不触发回调
                                if (abs(mScreenChangeTime - now) > MAX_TWIST_TIME * 1.5) {
                                    Logger2.log(
                                        TAG,
                                        "change " + mScreenChangeTime + " current " + now + " gap " + (mScreenChangeTime - now)
                                    )
                                    mVibrator?.vibrate(100)
                                    mShakeCallback?.onTwist()
                                    mIsPaused = true
                                }
                                // The anchor resets and mIsShaking clears whether or not the
                                // callback ran. Only a fired callback sets mIsPaused.
                                mAnchor = Int.MAX_VALUE
                                // After a callback, mIsPaused stops all further detection until
                                // resume(). mIsShaking blocks events that arrive between the
                                // trigger and this posted block.
                                mIsShaking = false
                            }
                            Logger2.log(TAG, "is twisting")
                        } else {
                            // Non-roll ads vibrate at once and deliver onTwist 100 ms later.
                            // mIsShaking holds back events until then, and mIsPaused takes over
                            // afterwards.
                            mIsShaking = true
                            mLottieArrow?.progress = 1f
                            mVibrator?.vibrate(100)
                            mUIHandler.postDelayed({
                                mShakeCallback?.onTwist()
                                mAnchor = Int.MAX_VALUE
                                mIsPaused = true
                                mIsShaking = false
                            }, 100)
                            Logger2.log(TAG, "is twisting")
                        }
                    }
                }
                // After a shake, mIsShaking stays set, so later events are ignored until pause()
                // or unregisterListener() clears it.
                GUIDE_TYPE_SHAKE -> if (isShaking(e)) {
                    mIsShaking = true
                    mVibrator?.vibrate(100)
                    mShakeCallback?.onShake()
                    Logger2.log(TAG, "is shaking")
                }
            }
        }

        /**
         * Turns the angle past the anchor into arrow progress from 0 to 1. It runs only while the
         * guide is showing.
         */
        private fun updateTwistArrow(orientation: Int) {
            val cur = mGuideType
            if (!mIsShowing) {
                return
            }
            val progress = when (cur) {
                GUIDE_TYPE_TWIST_L -> {
                    val startA = mAnchor - mRotateAngle
                    when {
                        // Outside the band [anchor-angle, anchor], a reading past the far side
                        // gives 1 and a reading above the anchor gives 0. Inside the band, with an
                        // anchor of 400 and an angle of 45, a reading of 382 gives 18/45 = 0.4.
                        orientation > mAnchor || startA > orientation -> {
                            if (orientation <= mAnchor && orientation < mAnchor - mRotateAngle) {
                                1f
                            } else {
                                0f
                            }
                        }

                        else -> (mAnchor - orientation) / mRotateAngle.toFloat()
                    }
                }

                // Mirror of the left case. Past anchor+angle gives 1, below the anchor gives 0,
                // and a reading of 418 with an anchor of 400 gives 0.4.
                GUIDE_TYPE_TWIST_R -> {
                    val endA = mAnchor
                    when {
                        orientation > mAnchor + mRotateAngle || endA > orientation -> {
                            if (orientation > mAnchor && orientation > mAnchor + mRotateAngle) {
                                1f
                            } else {
                                0f
                            }
                        }

                        else -> (orientation - mAnchor) / mRotateAngle.toFloat()
                    }
                }

                else -> -1f
            }
            // A negative value means a shake guide, and the arrow is left unchanged.
            if (progress >= 0) {
                mLottieArrow?.progress = progress
            }
        }

        /**
         * Accuracy changes are not used by either detector.
         */
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    }

    /**
     * Base directory from StorageUtils for the app context. Cached Lottie zips sit in its "lottie"
     * subfolder.
     */
    private val mCupidAdcRootDir =
        StorageUtils.getDirectory(QyContext.getAppContext(), "app/spgg")
    private val mCupidAdLottie = "lottie"
    /**
     * Single listener instance, so register and unregister calls refer to the same object, and its
     * sample history lives across registrations until reset.
     */
    private val mSensorEventListener: ShakeListener =
        ShakeListener()
    /**
     * Main-looper handler. Twist callbacks and their state resets run through it.
     */
    private val mUIHandler = Handler(Looper.getMainLooper())

    override fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback) {
        mShakeCallback = callback
    }

    /**
     * Reads <root>/lottie/<id>.zip and parses it synchronously. A missing file, or any exception,
     * which is printed, returns null.
     */
    private fun getCompositionFromCache(lottieId: String): LottieComposition? {
        Logger2.logValues(
            TAG,
            "getCompositionFromCache()  lottieId: ",
            lottieId
        )
        // buildLottieFilePath also creates the lottie folder if needed, so a lookup can create an
        // empty directory as a side effect.
        val lottieFile = File(buildLottieFilePath(lottieId))
        if (lottieFile.exists()) {
            try {
                Logger2.log(TAG, "getCompositionFromCache()  file is exists")
                val fis = ZipInputStream(FileInputStream(lottieFile))
                // A failed parse leaves the result's value null, and that null is returned.
                val composition = LottieCompositionFactory.fromZipStreamSync(fis, null)
                return composition.value
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
        return null
    }

    /**
     * The id "abc" maps to <root>/lottie/abc.zip. mkdir creates only the last directory level.
     */
    private fun buildLottieFilePath(lottieId: String): String {
        Logger2.logValues(TAG, "buildLottieFilePath()  lottieId: ", lottieId)
        var lottieFileDir = File(mCupidAdcRootDir, mCupidAdLottie)
        if (!lottieFileDir.exists()) lottieFileDir.mkdir()
        return "${File(lottieFileDir, lottieId).absolutePath}.zip"
    }

    /**
     * Only roll ads look for cached compositions. Shake guides load just the button animation, and
     * twists load both tip and button. An empty id keeps the bundled asset.
     */
    private fun initLottieAnim(type: Int, guideType: Int) {
        Logger2.logValues(
            TAG,
            "initLottieAnim()  adType: ",
            type,
            " guideType: ",
            guideType
        )
        if (type != AD_TYPE_ROLL) {
            return
        }
        if (guideType == GUIDE_TYPE_SHAKE) {
            if (!TextUtils.isEmpty(mBtnLottieId)) {
                mBtnAnim = ShakeGuideLottieUtils.getCompositionFromCache(mBtnLottieId!!)
            }
        } else {
            if (!TextUtils.isEmpty(mTipLottieId)) {
                mTipAnim = ShakeGuideLottieUtils.getCompositionFromCache(mTipLottieId!!)
            }
            if (!TextUtils.isEmpty(mBtnLottieId)) {
                mBtnAnim = ShakeGuideLottieUtils.getCompositionFromCache(mBtnLottieId!!)
            }
        }
    }

    /**
     * Picks the bundled asset names for the arrow and phone animations. Any guide value other than
     * 0 gets the right arrow.
     */
    private fun initDefaultAnim(type: Int, guideType: Int) {
        Logger2.logValues(
            TAG,
            "initDefaultAnim()  adType: ",
            type,
            " guideType: ",
            guideType
        )
        mDefaultTipAnim =
            if (guideType == GUIDE_TYPE_TWIST_L) "lottie/guide_arrow_l.json" else "lottie/guide_arrow_r.json"
        // The shake asset depends on ad type, and any other type falls through to the generic
        // asset. Twist guides choose the phone asset by direction.
        mDefaultBtnAnim = if (guideType == GUIDE_TYPE_SHAKE) {
            when (type) {
                AD_TYPE_SPLASH -> "lottie/guide_shake.json"
                AD_TYPE_FLOW -> "lottie/guide_shake_flow.json"
                AD_TYPE_ROLL -> "lottie/guide_shake_roll.json"
                else -> "lottie/guide_shake_new.json"
            }
        } else {
            if (mGuideType == GUIDE_TYPE_TWIST_L) {
                "lottie/guide_twist_phone_l.json"
            } else {
                "lottie/guide_twist_phone_r.json"
            }

        }
    }

    // 需要添加至对应的广告view
    private fun addLottieToContainer(root: ViewGroup, view: View, adType: Int) {
        // Fills the container using -1 for both sizes, which means MATCH_PARENT. Huge ads are not
        // added because their view is the container itself.
        if (adType == AD_TYPE_SPLASH || adType == AD_TYPE_FLOW || adType == AD_TYPE_ROLL) {
            root.addView(view, FrameLayout.LayoutParams(-1, -1))
        }
    }

    /**
     * Field defaults of 12 and 2 apply only until setParameters, which uses 10 and 1 when minA or
     * gteTimes is missing.
     */
    private var mMinA = 12
    private var mReachMinACount = 2

    /**
     * While the button is shown, the stored button margin replaces the argument. A stored margin
     * of 0 or less falls back to 143 dp and needs an Activity context on the root. The content
     * view is made visible too.
     */
    fun setBottomMargin(bottomMargin: Int) {
        Logger2.log(
            TAG,
            "set bottom margin " + bottomMargin + " showBtn " + mIsShowBtn
        )
        mSplashBottomMargin = if (mIsShowBtn) mShowBtnBtmMargin else bottomMargin
        mShakeContent?.let {
            val params = it.layoutParams as RelativeLayout.LayoutParams
            val margin = if (mSplashBottomMargin > 0) mSplashBottomMargin else {
                val act = mRootView?.context as Activity
                DisplayUtils.dpToPx(act, 143.0f)
            }
            params.bottomMargin = margin
            it.layoutParams = params
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Adds to the button margin each time it is called. It applies the result only while the
     * button is shown, so repeated calls keep adding to it.
     */
    fun setLogoHeight(height: Int) {
        Logger2.log(TAG, "set banner height $height")
        mShowBtnBtmMargin += height
        if (mIsShowBtn) {
            setBottomMargin(mShowBtnBtmMargin)
        }
    }

    /**
     * Adds the current splash margin into the button margin. With a splash margin of 200, enabling
     * the button sets it to 200, and a later setLogoHeight(50) makes it 250.
     */
    fun setIsShowBtn(isShowBtn: Boolean) {
        Logger2.log(TAG, "set show btn ? $isShowBtn")
        mIsShowBtn = isShowBtn
        mShowBtnBtmMargin += mSplashBottomMargin
        if (isShowBtn) {
            setBottomMargin(mShowBtnBtmMargin)
        }
    }
}
