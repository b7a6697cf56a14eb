/*
 * TextView that adds a small image before or after its current text, centered vertically on the
 * text, and makes that image tappable. setPrefixImage and setPostfixImage each rebuild the text in
 * a SpannableStringBuilder, place a CenteredImageSpan and a ClickableSpan on one placeholder
 * space, and turn on LinkMovementMethod so taps reach the span. The span forwards each tap to the
 * listener stored by setPrefixOnClickListener or setPostfixOnClickListener, read at tap time, so a
 * listener can be set before or after the image. Each call starts from getText, so the spans of an
 * earlier call stay in place.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ImageSpanTextView extends TextView {

    public View.OnClickListener prefixClickListener;
    public View.OnClickListener postfixClickListener;

    public ImageSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostfixImage(int imageId) {
        CharSequence text = getText();
        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(text);
        str.append(" ");
        // Two spaces: the first separates the text from the image, and the second is covered by
        // the image. For "Hi" the result is "Hi  " of length 4, with the image on index 3.
        str.append(" ");
        int index = str.length();
        CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), imageId);
        str.setSpan(imageSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (postfixClickListener != null) {
                    postfixClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        // The clickable span covers the same last character as the image, so only the image
        // responds to taps.
        str.setSpan(clickableSpan, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(str);
        // A ClickableSpan gets taps only when the TextView uses a movement method such as
        // LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setPrefixImage(int imageId) {
        CharSequence text = getText();
        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(" ");
        CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), imageId);
        // The span is set before the text is appended; its end is exclusive, so the appended text
        // does not widen it.
        str.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        str.append(text);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (prefixClickListener != null) {
                    prefixClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        // Covers only the leading image character, so taps on the text itself are not forwarded.
        str.setSpan(clickableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(str);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public ImageSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Context context, int drawableRes) {
            super(context, drawableRes);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {

            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint between ascent and descent around baseline y.
            // With y 100, ascent -30, descent 8 and a drawable 20 high: (108 + 70) / 2 = 89,
            // transY = 89 - 10 = 79, so the image spans 79 to 99.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

            // save and restore undo the translation so that later text is drawn in place.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setPostfixOnClickListener(OnClickListener postfix) {
        postfixClickListener = postfix;
    }

    public void setPrefixOnClickListener(OnClickListener postfix) {
        prefixClickListener = postfix;
    }

}
