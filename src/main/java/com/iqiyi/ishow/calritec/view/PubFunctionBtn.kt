/*
 * A horizontal button that shows an icon beside a label, plus a selected-state indicator, all
 * configured from PubFunctionBtn XML attributes. Both constructors call initAttributes, which
 * inflates layout_publish_function into this view, binds the three children, and applies the
 * typed-array values before recycling it. setEnabled passes the enabled state down to the icon and
 * the label. setSelected shows the indicator only when showSelecter was turned on.
 */
package com.iqiyi.ishow.calritec.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils

class PubFunctionBtn : LinearLayout {
    // Whether the selected indicator is shown while the button is selected
    var showSelecter = false

    /**
     * Used when inflating from XML, so every attribute read in initAttributes comes from the
     * layout tag.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttributes(attributeSet)
    }

    /**
     * removeAllViews runs first, so calling this again swaps in a fresh layout instead of adding a
     * second copy beside the first.
     */
    fun initAttributes(attributeSet: AttributeSet?, defStyleAttr: Int = 0) {
        removeAllViews()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setHorizontalGravity(Gravity.CENTER)
        // Passing this as the root attaches the inflated children directly to the button.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_function, this)
        // The !! turns a missing id in the layout into a NullPointerException right here, instead
        // of a later failure on a lateinit field.
        functionImg = findViewById<AppCompatImageView>(R.id.iv_function)!!
        functionTitle = findViewById<AppCompatTextView>(R.id.tv_function)!!
        selectedIV = findViewById<AppCompatImageView>(R.id.iv_selected)!!
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.PubFunctionBtn)
        val imgAttr = R.styleable.PubFunctionBtn_android_src
        val textAttr = R.styleable.PubFunctionBtn_android_text

        // When android:src is absent, 0 is passed as the resource id.
        functionImg.setImageResource(
            typedArray.getResourceId(imgAttr, 0)
        )

        functionTitle.apply {
            text = typedArray.getString(
                textAttr
            )
            text = typedArray.getString(
                textAttr
            )
            // The attribute dimension is already in pixels
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                typedArray.getDimension(
                    R.styleable.PubFunctionBtn_android_textSize,
                    DensityUtils.spToPx(context, 14f).toFloat()
                )
            )
            // Falls back to gray_333 when android:textColor is not set.
            setTextColor(
                typedArray.getColor(
                    R.styleable.PubFunctionBtn_android_textColor,
                    resources.getColor(R.color.gray_333)
                )
            )
        }
        // The icon is kept square: the width comes from PubIconSize (default 28dp, e.g. 84px at
        // density 3), and the height copies it.
        functionImg.layoutParams.apply {
            width = typedArray.getDimension(
                R.styleable.PubFunctionBtn_PubIconSize,
                DensityUtils.dpToPx(context, 28f).toFloat()
            ).toInt()
            height = width
        }
        // The cast throws ClassCastException unless the title's params are
        // LinearLayout.LayoutParams. The margin defaults to 6dp.
        functionTitle.layoutParams.apply {
            (this as LayoutParams).leftMargin = typedArray.getDimension(
                R.styleable.PubFunctionBtn_PubMargin,
                DensityUtils.dpToPx(context, 6f).toFloat()
            ).toInt()
        }
        showSelecter = typedArray.getBoolean(R.styleable.PubFunctionBtn_showSelecter, false)
        // Falls back to bg_f8f8f8_conner_25dp when no android:background is given.
        setBackgroundResource(
            typedArray.getResourceId(
                R.styleable.PubFunctionBtn_android_background,
                R.drawable.bg_f8f8f8_conner_25dp
            )
        )
        // This must stay after the last read, because a recycled TypedArray cannot be read again.
        typedArray.recycle()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initAttributes(attributeSet, defStyleAttr)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        functionTitle.isEnabled = enabled
        functionImg.isEnabled = enabled
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift when
     * the selection changes.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedIV.visibility = if (selected && showSelecter) VISIBLE else INVISIBLE
    }

    /**
     * These are assigned in initAttributes, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedIV: AppCompatImageView
    lateinit var functionImg: AppCompatImageView
    lateinit var functionTitle: AppCompatTextView

}
