/*
 * Image view that, in both constructors, reads an image key, tint color keys, a default source and
 * a click-state flag from XML attributes into public fields, with setters to replace them later.
 * The tint key string is split into skinTintColors both at inflation and in
 * setSkinTintDrawableColorKey, so the array follows the latest non-empty key.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.regex.Pattern;

import org.velreren.video.qyskin.R;

public class SkinImageView extends ImageView {
    public Drawable defaultSrc;
    public Drawable defaultSrcCopy;

    public boolean hasClickState = false;

    public String skinImageSrcKey;
    public String skinTintDrawableColorKey;
    public String prefixKey = "";

    public String[] skinTintColors;

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // A NullPointerException at any step skips the remaining reads; fields assigned before it
        // keep their new values.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);
            String defaultKey = a.getString(R.styleable.SkinImageView_themeSkinSrcKey);
            String key = a.getString(R.styleable.SkinImageView_skinImageSrc);
            // The skinImageSrc attribute wins when non-empty; otherwise themeSkinSrcKey is used.
            skinImageSrcKey = TextUtils.isEmpty(key) ? defaultKey : key;
            skinTintDrawableColorKey = a.getString(R.styleable.SkinImageView_skinTintDrawableColor);
            if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
                // Pattern.quote keeps the pipe literal: "red|blue" splits into {"red", "blue"},
                // and trailing empty parts are dropped, so "red|" gives {"red"}.
                skinTintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
            }
            defaultSrc = a.getDrawable(R.styleable.SkinImageView_defaultSrc);
            if (defaultSrc != null && defaultSrc.getConstantState() != null) {
                defaultSrcCopy = defaultSrc.getConstantState().newDrawable();
            }
            hasClickState = a.getBoolean(R.styleable.SkinImageView_hasClickState, false);
            a.recycle();
        } catch (NullPointerException npe) {
            // Ignored: the view keeps its current attribute values
        }
    }

    public void setDefaultSrc(Drawable defaultSrc) {
        this.defaultSrc = defaultSrc;
        // A null argument is accepted: defaultSrc becomes null and defaultSrcCopy keeps its
        // earlier value.
        if (defaultSrc != null && defaultSrc.getConstantState() != null) {
            defaultSrcCopy = defaultSrc.getConstantState().newDrawable();
        }
    }

    public void setClickState(boolean hasClickState) {
        this.hasClickState = hasClickState;
    }

    /**
     * Writes the same field as setSkinImageSrcKey, so whichever is called last decides the key.
     */
    public void setThemeSkinSrcKey(String skinImageSrcKey) {
        this.skinImageSrcKey = skinImageSrcKey;
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }

    public void setSkinImageSrcKey(String skinImageSrcKey) {
        this.skinImageSrcKey = skinImageSrcKey;
    }

    public void setSkinTintDrawableColorKey(String skinTintDrawableColorKey) {
        this.skinTintDrawableColorKey = skinTintDrawableColorKey;
        // A null or empty key leaves skinTintColors unchanged.
        if (!TextUtils.isEmpty(skinTintDrawableColorKey)) {
            skinTintColors = skinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }
}
