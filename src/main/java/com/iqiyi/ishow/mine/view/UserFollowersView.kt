/*
 * Shows a title, a count and a small pill-shaped tip for a follow or fan counter. Construction
 * inflates the layout and reads the UserFollowersView attributes for the title, the initial number
 * and the tip colors. setNum and setTips then update the count and the tip at runtime.
 */
package com.iqiyi.ishow.mine.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.widget.DensityUtils
import app.log10.DrawableUtils
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils

class UserFollowersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var titleView: AppCompatTextView? = null
    private var numView: AppCompatTextView? = null
    private var tipsView: AppCompatTextView? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_followers_fans, this)
        titleView = findViewById(R.id.tv_followers_title)
        numView = findViewById(R.id.tv_followers_num)
        tipsView = findViewById(R.id.tv_followers_tips)
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.UserFollowersView)
        titleView?.apply {
            setTextColor(Color.parseColor("#333333"))
            // Without a ufv_title attribute, the title falls back to a built-in default.
            text = if (styledAttributes.hasValue(R.styleable.UserFollowersView_ufv_title)) styledAttributes.getString(R.styleable.UserFollowersView_ufv_title) else "关注"
        }
        numView?.apply {
            // The initial count comes from ufv_init_num and defaults to 0.
            text = styledAttributes.getInt(R.styleable.UserFollowersView_ufv_init_num, 0).toString()
            setTextColor(Color.parseColor("#333333"))
        }
        tipsView?.apply {
            setTextColor(styledAttributes.getColor(R.styleable.UserFollowersView_ufv_tips_color, Color.WHITE))
            // The tip background keeps the layout's drawable and uses ufv_tips_bg as its fill
            // color, with a 15dp value passed to DrawableUtils. The tip starts hidden until
            // setTips gets text.
            background = DrawableUtils.createSolidGradient(background, DensityUtils.dpToPx(context, 15f), styledAttributes.getColor(R.styleable.UserFollowersView_ufv_tips_bg, Color.parseColor("#ff3b3b")))
            visibility = View.GONE
        }
        // Recycled after the last read; the TypedArray must not be used after this.
        styledAttributes.recycle()
    }

    fun setNum(num: Int) {
        setNum(num.toString())
    }

    /**
     * Blank or null tips hide the bubble instead of showing an empty one.
     */
    fun setTips(tips: String?) {
        if (StringUtils.isBlank(tips)) {
            tipsView?.visibility = View.GONE
        } else {
            tipsView?.text = tips
            tipsView?.visibility = View.VISIBLE
        }
    }

    fun setNum(num: String) {
        numView?.text = num
    }
}
