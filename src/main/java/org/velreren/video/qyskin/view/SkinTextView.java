/*
 * Text view that reads a text color key, a default text color, a default background drawable and a
 * background color key from XML at construction, keeps them in public fields, and lets setters
 * change them later. The default background also gets a copy built from its constant state when
 * one exists.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import org.velreren.video.qyskin.R;

public class SkinTextView extends TextView {
    public String skinColorKey;

    public int defaultColor = Color.WHITE;

    // Copy of the default background drawable
    public Drawable defaultBackgroundDrawableCopy;

    public Drawable defaultBackgroundDrawable;

    // Background color
    public String skinBgColorKey;

    public String prefixKey = "";

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // Values come from the SkinTextView styleable; getString gives null for any unset key.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        skinColorKey = a.getString(R.styleable.SkinTextView_skinColor);

        // White is used when defaultColor is not set, matching the field initializer.
        defaultColor = a.getColor(R.styleable.SkinTextView_defaultColor, Color.WHITE);
        // Default background drawable
        defaultBackgroundDrawable = a.getDrawable(R.styleable.SkinTextView_defaultBackgroundDrawable);
        // The drawable is null for an absent attribute, and some drawables have no constant state;
        // the copy stays null in either case.
        if (defaultBackgroundDrawable != null && defaultBackgroundDrawable.getConstantState() != null) {
            defaultBackgroundDrawableCopy = defaultBackgroundDrawable.getConstantState().newDrawable();
        }

        // Background color
        skinBgColorKey = a.getString(R.styleable.SkinTextView_skinBackgroundColor);
        a.recycle();
    }

    /**
     * Stores the argument as defaultBackgroundDrawableCopy, not as defaultBackgroundDrawable, and
     * makes no new copy; defaultBackgroundDrawable is set by setSkinBackgroundDrawable.
     */
    public void setDefaultBackgroundDrawable(Drawable defaultBackgroundDrawableCopy) {
        this.defaultBackgroundDrawableCopy = defaultBackgroundDrawableCopy;
    }

    public void setSkinColorKey(String skinColorKey) {
        this.skinColorKey = skinColorKey;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }

    /**
     * Replaces defaultBackgroundDrawable only; defaultBackgroundDrawableCopy keeps its current
     * value.
     */
    public void setSkinBackgroundDrawable(Drawable defaultBackgroundDrawable) {
        this.defaultBackgroundDrawable = defaultBackgroundDrawable;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

}
