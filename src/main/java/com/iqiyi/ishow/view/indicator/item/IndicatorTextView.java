/*
 * Restyles itself on selection: the selected state gets selectedColor and bold, the normal state
 * normalColor and the default typeface. When textSizeSelectable is on it also switches between the
 * two sizes in sp.
 */
package com.iqiyi.ishow.view.indicator.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.qxcommon.R;

public class IndicatorTextView extends AppCompatTextView {
    public int selectedColor = 0;
    public int normalColor = 0;
    public int selectedTextSize = 21;
    public int normalTextSize = 14;
    public boolean textSizeSelectable;

    public IndicatorTextView(Context context) {
        this(context, null);
    }

    public void setTextColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        // Reapplies the current state so the new colors show at once.
        setSelected(isSelected());
    }

    /**
     * Unlike setTextColors this does not reapply the state; the new sizes show on the next
     * setSelected call.
     */
    public void setTextSizes(int selectedsize, int normalsize) {
        this.selectedTextSize = selectedsize;
        this.normalTextSize = normalsize;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? selectedColor : normalColor);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        if (textSizeSelectable) {
            // Example with the defaults: selected gives 21sp, normal gives 14sp.
            setTextSize(selected ? selectedTextSize : normalTextSize);
        }
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Colors are read from resources only in this constructor, to which the other constructors
        // chain.
        this.selectedColor = context.getResources().getColor(R.color.app_primary_color);
        this.normalColor = context.getResources().getColor(R.color.app_text_tertiary_color);
    }

    public void setTextSizeSelectable(boolean textSizeSelectable) {
        this.textSizeSelectable = textSizeSelectable;
    }
}
