/*
 * Popover variant that sets a 120dp by 90dp mask rectangle on the bubble and skins its parts,
 * without the screen-dimming window, since mNeedMask stays false.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import device.DisplayUtils;

import app.theme4.ThemeUtils;

public class PopupViewPopOver2 extends PopupOverView {

    public PopupViewPopOver2(Context context, String themeName) {
        super(context, themeName);
        // Converted to pixels with the given context; both constructors set the same rectangle.
        getContentView().setMaskRect(new Rect(0, 0, DisplayUtils.dipToPx(context, 120.0F), DisplayUtils.dipToPx(context, 90.0F)));
    }

    public PopupViewPopOver2(Context context) {
        super(context);
        getContentView().setMaskRect(new Rect(0, 0, DisplayUtils.dipToPx(context, 120.0F), DisplayUtils.dipToPx(context, 90.0F)));
    }

    @Override
    public void renderIcon(ImageView imageView) {
        renderWithSkin(mContext, imageView, "base_view_popover_2_ico", mThemeName);
    }

    @Override
    public void renderText(TextView textView, boolean isSelected) {
        // isSelected is ignored, so selected and unselected rows share one text skin.
        renderWithSkin(mContext, textView, "base_view_popover_2_text", mThemeName);
    }

    @Override
    public void renderBackground(Context context) {
        int bgColor;
        // Same rule as the other variant: an explicit "dark" or "light" decides, otherwise the
        // night-mode check does.
        if (TextUtils.equals(mThemeName, "dark")) {
            bgColor = 0xF0464F61;
        } else if (TextUtils.equals(mThemeName, "light")) {
            bgColor = 0xF0384359;
        } else {
            if (ThemeUtils.shouldUseNightMode(context)) {
                bgColor = 0xF0464F61;
            } else {
                bgColor = 0xF0384359;
            }
        }
        // The fallback color is set first, then the background skin is applied to the root.
        mRootLinearLayout.setPaintColor(bgColor);
        renderWithSkin(mContext, mRootLinearLayout, "base_view_popover_2_bg", mThemeName);
    }
}
