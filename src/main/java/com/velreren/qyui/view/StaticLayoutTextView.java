/*
 * Draws a TextView either the normal way or from a prebuilt TextLayoutParams object and its
 * Layout. Passing a TextLayoutParams to setText clears the inherited text and stores the params
 * and their layout. refreshLayout then computes a cached width and height that onMeasure reports,
 * and onDraw translates the layout by padding and gravity, applies a gradient shader and draws the
 * layout directly. Most property setters forward to TextView and, on API 23 and later with params
 * present, reassign styledText from clone(), apply the change, rebuild the layout and refresh.
 * getText, getPaint, getLineCount and getTextLayout prefer the params and layout while these are
 * set.
 */
package com.velreren.qyui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import textlayout.TextLayoutParams;

public class StaticLayoutTextView extends AppCompatTextView {
    /**
     * Size reported by onMeasure while params are set; only refreshLayout updates it, from the
     * params' layout width and computeContentHeight.
     */
    public int cachedWidth;
    public int cachedHeight;
    /**
     * Non-null switches the view into prebuilt-layout mode for measuring, drawing, text and paint;
     * setText with any other CharSequence resets it to null.
     */
    public TextLayoutParams styledText;
    /**
     * Layout drawn in prebuilt mode, taken from the params on setText and rebuilt by setters; null
     * means the inherited TextView layout is used.
     */
    public Layout staticLayout = null;

