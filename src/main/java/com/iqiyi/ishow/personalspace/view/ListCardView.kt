package com.iqiyi.ishow.personalspace.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import app.widget.DensityUtils
import app.log10.DrawableUtils
import image3.ImageHelper
import image3.ImageOptions

class ListCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    var bgColor = StringUtils.parseColorOrWhite("#faeeda")
    var textColor = StringUtils.parseColorOrWhite("")
    var text: String = ""
    var num: String = ""
        get() = field
        set(value) {
            numView.text = if (TextUtils.isEmpty(value) || TextUtils.equals(value, "0")) "" else "$value" + ""
        }
    var no1Icon: String = ""
        set(value) {
            loadIcon(no1Image, value)
        }
    var no2Icon: String = ""
        set(value) {
            loadIcon(no2Image, value)
        }
    var no3Icon: String = ""
        set(value) {
            loadIcon(no3Image, value)
        }

    lateinit var titleView: TextView
    lateinit var numView: TextView
    lateinit var no1Image: SimpleDraweeView
    lateinit var no2Image: SimpleDraweeView
    lateinit var no3Image: SimpleDraweeView

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ListCardView, 0, 0).apply {
            try {
                bgColor = getColor(R.styleable.ListCardView_bgColor, bgColor)
                textColor = getColor(R.styleable.ListCardView_android_textColor, textColor)
                text = getString(R.styleable.ListCardView_android_text) ?: ""

            } finally {
                recycle()
            }
        }

        LayoutInflater.from(context).inflate(R.layout.layout_list_card, this, true)

        titleView = findViewById(R.id.tv_title)
        numView = findViewById(R.id.tv_num)
        no1Image = findViewById(R.id.sdv_no_1)
        no2Image = findViewById(R.id.sdv_no_2)
        no3Image = findViewById(R.id.sdv_no_3)

        background = DrawableUtils.createSolidGradient(null, DensityUtils.dpToPx(context, 10F), bgColor)
        titleView.setTextColor(textColor)
        numView.setTextColor(textColor)

        titleView.text = text

        no1Icon = ""
        no2Icon = ""
        no3Icon = ""

    }

    fun loadIcon(sdv: SimpleDraweeView, url: String) {
        if (TextUtils.isEmpty(url)) {
            ImageHelper.displayResource(sdv, R.drawable.blank_avatar)
        } else {
            ImageHelper.displayUrlWithOptions(
                    sdv, url,
                    ImageOptions.ImageOptionsBuilder()
                            .setDisplayDelay(R.drawable.blank_avatar)
                            .setPlaceholderResId(R.drawable.blank_avatar)
                            .build()
            )
        }
    }

}
