/*
 * Shows two spannable parts, a prefix and a suffix, joined in one clickable TextView. Content set
 * before the view has a width is only stored. The first onMeasure records the measured width once
 * and then replays setClickableText. Before the text is set, checkWrap lays out the prefix with a
 * StaticLayout on the shared TextPaint and asks for a new layout when the suffix would not fit
 * beside the last prefix line. The color and size setters keep that measuring paint in step with
 * the displayed text.
 */
package com.iqiyi.ishow.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.widget.DensityUtils;

public class CommentClickTextView extends AppCompatTextView {
    public int textColor = Color.parseColor("#000000");
    public int textSize = 10;
    public int viewWidth;
    /**
     * Rebuilt by each checkWrap call, and it holds only the prefix.
     */
    public StaticLayout layout;
    public TextPaint paint;
    public SpannableStringBuilder prefixText;
    public SpannableStringBuilder suffixText;

    public CommentClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CommentClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Both arguments must be SpannableStringBuilders, otherwise nothing happens. Example:
     * viewWidth 500 px and 40 dp = 80 px at density 2 give a limit of 420, so a last line of 380
     * px plus a 60 px suffix (440) triggers requestLayout.
     */
    public final void checkWrap(SpannableStringBuilder first, SpannableStringBuilder second) {
        if(first instanceof SpannableStringBuilder && second instanceof  SpannableStringBuilder) {
            layout = new StaticLayout(first, paint, viewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);

            int lineCount = layout.getLineCount();
            float secondWidth = layout.getLineWidth(lineCount - 1) + paint.measureText(second.toString());
            if (secondWidth >= viewWidth - (DensityUtils.dp2px(getContext(),40.0f))) {
                requestLayout();
            }
        }
    }

    public void setClickableText(SpannableStringBuilder prefixContent, SpannableStringBuilder suffixContent) {
        prefixText = prefixContent;
        suffixText = suffixContent;
        // A width of 0 means onMeasure has not run yet, and onMeasure calls back here with the
        // stored parts.
        if(viewWidth <= 0) {
            return;
        }
        checkWrap(prefixContent, suffixContent);
        // LinkMovementMethod lets ClickableSpans in either part receive taps.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        // append changes prefixContent in place and returns it, so the text shown is that same
        // builder, now holding both parts.
        this.setText(prefixContent.append(suffixContent), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measurement is captured, and later size changes keep the old viewWidth.
        if (viewWidth == 0 ) {
            viewWidth = this.getMeasuredWidth();
            if(suffixText != null && prefixText != null) {
                setClickableText(prefixText, suffixText);
            }
        }
    }

    public void setColor(int color) {
        // Opaque ARGB colors have the alpha high bit set and so are negative ints. Only 0 is
        // ignored, and then the previous textColor is reapplied.
        if (color != 0) {
            textColor = color;
            if (paint != null) {
                paint.setColor(textColor);
            }
        }
        this.setTextColor(textColor);
    }

    public void setColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        textColor = Color.parseColor(color);
        if (paint != null) {
            paint.setColor(textColor);
        }
        this.setTextColor(textColor);
    }

    /**
     * The size is in sp, and values of 0 or below are ignored.
     */
    public void setEachTextSize(int textSize) {
        if (textSize > 0 && textSize < Integer.MAX_VALUE) {
            this.textSize = textSize;
            this.setTextSize(this.textSize);
            if (paint != null) {
                // The measuring paint follows the TextView's displayed size.
                paint.setTextSize(DensityUtils.sp2px(getContext(), this.textSize));
            }
        }
    }
}
