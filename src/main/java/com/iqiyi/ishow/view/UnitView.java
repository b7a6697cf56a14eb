/*
 * Shows a count followed by a unit string, where counts above max appear as max followed by "+".
 * The unit is styled by its own text appearance span. The constructor reads the attributes, then
 * setCount rebuilds the text. Mode 1 puts the unit on a second line, and any other mode separates
 * it with a space.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class UnitView extends TextView {
    public int count;
    public String unit;
    public int max;
    public int unitAppearance;
    public int mode;

    public UnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UnitView);

        if (array != null) {
            unit = array.getString(R.styleable.UnitView_unit);
            // The count appearance is applied to the whole view, and the unit span overrides it
            // for the unit part. API 23 and later use the context-free overload.
            int countAppearance = array.getResourceId(R.styleable.UnitView_countAppearance, R.style.UnitAmountTextAppearance);
            if (Build.VERSION.SDK_INT >= 23) {
                setTextAppearance(countAppearance);
            } else {
                setTextAppearance(getContext(), countAppearance);
            }
            unitAppearance = array.getResourceId(R.styleable.UnitView_unitAppearance, R.style.UnitTextAppearance);

            this.mode = array.getInt(R.styleable.UnitView_mode, 0);
            if (this.mode == 1) {
                setSingleLine(false);
            } else {
                setSingleLine();
            }
            // max and unit are set before setCount because setCount builds the text from them.
            setMax(array.getInt(R.styleable.UnitView_maxAmount, 999));
            setUnit(array.getString(R.styleable.UnitView_unit));
            setCount(array.getInt(R.styleable.UnitView_amount, 0));
            setText(buildDisplayText());
        }
        array.recycle();
    }

    public final CharSequence buildDisplayText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // With max 999, a count of 1200 shows "999+" and a count of 5 shows "5".
        String amountText = count > max ? max + "+" : "" + count;
        sb.append(amountText).append(unit);
        if (mode == 1) {
            sb.insert(amountText.length(), "\n");
        } else {
            sb.insert(amountText.length(), " ");
        }
        // The span starts one character past the amount, skipping the inserted separator. For
        // "999+" it covers from index 5 to the end, and being inclusive it extends over text added
        // at its edges.
        sb.setSpan(new TextAppearanceSpan(getContext(), unitAppearance), amountText.length() + 1, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count=count;
        setText(buildDisplayText());
    }

    /**
     * Does not refresh the display. Call setCount afterwards to rebuild the text.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Does not refresh the display either.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit(int resId) {
        unit = getContext().getString(resId);
    }

    /**
     * Sets plain text with a fixed literal suffix, ignoring max, the unit and the unit styling. A
     * later setCount restores the normal format.
     */
    public void setSingleText(int count){
        this.count = count;
        setText(count + "个");
    }
}
