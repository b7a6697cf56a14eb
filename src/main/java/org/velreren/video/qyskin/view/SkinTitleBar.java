/*
 * Title bar that adds skin-related flags, a remembered background color and a shared corner radius
 * to Titlebar. setTitlebarBackground keeps titlebarBgColor in step with the color it applies, and
 * setNeedUI2020 also turns the title text bold.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.widget.DensityUtils;

import app.restrictions.con;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.video.qyskin.R;

public class SkinTitleBar extends Titlebar {

    public boolean onlyLogoView = false;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    public int titlebarBgColor = con.b(getContext(), R.color.title_bar_bg_color);

    public boolean needNewUI = false;

    public boolean needOpacityUI = false;

    public boolean needUI2020 = false;

    /**
     * Static, so the pixel value is computed once when the class is initialized and shared by
     * every instance.
     */
    public static final int cornerRadius = DensityUtils.dipToPx(5.5f);

    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    /**
     * Same effect as setNeedNewUI; only needNewUI changes.
     */
    public void setNeedUI2019(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    public void setNeedOpacityNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityUI = needNewUI;
    }

    /**
     * Same effect as setNeedOpacityNewUI: both flags take the argument.
     */
    public void setNeedOpacityUI2019(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityUI = needNewUI;
    }

    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
        // Bold is applied only when the flag is true and the title view exists. Passing false does not undo it.
        if (needUI2020 && mTitleView != null) {
            mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setOnlyLogoView(boolean onlyLogoView) {
        this.onlyLogoView = onlyLogoView;
    }

    @Override
    public void setTitlebarBackground(int color) {
        super.setTitlebarBackground(color);
        // Recorded after the superclass applies the color, so titlebarBgColor holds the latest
        // value passed in.
        titlebarBgColor = color;
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
