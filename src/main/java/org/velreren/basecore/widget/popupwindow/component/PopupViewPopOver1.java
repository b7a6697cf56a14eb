/*
 * Popover variant that dims the screen with the base class's mask window when shown, and styles
 * the bubble, icons and text through skin ids, with separate text skins for selected and
 * unselected rows.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme4.ThemeUtils;

@SuppressWarnings("unused")
public class PopupViewPopOver1 extends PopupOverView {
    public PopupViewPopOver1(Context context,String themeName) {
        super(context,themeName);
        // Setting the flag after super returns works because addMask reads it only when the popup
        // is shown.
        mNeedMask = true;
        getContentView().setEnableDrawMask(false);
    }

    public PopupViewPopOver1(Context context) {
        super(context);
        mNeedMask = true;
        getContentView().setEnableDrawMask(false);
    }

    @Override
    public void renderIcon(ImageView imageView) {
        renderWithSkin(mContext, imageView, "base_view_popover_1_ico", mThemeName);
    }

    @Override
    public void renderText(TextView textView, boolean isSelected) {
        // Selected rows get their own text skin; renderOnModeChange always passes false.
        String skinId = isSelected ? "base_view_popover_1_text_selected" : "base_view_popover_1_text";
        renderWithSkin(mContext, textView, skinId, mThemeName);
    }

    @Override
    public void renderBackground(Context context) {
        int bgColor;
        // An explicit "dark" or "light" theme fixes the color, and any other name, empty included,
        // follows the night-mode check. This already runs during the base constructor.
        if (TextUtils.equals(mThemeName, "dark")) {
            bgColor = 0xFF1E2126;
        } else if (TextUtils.equals(mThemeName, "light")) {
            bgColor = 0xFFFFFFFF;
        } else {
            if (ThemeUtils.shouldUseNightMode(context)) {
                bgColor = 0xFF1E2126;
            } else {
                bgColor = 0xFFFFFFFF;
            }
        }
        // The fallback color is set first, then the background skin is applied to the root.
        mRootLinearLayout.setPaintColor(bgColor);
        renderWithSkin(mContext, mRootLinearLayout, "base_view_popover_1_bg", mThemeName);
    }
}
