/*
 * Uses layout_snackbar2 with a 68dp default height and registers theme classes for the background,
 * title, subtitle, button, right icon and, when the layout has one, the label.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.TextView;

import device.DisplayUtils;

import org.velreren.widget.R;

public class SnackBar2 extends BaseSnackbar {

    public SnackBar2(Context context) {
        super(context);
    }

    public SnackBar2(Context context, boolean outSideTouchable, int width, int height) {
        super(context, outSideTouchable, width, height);
    }

    public SnackBar2(Context context, boolean outSideTouchable, int width, int height, int animStyle) {
        super(context, outSideTouchable, width, height, animStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar2;
    }

    @Override
    public int getPopHeight() {
        return DisplayUtils.dp2px(68);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_2_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_2_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_2_subtitle");
        // The button reuses the variant-1 button class name.
        mProperties.put(findRightButton(), "base_view_snackbar_1_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_2_icon");
        TextView labelView = findLabelView();
        // The label is registered only when the layout actually contains that view.
        if (labelView != null) {
            mProperties.put(labelView, "base_view_snackbar_label");
        }
    }
}
