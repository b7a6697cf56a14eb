/*
 * Relative layout that reads skin keys and default backgrounds from its XML attributes at
 * construction and holds them in public fields; it does no drawing of its own. Both constructors
 * call initAttributes right after super, so the fields reflect the inflated attributes first, and
 * the setters may overwrite them later.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;

public class SkinRelativeLayout extends RelativeLayout {

    public String skinBgColorKey;
    public String skinGradientStartColorKey;
    public String skinGradientEndColorKey;
    public String skinBgImageKey;
    public String skinBgImageUrlKey;
    public String skinBgDrawableColorKey;

    /**
     * Matches the fallback in initAttributes, so a missing defaultBackgroundColor attribute still
     * leaves white.
     */
    public int defaultBgColor = Color.WHITE;
    // Default background drawable
    public Drawable defaultBgDrawable;
    // Copy of the default background drawable
    public Drawable defaultBgDrawableCopy;

    public String prefixKey = "";
    public Map<String, Drawable> drawableMap = new HashMap<>(4);

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The two-argument constructor is the one LayoutInflater uses when inflating this layout from
     * XML.
     */
    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public void setDefaultBgColor(int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

    public void setSkinGradientStartColorKey(String skinGradientStartColorKey) {
        this.skinGradientStartColorKey = skinGradientStartColorKey;
    }

    public void setSkinGradientEndColorKey(String skinGradientEndColorKey) {
        this.skinGradientEndColorKey = skinGradientEndColorKey;
    }

    public void setSkinBgImageKey(String skinBgImageKey) {
        this.skinBgImageKey = skinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String skinBgImageUrlKey) {
        this.skinBgImageUrlKey = skinBgImageUrlKey;
    }

    public void setSkinBgDrawableColorKey(String skinBgDrawableColorKey) {
        this.skinBgDrawableColorKey = skinBgDrawableColorKey;
    }

    /**
     * Requires a non-null drawable, as getConstantState is called on it; with no constant state
     * the previous copy is kept.
     */
    public void setDefaultBgDrawable(Drawable defaultBgDrawable) {
        this.defaultBgDrawable = defaultBgDrawable;
        if (defaultBgDrawable.getConstantState() != null) {
            // newDrawable returns a new Drawable instance built from the shared constant state,
            // distinct from defaultBgDrawable.
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // Attribute values come from the SkinRelativeLayout styleable; every getString below
        // returns null for an unset attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        defaultBgColor = a.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, Color.WHITE);
        // Default background drawable
        defaultBgDrawable = a.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        // Guards against an absent attribute, where getDrawable yields null, and against drawables
        // without a constant state; the copy stays null in both cases.
        if (defaultBgDrawable != null && defaultBgDrawable.getConstantState() != null) {
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }

        // Background color
        skinBgColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        skinGradientStartColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        skinGradientEndColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        skinBgImageKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        skinBgImageUrlKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        skinBgDrawableColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);
        // Must follow every read, since a recycled TypedArray may not be used again.
        a.recycle();
    }


}
