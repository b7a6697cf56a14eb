package com.iqiyi.melmetor.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.model.LiveCatetory
import app.widget.DensityUtils

class LiveTagView : AppCompatTextView {

    var data: LiveCatetory.Category? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)

    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setTextColor(Color.WHITE)
        setTextSize(14f)
        setBackgroundResource(R.drawable.bg_preview_live_tag)
        setPadding(DensityUtils.dp2px(context, 14f), DensityUtils.dp2px(context, 5f),
                DensityUtils.dp2px(context, 14f), DensityUtils.dp2px(context, 5f))
    }
}
