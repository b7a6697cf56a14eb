/*
 * Tab strip that, in its init override and after the PagerSlidingTabStrip init has run, reads
 * three skin color keys plus a default tab text color and indicator color from XML attributes into
 * public fields. The keys stay null when their attributes are absent, while both default colors
 * have fallbacks; the two setters replace the defaults afterwards.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.restrictions.con;

import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.video.qyskin.R;

public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip {
    public String tabTextColorKey;
    public String tabTextColorSelectedKey;
    public String indicatorColorKey;

    /**
     * Assigned in init, which runs inside the superclass constructor; no initializers here.
     */
    public ColorStateList defaultTabTextColor;
    public int defaultIndicatorColor;

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass init runs first, so its own attribute handling is done before the skin
        // attributes are read.
        super.init(context, attrs, defStyleAttr, defStyleRes);
        // Only the SkinPagerSlidingTabStrip styleable is read here; each getString below gives
        // null for an absent key.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinPagerSlidingTabStrip);
        tabTextColorKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorKey);
        tabTextColorSelectedKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorSelectedKey);
        indicatorColorKey = a.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinIndicatorColorKey);
        // getColorStateList returns null when the attribute is missing; tab_color is used then.
        defaultTabTextColor = a.getColorStateList(R.styleable.SkinPagerSlidingTabStrip_defaultTabTextColor);
        if (defaultTabTextColor == null) {
            defaultTabTextColor = con.c(context, R.color.tab_color);
        }
        // This opaque ARGB color is the fallback when defaultIndicatorColor is absent.
        defaultIndicatorColor = a.getColor(R.styleable.SkinPagerSlidingTabStrip_defaultIndicatorColor, 0xFF0BBE06);
        // Recycled after the last read; the TypedArray cannot be used afterwards.
        a.recycle();
    }

    /**
     * A null argument is stored as is, replacing the fallback set in init.
     */
    public void setDefaultTabTextColor(ColorStateList defaultTabTextColor) {
        this.defaultTabTextColor = defaultTabTextColor;
    }

    public void setDefaultIndicatorColor(int defaultIndicatorColor) {
        this.defaultIndicatorColor = defaultIndicatorColor;
    }
}
