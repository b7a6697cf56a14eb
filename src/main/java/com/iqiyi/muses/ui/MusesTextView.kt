/*
 * Draws outlined text by keeping a second, internal TextView whose paint strokes the same text,
 * and drawing it under this view's own fill on every onDraw. Setters for color, alpha, size,
 * spacing, gravity and typeface write to both views. The raw values are kept in fields so that a
 * text size change can rerun the size-relative spacing, border and padding through reapplyStyle.
 * When layoutMode is nonzero, setMusesText turns lines into columns with padLines, and the letter-
 * and line-spacing setters swap roles. The view can be rendered to a bitmap, either at a given
 * size or cropped to the text bounds, and saved as a PNG in the overlay directory, which returns
 * its path.
 */
package com.iqiyi.muses.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.MusesPaths
import java.io.FileOutputStream

class MusesTextView(context: Context, attributeSet: AttributeSet) :
    TextView(context, attributeSet) {
    /**
     * Taking the remainder by this keeps the low 24 RGB bits of a non-negative color, so 0x1123456
     * becomes 0x123456; alpha is applied separately from the alpha fields.
     */
    private val colorModulus = 0x1_000_000
    private val defaultFlag = 1
    /**
     * Text size in pixels, used as the reference for border stroke, line spacing and padding; it
     * starts at 15dp converted to pixels.
     */
    private var baseTextSize = 15f.toPixels(context)
    /**
     * RGB without alpha; with backgroundAlpha at 0 the background stays transparent until
     * setBackgroundAlpha raises it.
     */
    private var backgroundColor = 0xFF_FF_FF
    private var backgroundAlpha = 0f
    private var textColor = 0
    private var textAlpha = 1f
    private var borderColor = 0xFF_FF_FF
    private var borderAlpha = 0f
    /**
     * Raw border width in thousandths of the text size, clamped to 0..200 when turned into
     * borderStrokeWidth.
     */
    private var borderWidth = 0
    private var borderStrokeWidth = 0f
    private var layoutMode = 0
    private var musesLineSpacing = 0f
    private var musesLetterSpacing = 0f
    /**
     * Last text given to setMusesText, before any column rotation.
     */
    private var musesText = ""
    /**
     * Gravity as requested, kept even when vertical layout forces LEFT on the views, so padLines
     * can still align the columns.
     */
    private var musesGravity = Gravity.LEFT
    /**
     * Outline layer built from the same attributes; it is never added to a parent, so this view
     * measures, lays out and draws it by hand.
     */
    private val borderView: TextView = TextView(context, attributeSet)

    /**
     * Converts dp to pixels with the display density, e.g. 15 at density 3 gives 45.
     */
    private fun Float.toPixels(context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            context.resources.displayMetrics
        )
    }

    /**
     * Combines the low 24 bits of baseColor with an alpha in 0..1 scaled to 0..255 and truncated,
     * e.g. 0xFF0000 at 0.5 gives alpha 127.
     */
    private fun withAlpha(baseColor: Int, alpha: Float):Int {
        return Color.argb(
            (alpha * 0xFF).toInt(),
            (baseColor and 0xff0000) shr 16,
            (baseColor and 0x00ff00) shr 8,
            baseColor and 0x0000ff
        )
    }

    /**
     * Both views get the same side padding, a quarter of the text size, so the outline stays over
     * the fill; 45px text gives 11px.
     */
    private fun setDefaultPadding(textSize: Float) {
        val padding = (textSize / 4).toInt()
        setPadding(padding, 0, padding, 0)
        borderView.setPadding(padding, 0, padding, 0)
    }

    @SuppressLint("WrongThread")
    fun saveBitmap(
        bitmap: Bitmap?,
    ): String? {
        // Returns null when the overlay directory is unavailable or the write fails.
        val savePath = MusesPaths.getOverlayDir(context)?.absolutePath ?: return null
        // The file is named after the bitmap's hashCode, or 0 when the bitmap is null.
        val pathName = savePath + "/"+(bitmap?.hashCode() ?: 0).toString() + ".png"
        try {
            FileOutputStream(pathName).use { out ->
            bitmap?.compress(
                Bitmap.CompressFormat.PNG,
                100,
                out
            )
            out.flush()
            }
        } catch (e: Throwable) {
            // Any exception from opening, compressing or flushing makes the method return null
            // instead of a path.
            e.printStackTrace()
            return null
        }
        return pathName
    }

    /**
     * Renders the whole view, including background and the border pass in onDraw, into a new ARGB
     * bitmap; if createBitmap throws (for example on a zero size) null is returned, and if draw
     * throws, the partly drawn bitmap is returned.
     */
    fun drawToBitmap(width: Int, height: Int): Bitmap? {
        var offscreenBitmap: Bitmap? = null
        try {
            offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(offscreenBitmap!!)
            draw(canvas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return offscreenBitmap
    }

    // Turns the lines into columns for vertical layout, padding short lines by gravity
    fun String.padLines(): String {
        val lines = split("\n")
        val linesNumber: Int = lines.size
        val chars: Array<CharArray> = Array(linesNumber) { lines[it].toCharArray() }
        val maxLength: Int = lines.maxOfOrNull { it.length }?: 0
        repeat(linesNumber){ index ->
            if(lines[index].length < maxLength){
                // Only exact CENTER or RIGHT pad the line's start; with maxLength 5 and a
                // 2-character line, CENTER adds 1 space and RIGHT adds 3, other gravities add
                // none.
                val count = when(musesGravity) {
                    Gravity.CENTER -> (maxLength - lines[index].length) / 2
                    Gravity.RIGHT -> maxLength - lines[index].length
                    else -> null
                }
                count?.let {
                    chars[index] = (" ".repeat(count) + lines[index]).toCharArray()
                }
            }
        }

        var rotatedLines = ""
        repeat(maxLength){ x ->
            repeat(linesNumber){ y ->
                val char: Char = if(x < chars[y].size) {
                    chars[y][x]
                } else '\u3000'
                rotatedLines += char.toString()
                if(y < linesNumber - 1) {
                    rotatedLines += " "
                }
            }
            rotatedLines += "\n"
        }
        return rotatedLines

    }

    /**
     * Resets the outline paint before each draw: stroke style with round joins and caps, width
     * from borderStrokeWidth, color from borderColor and borderAlpha, and gravity copied from this
     * view.
     */
    private fun updateBorder() {
        with(borderView.paint) {
            strokeWidth = borderStrokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        borderView.setTextColor(withAlpha(borderColor,borderAlpha))
        borderView.gravity = gravity
    }

    /**
     * Draws only the text, on one line with this view's paint and without background or border,
     * into a bitmap 5% wider and 8% taller than the text bounds and at least 1x1; bounds of 200x40
     * give a 210x43 bitmap with the baseline at 38. It also leaves the paint aligned LEFT.
     */
    fun getImagePathOffscreen(): String? {
        val rect = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, rect)
        paint.textAlign = Paint.Align.LEFT
        val offscreenBitmap = Bitmap.createBitmap(
            (rect.width() * 1.05f).toInt().coerceAtLeast(1),
            (rect.height() * 1.08f).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(offscreenBitmap)
        canvas.drawText(text.toString(), 0f, rect.height() * 0.95f, paint)
        //保存offscreenBitmap
        return saveBitmap(offscreenBitmap)
    }

    /**
     * Spacing, border stroke and padding are all derived from baseTextSize, so they are recomputed
     * after every text size change.
     */
    private fun reapplyStyle() {
        setMusesLetterSpacing(musesLetterSpacing)
        setMusesLineSpacing(musesLineSpacing)
        setBorderWidth(borderWidth)
        setDefaultPadding(baseTextSize)
    }

    /**
     * The outline is drawn first so the fill covers its inner half.
     */
    override fun onDraw(canvas: Canvas) {
        updateBorder()
        borderView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderView.layout(left, top, right, bottom)
    }

    /**
     * Text set directly through setText is copied to the outline view, and both views are measured
     * with the same specs so the outline text wraps like the fill.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(borderView.text == null || borderView.text != text) {
            borderView.text = text
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setBackgroundAlpha(alpha: Float) {
        backgroundAlpha = alpha.coerceIn(0f, 1f)
        super.setBackgroundColor(withAlpha(backgroundColor, backgroundAlpha))
    }

    override fun setBackgroundColor(color: Int) {
        // The alpha byte is dropped here and taken from backgroundAlpha instead.
        backgroundColor = color.rem(colorModulus)
        super.setBackgroundColor(withAlpha(backgroundColor, backgroundAlpha))
    }

    fun setBorderAlpha(alpha: Float) {
        borderAlpha = alpha.coerceIn(0f, 1f)
        borderView.setTextColor(withAlpha(borderColor, borderAlpha))
        postInvalidate()
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        borderView.setTextColor(withAlpha(borderColor,borderAlpha))
        postInvalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        // With width 50 and baseTextSize 45px the stroke is 50/1000*45 = 2.25px; width 300 is
        // clamped to 200 and gives 9px.
        borderStrokeWidth = borderWidth.coerceIn(0, 200) / 1000f * baseTextSize
        with(borderView.paint) {
            strokeWidth = borderStrokeWidth
        }
        postInvalidate()
    }

    override fun setGravity(gravity: Int) {
        musesGravity = gravity
        // In vertical layout both views stay LEFT because padLines already applies the alignment
        // with leading spaces.
        if(layoutMode == 0) {
            super.setGravity(gravity)
            // May run from the TextView constructor before borderView is assigned
            borderView?.gravity = gravity
        } else {
            super.setGravity(Gravity.LEFT)
            borderView?.gravity = Gravity.LEFT
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        borderView.layoutParams = params
    }

    fun setMusesLetterSpacing(spacing: Float) {
        musesLetterSpacing = spacing
        // Spacing is given in thousandths and clamped to -100..10000, so 50 becomes 0.05 em; in
        // vertical mode it becomes the line spacing multiplier, with baseTextSize as the extra
        // amount.
        val spacing = musesLetterSpacing.coerceIn(-100f, 10000f) / 1000
        if(layoutMode == 0) {
            super.setLetterSpacing(spacing)
            borderView.letterSpacing = spacing
        } else {
            super.setLineSpacing(baseTextSize, spacing)
            borderView.setLineSpacing(baseTextSize, spacing)
        }
    }

    fun setMusesLineSpacing(spacing: Float) {
        musesLineSpacing = spacing
        val spacing = musesLineSpacing.coerceIn(-100f, 10000f) / 1000
        if(layoutMode == 0) {
            // Extra line gap in pixels is baseTextSize times the spacing, e.g. 100 at 45px adds
            // 4.5px; in vertical mode the value becomes letter spacing instead.
            super.setLineSpacing(baseTextSize * spacing,1f)
            borderView.setLineSpacing(baseTextSize * spacing,1f)
        } else {
            super.setLetterSpacing(spacing)
            borderView.letterSpacing = spacing
        }
    }

    fun setMusesText(text: String) {
        musesText = text
        if(layoutMode == 0) {
            setText(musesText)
            borderView.text = musesText
        } else {
            // Vertical mode shows the rotated columns from padLines in both views, while musesText
            // keeps the unrotated text.
            musesText.padLines().let {
                setText(it)
                borderView.text = it
            }
        }
        invalidate()
    }

    fun setTextAlpha(alpha: Float) {
        textAlpha = alpha.coerceIn(0f, 1f)
        super.setTextColor(withAlpha(textColor, textAlpha))
    }

    override fun setTextColor(color: Int) {
        // As with the background, the alpha byte is replaced by textAlpha.
        textColor = color.rem(colorModulus)
        super.setTextColor(withAlpha(textColor, textAlpha))
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        borderView.textSize = size
        // This overload takes sp, but baseTextSize is converted as dp.
        baseTextSize = size.toPixels(context)
        reapplyStyle()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // May run from the TextView constructor before borderView is assigned
        borderView?.typeface = tf
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        borderView.setTextSize(unit, size)
        // Units other than dp and sp, pt and mm among them, are stored as if they were already
        // pixels.
        baseTextSize = if(unit == TypedValue.COMPLEX_UNIT_DIP || unit == TypedValue.COMPLEX_UNIT_SP) {
            size.toPixels(context)
        } else {
            size
        }
        reapplyStyle()
    }

    fun getImagePathOfSize(width: Int, height: Int): String? {
        return saveBitmap(drawToBitmap(width,height))
    }

    /**
     * Uses the current view size, so it is only meaningful after layout.
     */
    fun getImagePath(): String? {
        return getImagePathOfSize(width, height)
    }
}
