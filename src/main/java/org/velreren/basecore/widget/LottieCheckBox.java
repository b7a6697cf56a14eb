/*
 * A Lottie animation view used as a check box. setSelected switches between a filled check
 * animation tinted green and an empty circle tinted with the unselect color, and the default
 * colors depend on night mode. The three-argument constructor sets up the circle at once, so a
 * view inflated from XML starts out looking unselected.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import lottie.LottieEffects;

import org.velreren.widget.R;

import app.theme4.ThemeUtils;

public class LottieCheckBox extends LottieAnimationView {
    /**
     * Tint for the unselected circle, read from the unselect_color attribute. The value 0 means
     * unset, so a color that is exactly 0 always falls back to the default.
     */
    private int unSelectColor;

    /**
     * This constructor reads no attributes and loads no animation, so the view shows nothing until
     * setSelected is called.
     */
    public LottieCheckBox(Context context) {
        super(context);
    }

    public LottieCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributesArray = context
                .obtainStyledAttributes(attrs, R.styleable.LottieCheckBox);
        if (attributesArray.hasValue(R.styleable.LottieCheckBox_unselect_color)) {
            unSelectColor = attributesArray.getColor(R.styleable.LottieCheckBox_unselect_color, 0);
        }
        attributesArray.recycle();
        // The default tint is white at 0x66 alpha in night mode and black at 0x66 alpha otherwise.
        int defColor =  ThemeUtils.shouldUseNightMode(getContext()) ? 0x66FFFFFF : 0x66000000;
        int color = unSelectColor != 0 ? unSelectColor :  defColor;
        LottieEffects.setAnimationFromRawName(this,"lottie_base_circle");
        LottieEffects.setColorFilter(this,color);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Night mode is checked on every call, so changing the selection after a theme change
        // picks up the colors for the new mode.
        if (selected) {
            int defColor = ThemeUtils.shouldUseNightMode(getContext()) ? 0xFF1BC245 : 0xFF00BF30;
            LottieEffects.setAnimationFromRawName(this,"lottie_base_check_fill");
            LottieEffects.setColorFilter(this,defColor);
        }else {
            int defColor =  ThemeUtils.shouldUseNightMode(getContext()) ? 0x66FFFFFF : 0x66000000;
            int color = unSelectColor != 0 ? unSelectColor :  defColor;
            LottieEffects.setAnimationFromRawName(this,"lottie_base_circle");
            LottieEffects.setColorFilter(this,color);
        }
    }
}
