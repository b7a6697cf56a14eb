/*
 * Shows a two-choice overlay inside a host ViewGroup. setParams reads the description, both button
 * titles and urls, the hide threshold and an optional cached Lottie zip path from a map. initView
 * then inflates the layout, fills it from those fields and plays either the cached animation or a
 * bundled one, so setParams must come first for its values to appear. Taps on either button or on
 * the root reach DoubleGuideCallback with the matching url, and updateTime hides the overlay once
 * the shown time passes titleEndTime.
 */
package org.velreren.basecore.widget.doublechoice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream

import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.widget.R
import org.velreren.widget.R.ViewIds

class FeedDoubleChoiceGuide : View.OnClickListener {
    private var mRootView: ViewGroup? = null
    private var mChoiceRoot: View? = null
    private var mGuideLottieProgress: LottieAnimationView? = null
    private var mGuideText: TextView? = null
    private var mGuideLeft: TextView? = null
    private var mGuideRight: TextView? = null
    private var mCallback: DoubleGuideCallback? = null
    private var mParameters: Map<String, *>? = null
    private var lottieComposition: LottieComposition? = null
    private var lottieId: String? = null
    private var lottiePath: String? = null

    private var clickDescription: String? = null
    private var clickTitle_1: String? = null
    private var clickUrl_1: String? = null
    private var clickTitle_2: String? = null
    private var clickUrl_2: String? = null
    /**
     * initView hides the animation only when this equals VALUE_AD_TYPE_PIC.
     */
    private var adType: String? = VALUE_AD_TYPE_VIDEO
    /**
     * Threshold for updateTime: with the default of 5, a call with 6 hides the overlay but a call
     * with 5 does not.
     */
    private var titleEndTime = 5

    /**
     * Hides the choice container and pauses the animation, but the root view stays attached and
     * clickable.
     */
    private fun dismissSplashGuide() {
        mChoiceRoot?.visibility = View.GONE
        mGuideLottieProgress?.pauseAnimation()
    }

    /**
     * Returns null when the file is missing or cannot be opened; otherwise it returns the
     * composition parsed synchronously from the zip, which is null if Lottie fails to parse it.
     */
    private fun getCompositionFromCache(lottieFilePath: String): LottieComposition? {
        val file = File(lottieFilePath)
        return if (file.exists()) {
            try {
                val inputStream = FileInputStream(file)
                val zipInputStream = ZipInputStream(inputStream)
                val compositionTask = LottieCompositionFactory.fromZipStreamSync(zipInputStream, null)
                compositionTask.value
            } catch (e: FileNotFoundException) {
                ExceptionUtils.printStackTrace(e)
                return null
            }
        } else {
            null
        }
    }

    /**
     * Replaces every child of rootView with the inflated layout sized to match the parent. It also
     * registers rootView itself as clickable, so taps outside the buttons reach onClick too.
     */
    fun initView(rootView: ViewGroup) {
        this.mRootView = rootView
        rootView?.let {
            val view: View = LayoutInflater.from(it.context).inflate(R.layout.feed_double_choice_guide, it, false)
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            it.removeAllViews()
            it.addView(view, params)
            it.setOnClickListener(this)
            mChoiceRoot = view.findViewById(ViewIds.rl_choice_root)
            mGuideLottieProgress = view.findViewById(ViewIds.lottie_progress)
            if (lottieComposition == null) {
                // Fall back to the bundled animation when no cached composition was loaded
                mGuideLottieProgress?.apply {
                    imageAssetsFolder = "images"
                    setAnimation("lottie/double_choice.json")
                    playAnimation()
                }
            } else {
                mGuideLottieProgress!!.setComposition(lottieComposition!!)
                mGuideLottieProgress!!.playAnimation()
            }
            mGuideText = view.findViewById(ViewIds.guide_text)
            mGuideText?.text = clickDescription

            mGuideLeft = view.findViewById(ViewIds.guide_left)
            mGuideLeft?.apply {
                text = clickTitle_1
                setOnClickListener(this@FeedDoubleChoiceGuide)
            }

            mGuideRight = view.findViewById(ViewIds.guide_right)
            mGuideRight?.apply {
                text = clickTitle_2
                setOnClickListener(this@FeedDoubleChoiceGuide)
            }

            if (VALUE_AD_TYPE_PIC == adType) {
                mGuideLottieProgress?.visibility = View.GONE
            }
        }
    }

    /**
     * Passes the view id along with the url, so the callback can tell which button was pressed; a
     * null view gives a null id.
     */
    override fun onClick(v: View?) {
        // Clicks outside the two choice buttons report an empty url
        var clickUrl: String? = ""
        when (v?.id) {
            ViewIds.guide_left -> clickUrl = clickUrl_1
            ViewIds.guide_right -> clickUrl = clickUrl_2
        }
        mCallback?.onClick(v?.id, clickUrl)
    }

    /**
     * A null map stores null in mParameters but keeps every field from the previous call.
     * titleEndTime is cast without a null check, so a non-null map must hold an Int under that
     * key.
     */
    fun setParams(parameters: Map<String, *>?) {
        mParameters = parameters
        parameters?.let {
            clickDescription = it["creativeTitle"] as String?
            clickTitle_1 = it["clickTitle1"] as String?
            clickUrl_1 = it["clickUrl1"] as String?
            clickTitle_2 = it["clickTitle2"] as String?
            clickUrl_2 = it["clickUrl2"] as String?
            titleEndTime = it["titleEndTime"] as Int
            lottieId = it["lottieId"] as String?
            lottiePath = it["littie_path"] as String?
            if (!TextUtils.isEmpty(lottiePath)) {
                // The zip is read on the calling thread here, before initView, so initView can
                // choose between the cached and the bundled animation.
                lottieComposition = getCompositionFromCache(lottiePath!!)
            }
        }
    }

    fun updateTime(showed: Int) {
        if (showed > titleEndTime) {
            dismissSplashGuide()
        }
    }

    /**
     * Returns the same map given to setParams, cast without a check.
     */
    fun getParams(): Map<String, Any>? {
        return mParameters as Map<String, Any>?
    }

    fun setClickCallback(callback: DoubleGuideCallback) {
        this.mCallback = callback
    }

    interface DoubleGuideCallback {
        fun onClick(id: Int?, url: String?)
    }

    companion object {
        const val KEY_CREATIVE_TITLE = "creativeTitle"
        const val KEY_CLICK_TITLE = "clickTitle"
        const val KEY_CLICK_URL = "clickUrl"
        const val KEY_TITLE_END_TIME = "titleEndTime"
        const val KEY_LOTTIE_ID = "lottieId"
        const val KEY_LOTTIE_PATH = "littie_path"
        const val KEY_AD_TYPE = "ad_type"
        const val VALUE_AD_TYPE_PIC = "type_pic"
        const val VALUE_AD_TYPE_VIDEO = "type_video"
    }
}
