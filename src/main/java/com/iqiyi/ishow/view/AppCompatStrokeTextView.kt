/*
 * Draws text with an outline and an optional gradient fill. When the stroke width is above zero,
 * onDraw calls the TextView drawing twice. The first pass uses a filled-and-stroked paint in
 * strokeColor with no shader. The second uses zero stroke width and either the gradient from
 * currentGradient or the text color saved before the first pass. setColor writes both TextView's
 * private current text color and the paint color, so the framework draws in the given color, and
 * the setters on color, width and orientation invalidate the view so the next frame picks up
 * changes.
 */
package com.iqiyi.ishow.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.iqiyi.ishow.qxcommon.R
import java.lang.reflect.Field

class AppCompatStrokeTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var paint: TextPaint? = getPaint()
    private var gradientColors : IntArray = intArrayOf()
        set(value) {
            field = value
            gradientDirty = true
            invalidate()
        }
    private var gradient : LinearGradient? = null
    /**
     * Set when colors or orientation change; onDraw recomputes the gradient once and then clears
     * it.
     */
    private var gradientDirty = false

    private var strokeColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    var mStrokeWidth = 0f
        set(value) {
            field = value
            invalidate()
        }
    private var gradientOrientation = 0
        set(value) {
            if (field != value) {
                field = value
                gradientDirty = true
                invalidate()
            }
        }

    init {
        val array: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.AppCompatStrokeTextView,
                defStyleAttr,
                0
        )
        gradientOrientation = array.getInt(
                R.styleable.AppCompatStrokeTextView_appCompat_gradientOrientation, 0
        )
        strokeColor = array.getColor(R.styleable.AppCompatStrokeTextView_appCompat_strokeColor, -1)
        // The default passes 0 through applyDimension, which stays 0, so without the attribute
        // onDraw skips the outline pass entirely.
        mStrokeWidth = array.getDimension(
                R.styleable.AppCompatStrokeTextView_appCompat_strokeWidth,
                TypedValue.applyDimension(1, 0f, array.resources.displayMetrics)
        )
        array.recycle()
    }

    /**
     * Builds a new gradient on every read when there are at least two colors. For orientation 0 it
     * spans the full width (for a 200-pixel-wide view, from x 0 to 200), and otherwise the full
     * height. With fewer colors it returns whatever gradient was stored last, which starts as
     * null.
     */
    private val currentGradient: LinearGradient? get() {
        if(gradientColors.size >= 2) {
            if (gradientOrientation == 0) {// 从左到右
                gradient = LinearGradient(
                    0.0f, 0.0f, this.width.toFloat(), 0f,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP
                )
            } else {// 从上到下
                gradient = LinearGradient(
                    0.0f, 0.0f, 0f, this.height.toFloat(),
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP
                );
            }
        }
        return gradient
    }

    /**
     * Uses reflection because TextView draws with its private mCurTextColor. If the field lookup
     * fails, the stack trace is printed and only the paint color changes.
     */
    private fun setColor(color: Int) {
        try {
            val localField: Field? = TextView::class.java.getDeclaredField("mCurTextColor")
            if (localField != null) {
                localField.isAccessible = true
                localField.set(this, color)
                localField.isAccessible = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        paint?.color = color
    }

    override fun onDraw(canvas: Canvas) {
        val useStroke = mStrokeWidth > 0
        if (useStroke) {
            // Saved before setColor overwrites the current text color, so the fill pass can
            // restore it when there is no gradient.
            val curColor = currentTextColor
            paint?.apply {

                this.strokeWidth = mStrokeWidth
                isFakeBoldText = true
                setShadowLayer(mStrokeWidth, 0.0f, 0.0f, 0)
                style = Paint.Style.FILL_AND_STROKE
                this@AppCompatStrokeTextView.setColor(strokeColor)
                shader = null
                super.onDraw(canvas)
            }

            if(gradientDirty) {
                if(gradientColors.size >= 2) {
                    gradient = currentGradient
                }
                gradientDirty = false
            }

            currentGradient?.let {
                paint?.shader = it
                paint?.color = Color.WHITE
            } ?: run {
                setColor(curColor)
            }
            // Resetting the width and shadow keeps the fill pass from drawing another outline over
            // the first.
            paint?.strokeWidth = 0f
            paint?.setShadowLayer(0f, 0f, 0f, 0)
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }


    companion object
}
