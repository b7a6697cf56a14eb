/*
 * Text view whose text size comes from a size key named by an XML attribute and looked up through
 * FontSizeManager, and whose measured height can be forced to a fixed value for each enlarged font
 * level. The attribute constructors read the styled attributes, turn the integer key into a
 * size-table name with getKeyString and apply the size in dip. onMeasure then checks the current
 * level on every pass.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.context.R;
import app.text.FixedLineHeightSpan;

public class FontSizeTextView extends AppCompatTextView {
    /**
     * The default 4 has no case in getKeyString, so it maps to "base_font_size_2-2".
     */
    private int fontSizeKey = 4;
    private int heightL = 0;
    private int heightXL = 0;
    private int heightElder = 0;
    private int onlineSize = 0;

    /**
     * This constructor skips init, so no attributes are read and setFontSize is not called; the
     * text keeps its inherited size until setFontSizeByKey is used.
     */
    public FontSizeTextView(Context context) {
        super(context);
    }

    public FontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public FontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws; the heights are in pixels, and 0 means no override.
        TypedArray customAttr = context.obtainStyledAttributes(attrs, R.styleable.FontSizeTextView);

        try {
            fontSizeKey = customAttr.getInt(R.styleable.FontSizeTextView_sizeKey, 4);
            heightL = customAttr.getDimensionPixelSize(R.styleable.FontSizeTextView_heightL, 0);
            heightXL = customAttr.getDimensionPixelSize(R.styleable.FontSizeTextView_heightXL, 0);
            heightElder = customAttr.getDimensionPixelSize(R.styleable.FontSizeTextView_heightElder, 0);
            onlineSize = customAttr.getDimensionPixelSize(R.styleable.FontSizeTextView_onlineSize, 0);
        } finally {
            customAttr.recycle();
        }

        setFontSize();
    }

    /**
     * When the text already is a SpannableStringBuilder it is reused, so the span lands on the
     * caller's object; the fixed line height is the current text size truncated to int and covers
     * the whole text.
     */
    private void setCustomText(CharSequence text) {
        if (text == null)   return;

        int fontSize = (int)getTextSize();
        SpannableStringBuilder sb = (text instanceof SpannableStringBuilder) ? (SpannableStringBuilder)text : new SpannableStringBuilder(text);
        sb.setSpan(new FixedLineHeightSpan(fontSize), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sb);
    }

    /**
     * Sizes from FontSizeManager are in dip; an unknown key yields 0, which is replaced here by 13
     * dip.
     */
    public void setFontSizeByKey(String key) {
        float size = FontSizeManager.sizeOf(key);
        size = size <= 0 ? 13f : size;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private void setFontSize() {
        float size = FontSizeManager.sizeOf(getKeyString());
        size = size <= 0 ? 13f : size;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the normal measure pass is kept and only the height is replaced, and only
        // when the current level has a non-zero height, e.g. LARGE with heightL 120 gives a
        // measured height of 120 px.
        if (FontSizeManager.getCurrentLevel() != FontSizeManager.FontLevel.STANDARD
                && (heightL != 0 || heightXL != 0 || heightElder != 0)) {
            if (FontSizeManager.getCurrentLevel() == FontSizeManager.FontLevel.LARGE && heightL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightL);
            }
            if (FontSizeManager.getCurrentLevel() == FontSizeManager.FontLevel.EXTRALARGE && heightXL != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightXL);
            }
            if (FontSizeManager.getCurrentLevel() == FontSizeManager.FontLevel.ELDER && heightElder != 0) {
                setMeasuredDimension(getMeasuredWidth(), heightElder);
            }
        }
    }

    /**
     * Turns the sizeKey attribute into a table key; e.g. 3 gives "base_font_size_3", while any
     * value not listed, such as 4 or 19, gives "base_font_size_2-2".
     */
    private String getKeyString() {
        String result;
        switch (fontSizeKey) {
            case 8:
                result = "base_font_size_1";
                break;
            case 6:
                result = "base_font_size_1-1";
                break;
            case 18:
                result = "BASE_FONT_SIZE_1-2";
                break;
            case 5:
                result = "base_font_size_2";
                break;
            case 9:
                result = "base_font_size_2-1";
                break;
            case 3:
                result = "base_font_size_3";
                break;
            case 10:
                result = "base_font_size_3-1";
                break;
            case 2:
                result = "base_font_size_3-2";
                break;
            case 11:
                result = "base_font_size_4";
                break;
            case 16:
                result = "base_font_size_4-1";
                break;
            case 1:
                result = "base_font_size_4-2";
                break;
            case 17:
                result = "base_font_size_4-3";
                break;
            case 7:
                result = "base_font_size_5";
                break;
            case 12:
                result = "base_font_size_6";
                break;
            case 13:
                result = "base_font_size_6-1";
                break;
            case 14:
                result = "base_font_size_6-2";
                break;
            case 15:
                result = "base_font_size_7-2";
                break;
            case 0:
                result = "base_font_size_8";
                break;
            default:
                result = "base_font_size_2-2";
        }
        return result;
    }

    /**
     * The height setters do not call requestLayout, so a new height applies on the next measure
     * pass.
     */
    public void setHeightL(int heightL) {
        this.heightL = heightL;
    }

    public void setHeightXL(int heightXL) {
        this.heightXL = heightXL;
    }

    public void setHeightElder(int heightElder) {
        this.heightElder = heightElder;
    }
}
