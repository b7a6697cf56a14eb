/*
 * Draws a rounded outline with one line of text centred inside it, both in a fixed green, rather
 * than showing the TextView's own text. initAttributes reads only the corner radius from the
 * layout, init prepares a stroke paint and a text paint, and onDraw calls drawBorder and then
 * drawText on every frame. The label comes from currentText, set through setmCurrentText. That
 * setter and the colour and radius setters do not call invalidate, so their changes show on the
 * next redraw.
 */
package com.iqiyi.webview.biz.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.qywebcontainer.R;

public class WebTextView extends AppCompatTextView {

    /**
     * Text paint;
     */
    public Paint textPaint;

    /**
     * Border paint;
     */
    public Paint borderPaint;

    /**
     * Background color;
     */
    public int textBackgroundColor;

    /**
     * Text color;
     */
    public int textColor;

    /**
     * Corner radius in pixels, used for both axes of the outline; 0 gives square corners.
     */
    public int buttonRadius;

    /**
     * Current text;
     */
    public CharSequence currentText;

    public WebTextView(Context context) {
        this(context, null);
    }

    public WebTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        init();
    }


    /**
     * Set background color;
     *
     * @param backgroundColor background color
     */
    public void setTextBackgroundColor(int backgroundColor) {
        this.textBackgroundColor = backgroundColor;
    }


    /**
     * Set current text.
     *
     * @param currentText charSequence
     */
    public void setmCurrentText(String currentText) {
        // A null argument is ignored, so the previous label stays.
        if (currentText != null)
            this.currentText = currentText;
    }


    public void setButtonRadius(int radius) {
        this.buttonRadius = radius;
    }


    /**
     * Draw rounded border.
     *
     * @param canvas canvas
     */
    public final void drawBorder(Canvas canvas) {
        borderPaint.setColor(textBackgroundColor);
        Path path = new Path();
        // The 2-pixel inset is half the 4-pixel stroke width set in init, because a stroke is
        // centred on its path. For a 200-pixel-wide view the path runs from 2 to 198 and the
        // stroke covers 0 to 200, so nothing is clipped.
        RectF rectF = new RectF(2, 2, (getMeasuredWidth() - 2), (getMeasuredHeight() - 2));
        path.addRoundRect(rectF, buttonRadius, buttonRadius, Path.Direction.CCW);
        canvas.drawPath(path, borderPaint);
    }


    /**
     * Draw text center.
     *
     * @param canvas canvas
     */
    public final void drawText(Canvas canvas) {
        // This baseline centres the text vertically. Ascent is negative, so with height 100,
        // ascent -30 and descent 8 the baseline is (100 - 8 + 30) / 2 = 61, and the x below
        // centres the measured width in the same way.
        float y = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2.0f;
        if (currentText == null) {
            currentText = "";
        }
        float measureText = textPaint.measureText(currentText.toString());
        // Any shader is cleared so that the flat textColor is what paints the glyphs.
        textPaint.setShader(null);
        textPaint.setColor(textColor);
        canvas.drawText(currentText.toString(), (getMeasuredWidth() - measureText) / 2, y, textPaint);
    }

    /**
     * Init attributes;
     *
     * @param context context
     * @param attrs   attrs;
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // The array must be recycled, which the finally block does even if reading throws. Only
        // the radius comes from the attributes; both colours are fixed values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            textBackgroundColor = Color.parseColor("#00CC36");
            buttonRadius = ta.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);
            textColor = Color.parseColor("#00CC36");
        } finally {
            ta.recycle();
        }

    }

    /**
     * init;
     */
    public final void init() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        invalidate();
    }

    /**
     * On draw.
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawText(canvas);
    }
}
