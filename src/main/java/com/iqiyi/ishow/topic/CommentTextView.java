/*
 * Draws two text parts itself with a StaticLayout instead of a TextView. Parts set before the
 * first measure are stored; onMeasure captures the width once and builds the layout. After that,
 * setContent rebuilds the layout, writes the width and the layout height into the layout params,
 * and requests layout. onDraw only draws the last built layout, using the paint that the color and
 * size setters change.
 */
package com.iqiyi.ishow.topic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.widget.DensityUtils;

public class CommentTextView extends View implements ITextFeature {

    public CharSequence firstText;
    public CharSequence secondText;

    public StaticLayout layout;
    public TextPaint paint;
    public int viewWidth;

    public CommentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

    }

    public void setTextColor(String color) {
        if(paint != null) {
            paint.setColor(Color.parseColor(color));
        }
    }

    public void setTextColor(int color) {
        if(paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * The size goes straight to the paint, so it is in pixels, not sp.
     */
    public void setTextSize(int size) {
        if(paint != null) {
            paint.setTextSize(size);
        }
    }

    /**
     * Spannable parts are measured first so the second can be pushed onto a new line; any other
     * pair is joined as plain strings, which drops the spans of the first part. setText passes a
     * String as the second part and so always takes the plain branch.
     */
    public final void buildLayout(CharSequence first, CharSequence second) {
        if(first instanceof SpannableStringBuilder && second instanceof  SpannableStringBuilder) {
            layout = new StaticLayout(first, paint, viewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
            int lineCount = layout.getLineCount();
            float secondWidth = layout.getLineWidth(lineCount - 1) + paint.measureText(second.toString());
            // move the second part to its own line when it would not fit after the first
            if (secondWidth >= viewWidth - (DensityUtils.dp2px(getContext(), 40.0f))) {
                ((SpannableStringBuilder) second).insert(0, "\n");
            }
            // Example: 500 px wide with 40 dp = 80 px gives 420, so a last line of 380 px plus a
            // 60 px second part (440) gets the newline. Both the inserted newline and this append
            // change the caller's builders in place.
            layout = new StaticLayout(((SpannableStringBuilder) first).append(second), paint, viewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
        }
        else {
            layout = new StaticLayout(first.toString() + second, paint, viewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
        }
    }

    /**
     * Needs layout params and a built layout; the height is the layout's text height plus the
     * vertical padding.
     */
    public final void applySize() {

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = viewWidth;
        lp.height = layout.getHeight() + getPaddingBottom() + getPaddingTop();
    }

    public void setContent(CharSequence first, CharSequence second) {
        this.firstText = first;
        this.secondText = second;

        if(viewWidth <= 0) {
            return;
        }
        buildLayout(first, second);
        applySize();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(layout != null) {
            layout.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            if (firstText != null) {
                buildLayout(firstText, secondText);
                applySize();
            }
        }
    }

    public void setText(CharSequence text) {
        setContent(text, "");
    }
}
