/*
 * View that reads background skin keys, a gradient direction and default backgrounds from XML at
 * construction into public fields, with setters to change them later. The getters for prefixKey
 * and four of the keys return an empty string in place of null, so callers can use the result
 * without a null check. lastMatchSkinType starts as ModuleType.TYPE_DEFAULT. Both constructors
 * call initAttributes after super, so the attribute values replace the field initializers.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;

import app.sortable.SortableItem;
import app.theme5.ModuleType;

public class SkinView extends View {

    public String skinBgColorKey;
    public String skinGradientStartColorKey;
    public String skinGradientEndColorKey;
    public String skinGradientDirection;
    public String skinBgImageKey;
    public String skinBgImageUrlKey;
    public String skinBgDrawableColorKey;

    /**
     * getResources() already works here because initializers run after the View constructor;
     * initAttributes falls back to the same base_bg2_CLR color.
     */
    public int defaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
    // Default background drawable
    public Drawable defaultBgDrawable;
    // Copy of the default background drawable
    public Drawable defaultBgDrawableCopy;

    public String prefixKey = "";
    public Map<String, Drawable> drawableMap = new HashMap<>(4);

    public ModuleType lastMatchSkinType = ModuleType.TYPE_DEFAULT;

    public String getPrefixKey() {
        // Null becomes an empty string; a non-null prefix is returned as is.
        if (prefixKey == null) {
            return "";
        }
        return prefixKey;
    }

    public SortableItem getLastMatchSkin() {
        return null;
    }

    public ModuleType getLastMatchSkinType() {
        return lastMatchSkinType;
    }

    public void setDefaultBgColor(int defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        this.skinBgColorKey = skinBgColorKey;
    }

    /**
     * Same null-to-empty rule as getPrefixKey; there is no such getter for skinBgImageKey,
     * skinBgImageUrlKey or skinGradientDirection.
     */
    public String getSkinBgColorKey() {
        if (skinBgColorKey == null) {
            return "";
        }
        return skinBgColorKey;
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

    public String getSkinGradientStartColorKey() {
        if (skinGradientStartColorKey == null) {
            return "";
        }
        return skinGradientStartColorKey;
    }

    public String getSkinGradientEndColorKey() {
        if (skinGradientEndColorKey == null) {
            return "";
        }
        return skinGradientEndColorKey;
    }


    public String getSkinBgDrawableColorKey() {
        if (skinBgDrawableColorKey == null) {
            return "";
        }
        return skinBgDrawableColorKey;
    }

    /**
     * The argument must be non-null, since getConstantState is called on it; with no constant
     * state, defaultBgDrawableCopy keeps its earlier value.
     */
    public void setDefaultBgDrawable(Drawable defaultBgDrawable) {
        this.defaultBgDrawable = defaultBgDrawable;
        if (defaultBgDrawable.getConstantState() != null) {
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }
    }


    public SkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public void initAttributes(Context context, AttributeSet attrs) {
        // Reads the SkinView styleable; each getString below gives null when its attribute is
        // unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinView);
        // The fallback matches the field initializer, so an absent attribute keeps base_bg2_CLR.
        defaultBgColor = a.getColor(R.styleable.SkinView_defaultBackgroundColor, getResources().getColor(R.color.base_bg2_CLR));
        // Default background drawable
        defaultBgDrawable = a.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        // Skips the copy when the attribute is absent or the drawable has no constant state,
        // leaving defaultBgDrawableCopy null.
        if (defaultBgDrawable != null && defaultBgDrawable.getConstantState() != null) {
            defaultBgDrawableCopy = defaultBgDrawable.getConstantState().newDrawable();
        }

        // Background color
        skinBgColorKey = a.getString(R.styleable.SkinView_skinBackgroundColor);
        skinGradientStartColorKey = a.getString(R.styleable.SkinView_skinGradientStartColor);
        skinGradientEndColorKey = a.getString(R.styleable.SkinView_skinGradientEndColor);
        // skinGradientDirection has no setter or getter here, so it is set only from XML.
        skinGradientDirection = a.getString(R.styleable.SkinView_skinGradientDirection);
        skinBgImageKey = a.getString(R.styleable.SkinView_skinBackgroundImage);
        skinBgImageUrlKey = a.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        skinBgDrawableColorKey = a.getString(R.styleable.SkinView_skinBackgroundDrawableColor);
        // Recycled only after the last read, since a recycled TypedArray cannot be used.
        a.recycle();
    }

}
