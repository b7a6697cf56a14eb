package textlayout;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * A text together with how it is laid out: its paint, box (width, height, paddings, gravity) and
 * line settings, and the StaticLayout built from them. StaticLayoutTextView takes it as its text
 * and draws and measures from the layout; each setting change is followed by buildLayout.
 */
public class TextLayoutParams implements CharSequence, Cloneable {

    private CharSequence text;
    private TextPaint textPaint;
    private Layout layout;

    private int gravity = Gravity.START | Gravity.TOP;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /** The box width the text is laid out in; 0 lets the text's own width decide. */
    private int width;
    private int height;
    private int minWidth;
    private int maxWidth = Integer.MAX_VALUE;
    private int minEms;
    private int maxEms;
    private int lines = -1;
    private int maxLines = Integer.MAX_VALUE;
    /** 1 single line, 0 multi-line, anything else unset. */
    private int singleLineMode = -1;
    private int breakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
    private ColorStateList textColors;
    private int gradientAngle;
    private int[] gradientColors;

    public TextLayoutParams(CharSequence text, TextPaint paint, int width) {
        this.text = text == null ? "" : text;
        this.textPaint = paint == null ? new TextPaint(Paint.ANTI_ALIAS_FLAG) : paint;
        this.width = width;
        this.textColors = ColorStateList.valueOf(textPaint.getColor());
    }

    public Layout getLayout() {
        if (layout == null) {
            layout = buildLayout();
        }
        return layout;
    }

    /** A new layout of the text from the current settings; it becomes this params' layout. */
    public Layout buildLayout() {
        int available = Math.max(0, getLayoutWidth() - paddingLeft - paddingRight);
        int lineLimit = singleLineMode == 1 ? 1 : (lines > 0 ? lines : maxLines);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, available)
                .setAlignment(alignmentOf(gravity))
                .setBreakStrategy(breakStrategy)
                .setMaxLines(lineLimit);
        if (lineLimit != Integer.MAX_VALUE) {
            builder.setEllipsize(TextUtils.TruncateAt.END);
        }
        layout = builder.build();
        return layout;
    }

    private static Layout.Alignment alignmentOf(int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            return Layout.Alignment.ALIGN_CENTER;
        }
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public TextLayoutParams clone() {
        try {
            TextLayoutParams copy = (TextLayoutParams) super.clone();
            copy.textPaint = new TextPaint(textPaint);
            copy.layout = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The width of the box: the set width, else the text's widest line with the paddings. */
    public int getLayoutWidth() {
        int result = width > 0 ? width
                : (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)) + paddingLeft + paddingRight;
        float em = textPaint.getTextSize();
        if (maxEms > 0) {
            result = Math.min(result, (int) (maxEms * em) + paddingLeft + paddingRight);
        }
        if (minEms > 0) {
            result = Math.max(result, (int) (minEms * em) + paddingLeft + paddingRight);
        }
        return Math.max(minWidth, Math.min(result, maxWidth));
    }

    public int getLayoutHeight() {
        return height > 0 ? height : getLayout().getHeight() + paddingTop + paddingBottom;
    }

    /** The width of the widest laid-out line. */
    public int getTextWidth() {
        Layout current = getLayout();
        float widest = 0;
        for (int i = 0; i < current.getLineCount(); i++) {
            widest = Math.max(widest, current.getLineWidth(i));
        }
        return (int) Math.ceil(widest);
    }

    /** Shows the colour of the view's current state; true when the colour changed. */
    public boolean updateStateColor(int color) {
        if (textPaint.getColor() == color) {
            return false;
        }
        textPaint.setColor(color);
        return true;
    }

    public void setTextColor(int color) {
        setTextColors(ColorStateList.valueOf(color));
    }

    public void setTextColors(ColorStateList colors) {
        textColors = colors;
        if (colors != null) {
            textPaint.setColor(colors.getDefaultColor());
        }
    }

    /** The size in scaled pixels, as TextView.setTextSize takes it. */
    public void setTextSize(int size) {
        textPaint.setTextSize(size * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTypefaceStyle(int style) {
        Typeface typeface = Typeface.create(textPaint.getTypeface(), style);
        textPaint.setTypeface(typeface);
        int missing = style & ~typeface.getStyle();
        textPaint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setStrikeThruText(boolean strikeThruText) {
        textPaint.setStrikeThruText(strikeThruText);
    }

    public void setUnderLineText(boolean underLineText) {
        textPaint.setUnderlineText(underLineText);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public ColorStateList getTextColors() {
        return textColors;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getSingleLineMode() {
        return singleLineMode;
    }

    public int getGradientAngle() {
        return gradientAngle;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public void setBreakStrategy(int breakStrategy) {
        this.breakStrategy = breakStrategy;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public void setMinEms(int minEms) {
        this.minEms = minEms;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
