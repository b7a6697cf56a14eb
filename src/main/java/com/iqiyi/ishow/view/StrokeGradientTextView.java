/*
 * Draws the view's text with an optional outline and a two-color linear gradient fill by drawing
 * the TextView more than once per frame with different paint settings. initAttributes reads the
 * stroke and gradient attributes into public fields. onDraw either draws the plain TextView, or
 * draws an outline pass followed by a fill pass, or, when gradientFrom is "homepage", draws a
 * single gradient fill pass. setColor writes TextView's private current-color field so TextView's
 * own drawing uses the chosen color. The gradient setters set gradientDirty, so the shader is
 * rebuilt lazily on the next draw.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

public class StrokeGradientTextView extends TextView {
    public TextPaint paint;
    public LinearGradient gradient;

    public int[] gradientColors;
    public int gradientOrientation;
    public int gradientStartColor;
    public int gradientEndColor;

    public int savedTextColor;
    public int strokeColor = Color.BLACK;
    public int strokeWidth;
    public String gradientFrom;

    public boolean gradientDirty;

    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Orientation 0 runs the gradient left to right across the current width, and any other value
     * runs it top to bottom across the height. Because it reads the current size, calling it
     * before layout gives a zero-length gradient. With positions null the colors are spread
     * evenly, so for a width of 200 the start color is at x=0 and the end color is at x=200.
     */
    private LinearGradient getGradient() {
        if (gradientOrientation == 0) {
            return new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP);
        }
    }

    /**
     * When attrs is null nothing is read and gradientColors stays null, so no gradient is ever
     * drawn. The fields are assigned before the setters run, so setStrokeColor and
     * setGradientOrientation find no change: they neither invalidate nor set gradientDirty.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.paint = getPaint();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeGradientTextView);
            strokeColor = ta.getColor(R.styleable.StrokeGradientTextView_defStrokeColor, Color.BLACK);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.StrokeGradientTextView_defStrokeWidth, 0);

            gradientOrientation = ta.getInt(R.styleable.StrokeGradientTextView_gradientOrientation, 0);
            gradientStartColor = ta.getColor(R.styleable.StrokeGradientTextView_gradientStartColor, Color.BLACK);
            gradientEndColor = ta.getColor(R.styleable.StrokeGradientTextView_gradientEndColor, Color.BLACK);

            gradientFrom = ta.getString(R.styleable.StrokeGradientTextView_gradientFrom);

            setStrokeColor(strokeColor);
            setStrokeWidth(strokeWidth);
            setGradientOrientation(gradientOrientation);

            // Both colors default to black when their attributes are absent.
            gradientColors = new int[]{
                    gradientStartColor,
                    gradientEndColor
            };
            ta.recycle();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // In this branch the gradient is rebuilt on every frame. Stroke width and shadow are reset
        // to zero before the only super.onDraw call, so the text is drawn in a single fill pass.
        if (StringUtils.equalsNullable("homepage", gradientFrom)) {
            savedTextColor = getCurrentTextColor();
            paint.setStrokeWidth(strokeWidth);
            paint.setFakeBoldText(false);
            // A shadow color of 0 is fully transparent.
            paint.setShadowLayer(strokeWidth, 0, 0, 0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            setColor(strokeColor);
            paint.setShader(null);

            if (gradientColors != null) {
                gradient = getGradient();
            }
            if (gradient != null) {
                paint.setShader(gradient);
                // With a shader set, the shader supplies the colors. Opaque white keeps the
                // paint's alpha at full so the gradient is not faded.
                paint.setColor(Color.WHITE);
            } else {
                setColor(savedTextColor);
            }
            paint.setStrokeWidth(0);
            paint.setShadowLayer(0, 0, 0, 0);
            super.onDraw(canvas);

        } else {
            // The outline passes run only for a positive stroke width. Otherwise the view draws
            // exactly like a TextView.
            if (strokeWidth > 0) {
                // The text color is captured before setColor overwrites it with the stroke color,
                // so it can be restored for the fill pass.
                savedTextColor = getCurrentTextColor();
                paint.setStrokeWidth(strokeWidth);
                paint.setFakeBoldText(false);
                paint.setShadowLayer(strokeWidth, 0, 0, 0);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                setColor(strokeColor);
                paint.setShader(null);
                // The first pass draws the thick FILL_AND_STROKE outline in the stroke color. The
                // second pass below paints the fill on top of it.
                super.onDraw(canvas);

                // gradientDirty starts false and is set only by the two gradient setters. Until
                // one of them changes a value, gradient stays null and the fill falls back to the
                // saved text color.
                if (gradientDirty) {
                    if (gradientColors != null) {
                        gradient = getGradient();
                    }
                    gradientDirty = false;
                }
                if (gradient != null) {
                    paint.setShader(gradient);
                    paint.setColor(Color.WHITE);
                } else {
                    setColor(savedTextColor);
                }
                paint.setStrokeWidth(0);
                paint.setShadowLayer(0, 0, 0, 0);
                super.onDraw(canvas);

            } else {
                super.onDraw(canvas);
            }
        }
    }

    /**
     * TextView draws its text with the color held in mCurTextColor, so setting only the paint
     * would be overridden. If the reflective write fails, the stack trace is printed and only the
     * paint color changes.
     */
    private void setColor(int color) {
        try {
            Field textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    public void setGradientColor(int[] colors) {
        // Arrays.equals compares contents, and two nulls count as equal. The caller's array is
        // stored by reference, not copied.
        if (!Arrays.equals(colors, gradientColors)) {
            gradientColors = colors;
            gradientDirty = true;
            invalidate();
        }
    }

    public void setGradientOrientation(int orientation) {
        if (gradientOrientation != orientation) {
            gradientOrientation = orientation;
            gradientDirty = true;
            invalidate();
        }
    }

    public void setStrokeColor(int color) {
        if (strokeColor != color) {
            strokeColor = color;
            invalidate();
        }
    }

    /**
     * Unlike the other setters, this one always invalidates, even when the width is unchanged.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

}
