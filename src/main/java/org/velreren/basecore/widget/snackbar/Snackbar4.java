/*
 * Deprecated variant that reuses layout_snackbar1 at the base 50dp height. It differs from
 * Snackbar1 only in its theme class names, the "_1_a_" set, and it does not reposition the button
 * when the icon is hidden.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;

import org.velreren.widget.R;

@Deprecated
public class Snackbar4 extends BaseSnackbar {
    public Snackbar4(Context context) {
        super(context);
    }

    public Snackbar4(Context context, boolean outSideTouchable, int width, int height) {
        super(context, outSideTouchable, width, height);
    }

    public Snackbar4(Context context, boolean outSideTouchable, int width, int height, int animStyle) {
        super(context, outSideTouchable, width, height, animStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar1;
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_1_a_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_1_a_title");
        mProperties.put(findRightButton(), "base_view_snackbar_1_a_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_1_a_icon");
    }
}
