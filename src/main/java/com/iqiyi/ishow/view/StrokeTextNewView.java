/*
 * Outlines text by pairing this TextView with a second TextView built from the same attributes.
 * The second view's paint strokes the glyphs, and it is drawn first so this view's normal fill
 * lands on top. Layout, measurement and layout params are passed on to the border view so the two
 * stay aligned. The text is copied across during onMeasure or through setTextContent.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.qxcommon.R;

public class StrokeTextNewView extends TextView {
    public int borderColor;
    public float borderWidth;
    public TextPaint borderPaint;
    public TextView borderText = null;

    public boolean borderSpanned;

    public StrokeTextNewView(Context context) {
        this(context, null);
    }

    public StrokeTextNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // The default 0xFFFFFF has a zero alpha byte, so an unset outline color is transparent.
        // The default stroke width is 2 pixels.
        borderColor = ta.getColor(R.styleable.StrokeTextView_outerColor, 0xFFFFFF);
        borderWidth = ta.getFloat(R.styleable.StrokeTextView_stokeWidth, 2.0f);
        ta.recycle();
        // Sharing attrs and defStyle gives the border view the same text size, typeface and
        // padding as this view.
        borderText = new TextView(context, attrs, defStyle);
        setupBorderText();
    }

    public void setupBorderText() {
        borderPaint = borderText.getPaint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(borderColor);
        borderText.setGravity(getGravity());
        borderSpanned = true;
    }

    public void onDraw(Canvas canvas) {
        // The border is drawn first, so the fill covers the inner half of the stroke and only the
        // outer part stays visible.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence txt = borderText.getText();
        // The text is re-synced whenever it differs from this view's text, and postInvalidate
        // schedules a redraw with the new outline.
        if (txt == null || !txt.equals(this.getText())) {
            if (borderSpanned) {
                borderText.setText(getText(), BufferType.SPANNABLE);
            } else {
                // With borderSpanned false, toString drops the spans, so the outline ignores
                // per-span styling.
                borderText.setText(getText().toString(), BufferType.SPANNABLE);
            }
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBorderTextColor(int resid) {
        borderText.setTextColor(getResources().getColor(resid));
        borderText.postInvalidate();
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    public void setBorderSpanned(boolean spaned) {
        borderSpanned = spaned;
    }

    public void setBorderTextEllipsize(TextUtils.TruncateAt ellipsize) {
        borderText.setEllipsize(ellipsize);
    }

    public void setBorderTextWidth(float width) {
        // Changes the stroke paint directly without invalidating, so the new width shows on the
        // next redraw.
        borderPaint.setStrokeWidth(width);
    }

    /**
     * Sets the text on both views at once, so they match before the next measure.
     */
    public void setTextContent(CharSequence text) {
        super.setText(text);
        borderText.setText(text);
    }

    public TextView getBorderText() {
        return borderText;
    }
}