    public StaticLayoutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLineCount() {
        // Counts the prebuilt layout's lines when present, because in that mode TextView itself
        // holds null text.
        if (staticLayout != null) {
            return staticLayout.getLineCount();
        }
        return super.getLineCount();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDraw(Canvas canvas) {
        // Without both params and layout the inherited drawing runs unchanged.
        if (staticLayout == null || styledText == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        int align = styledText.getGravity();
        float translationX;
        float translationY;
        // The switch matches exact gravity values only, so a combined value such as
        // CENTER_VERTICAL | START falls to the default and draws at the top-left padding.
        switch (align) {
            case Gravity.CENTER_VERTICAL:
                translationX = styledText.getPaddingLeft();
                translationY = styledText.getPaddingTop();
                // Centers the layout in the params' layout height, shifted by half the padding
                // difference; with layout height 100, text height 40, top padding 10 and bottom 6
                // this gives 50 - 20 + 5 - 3 = 32. Text at least as tall as that height keeps the
                // top padding.
                if (styledText.getLayoutHeight() - staticLayout.getHeight() > 0) {
                    translationY = styledText.getLayoutHeight() / 2 - staticLayout.getHeight() / 2 +
                            styledText.getPaddingTop() / 2 - styledText.getPaddingBottom() / 2;
                }
                break;
            case Gravity.CENTER:
                translationX = styledText.getPaddingLeft();
                translationY = styledText.getPaddingTop();
                // Same centering horizontally with the params' text width, applied only when the
                // width exceeds the text plus both paddings; width 200, text 80 and paddings of 10
                // give 100 - 40 + 5 - 5 = 60.
                if (styledText.getLayoutWidth() - styledText.getTextWidth() -
                        styledText.getPaddingLeft() - styledText.getPaddingRight() > 0) {
                    translationX = styledText.getLayoutWidth() / 2 - styledText.getTextWidth() / 2 +
                            styledText.getPaddingLeft() / 2 - styledText.getPaddingRight() / 2;
                }
                if (styledText.getLayoutHeight() - staticLayout.getHeight() > 0) {
                    translationY = styledText.getLayoutHeight() / 2 - staticLayout.getHeight() / 2 +
                            styledText.getPaddingTop() / 2 - styledText.getPaddingBottom() / 2;
                }
                break;
            case Gravity.CENTER_HORIZONTAL:
                translationX = styledText.getPaddingLeft();
                translationY = styledText.getPaddingTop();
                if (styledText.getLayoutWidth() - styledText.getTextWidth() -
                        styledText.getPaddingLeft() - styledText.getPaddingRight() > 0) {
                    translationX = styledText.getLayoutWidth() / 2 - styledText.getTextWidth() / 2 +
                            styledText.getPaddingLeft() / 2 - styledText.getPaddingRight() / 2;
                }
                break;
            default:
                translationX = styledText.getPaddingLeft();
                translationY = styledText.getPaddingTop();
                break;
        }

        // The shader is rebuilt on every draw from the current view size, so it follows size
        // changes.
        applyGradientShader();

        // The translation includes the scroll offsets; save and restore around it return the
        // canvas to its earlier state for whatever draws next.
        canvas.translate(getScrollX() + translationX, getScrollY() + translationY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // On API 23 and later in prebuilt mode, the state color is recomputed only when the
        // params' color list is stateful.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (styledText != null) {
                final ColorStateList colors = styledText.getTextColors();
                if (null != colors && colors.isStateful()) {
                    invalidateIfStateChanged();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @SuppressLint("NewApi")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In prebuilt mode the measure specs are ignored and the cached size from refreshLayout is
        // reported as is.
        if (styledText == null || staticLayout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(cachedWidth, cachedHeight);
        }
    }

    @Override
    public CharSequence getText() {
        // Returns the params object itself in prebuilt mode, since super holds null text then;
        // callers that check the text's type see a TextLayoutParams.
        if (styledText != null) {
            return styledText;
        }
        return super.getText();
    }

    public Layout getTextLayout() {
        // Prefers the prebuilt layout, which is the one onDraw draws, so line and offset lookups
        // match the drawn text.
        if (staticLayout != null) {
            return staticLayout;
        }
        return getLayout();
    }

    @Override
    public TextPaint getPaint() {
        // The prebuilt layout's paint is returned only when both fields are set, the same
        // condition onDraw uses.
        if (styledText != null && staticLayout != null) {
            return staticLayout.getPaint();
        }
        return super.getPaint();
    }

    @Override
    public void setBreakStrategy(int breakStrategy) {
        super.setBreakStrategy(breakStrategy);
        // Each setter below follows this order: TextView gets the value first; then, on API 23 and
        // later with params present, styledText is reassigned from clone(), the change is applied
        // to that object, and the layout is rebuilt before refreshLayout sizes it. Below API 23
        // only the inherited view changes.
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setBreakStrategy(breakStrategy);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setGravity(gravity);
            staticLayout = styledText.buildLayout();
            // This setter calls requestLayout instead of refreshLayout, so cachedWidth and
            // cachedHeight keep their earlier values and onMeasure keeps reporting them.
            requestLayout();
        }
    }

    @Override
    public void setHeight(int pixels) {
        super.setHeight(pixels);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setHeight(pixels);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setLines(lines);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMaxEms(int maxEms) {
        super.setMaxEms(maxEms);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setMaxEms(maxEms);
            staticLayout = styledText.buildLayout();
            // As in setGravity, only requestLayout runs here, leaving the cached size unchanged.
            requestLayout();
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setMaxLines(maxLines);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        super.setMaxWidth(maxPixels);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setMaxWidth(maxPixels);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMinEms(int minEms) {
        super.setMinEms(minEms);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setMinEms(minEms);
            staticLayout = styledText.buildLayout();
            // Only requestLayout runs here, so the cached size is not recomputed.
            requestLayout();
        }
    }

    @Override
    public void setMinWidth(int minPixels) {
        super.setMinWidth(minPixels);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setMinWidth(minPixels);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setPaddingLeft(paddingLeft);
            styledText.setPaddingTop(paddingTop);
            styledText.setPaddingRight(paddingRight);
            styledText.setPaddingBottom(paddingBottom);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setShadowLayer(radius, dx, dy, color);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    /**
     * Unlike the overriding setters, this one changes only the params, so it has no effect when no
     * params are set.
     */
    public void setStrikeThruText(boolean strikeThruText) {
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setStrikeThruText(strikeThruText);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    public void setUnderLineText(boolean underLineText) {
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setUnderLineText(underLineText);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setWidth(pixels);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text instanceof TextLayoutParams) {
            // TextView's own text is set to null, and the params' existing layout is used as is
            // rather than rebuilt.
            super.setText(null, type);
            styledText = (TextLayoutParams) text;
            staticLayout = styledText.getLayout();
            refreshLayout();
        } else {
            super.setText(text, type);
            // Clearing both fields returns every override to the inherited behaviour;
            // requestLayout is enough since no size is cached for plain text.
            styledText = null;
            staticLayout = null;
            requestLayout();
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            // Only the params are updated; the layout is not rebuilt here, unlike size or typeface
            // changes.
            styledText.setTextColor(color);
            refreshLayout();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setTextColors(colors);
            refreshLayout();
        }
    }

    @Override
    public void setTextSize(float textSizeDip) {
        super.setTextSize(textSizeDip);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            // The dip value is cast to int, dropping any fraction, so 14.5 is stored as 14.
            styledText.setTextSize((int) textSizeDip);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setTypeface(typeface);
            staticLayout = styledText.buildLayout();
            refreshLayout();
        }
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        super.setTypeface(typeface, style);
        if (styledText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styledText = styledText.clone();
            styledText.setTypeface(typeface);
            styledText.setTypefaceStyle(style);
            staticLayout = styledText.buildLayout();
            // Only requestLayout runs here, so the cached size is not recomputed.
            requestLayout();
        }
    }

    @SuppressLint("NewApi")
    public final void applyGradientShader() {
        // Gradient text is drawn only on API 23 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int[] gradient = styledText.getGradientColors();
        // Fewer than two colors leaves the paint's current shader untouched.
        if (gradient == null || gradient.length < 2) {
            return;
        }
        int sx = 0;
        int sy = 0;
        int ex = 0;
        int ey = 0;
        // Start and end points of the gradient for its angle in degrees
        if (styledText != null && staticLayout != null) {
            // The angle in degrees picks corners of the view: 90 runs from bottom to top, 45 from
            // the bottom-left to the top-right corner, so on a 200 by 100 view from (0, 100) to
            // (200, 0).
            switch (styledText.getGradientAngle()) {
                case 45:
                    sx = 0;
                    sy = getHeight();
                    ex = getWidth();
                    ey = 0;
                    break;
                case 90:
                    sx = 0;
                    sy = getHeight();
                    ex = 0;
                    ey = 0;
                    break;
                case 135:
                    sx = getWidth();
                    sy = getHeight();
                    ex = 0;
                    ey = 0;
                    break;
                case 180:
                    sx = getWidth();
                    sy = 0;
                    ex = 0;
                    ey = 0;
                    break;
                case 225:
                    sx = getWidth();
                    sy = 0;
                    ex = 0;
                    ey = getHeight();
                    break;
                case 270:
                    sx = 0;
                    sy = 0;
                    ex = 0;
                    ey = getHeight();
                    break;
                case 315:
                    sx = 0;
                    sy = 0;
                    ex = getWidth();
                    ey = getHeight();
                    break;
                // Any other angle, including 0, runs left to right along the top edge.
                default:
                    sx = 0;
                    sy = 0;
                    ex = getWidth();
                    ey = 0;
                    break;
            }
        }

        // With null positions the colors are spread evenly between the two points, and REPEAT
        // tiles the gradient beyond them.
        LinearGradient shader = new LinearGradient(sx, sy, ex, ey, gradient, null, Shader.TileMode.REPEAT);
        styledText.getTextPaint().setShader(shader);
    }

    /**
     * Picks the color the params' list gives for the current drawable state, falling back to 0,
     * and repaints only when updateStateColor reports a change; styledText must be set.
     */
    public final void invalidateIfStateChanged() {
        final int[] drawableState = getDrawableState();
        final int stateColor = styledText.getTextColors().getColorForState(drawableState, 0);
        if (styledText.updateStateColor(stateColor)) {
            invalidate();
        }
    }

    /**
     * Routes to computeContentHeight; refreshLayout uses this entry point.
     */
    public final int resolveContentHeight(final TextLayoutParams styledText, final Layout staticLayout) {
        int contentHeight = computeContentHeight(styledText, staticLayout);
        return contentHeight;
    }

    @SuppressLint("NewApi")
    public final int computeContentHeight(final TextLayoutParams styledText, final Layout staticLayout) {
        int contentHeight = staticLayout.getHeight();
        int contentLineCount = staticLayout.getLineCount();
        contentHeight += styledText.getPaddingBottom();
        contentHeight += styledText.getPaddingTop();
        // getCompoundPaddingTop and getCompoundPaddingBottom include the view's own padding and
        // any compound drawables, added on top of the params' padding.
        contentHeight += getCompoundPaddingTop() +
                getCompoundPaddingBottom();
        if (getMaxHeight() > 0) {
            contentHeight = Math.min(contentHeight, getMaxHeight());
        }
        // Height for missing lines is added after the maxHeight clamp, so with a fixed line count
        // the result can exceed maxHeight; minHeight applies only when no line count is set.
        if (styledText.getLines() > 0) {
            if (contentLineCount < styledText.getLines()) {
                contentHeight += (styledText.getLines() - contentLineCount) * getLineHeight();
            }
        } else {
            contentHeight = Math.max(contentHeight, getMinHeight());
        }
        contentHeight = Math.max(contentHeight, getSuggestedMinimumHeight());
        return contentHeight;
    }

    @SuppressLint("NewApi")
    public final void refreshLayout() {
        // Mode 1 forces single-line, 0 turns it off, and any other value leaves the current
        // setting as is.
        if (styledText.getSingleLineMode() == 1) {
            setSingleLine();
        } else if (styledText.getSingleLineMode() == 0) {
            setSingleLine(false);
        }
        int contentHeight = resolveContentHeight(styledText, staticLayout);
        // A layout pass is requested only when the cached size changes, so a refresh that keeps
        // the size does not remeasure; a repaint always follows.
        if (cachedWidth != styledText.getLayoutWidth() || cachedHeight != contentHeight) {
            cachedWidth = styledText.getLayoutWidth();
            cachedHeight = contentHeight;
            requestLayout();
        }
        invalidate();
    }
}
