/*
 * Uses layout_snackbar1 at the base 50dp default height and themes the background, title, button
 * and right icon. Whenever hideIcon is called, the button is pinned to the right edge.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.widget.RelativeLayout;

import org.velreren.widget.R;

public class Snackbar1 extends BaseSnackbar {
    public Snackbar1(Context context) {
        super(context);
    }

    public Snackbar1(Context context, boolean outSideTouchable, int width, int height) {
        super(context, outSideTouchable, width, height);
    }

    public Snackbar1(Context context, boolean outSideTouchable, int width, int height, int animStyle) {
        super(context, outSideTouchable, width, height, animStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar1;
    }

    @Override
    public BaseSnackbar hideIcon(boolean hide) {
        // Runs at call time whatever hide is, adding ALIGN_PARENT_RIGHT to the button. The cast
        // needs the button's parent to be a RelativeLayout. The base flag still applies only on
        // build().
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findRightButton().getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.hideIcon(hide);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_1_bg");
        mProperties.put(findTitleView(), "base_view_snackbar_1_title");
        mProperties.put(findRightButton(), "base_view_snackbar_1_btn");
        mProperties.put(findRightIconView(), "base_view_snackbar_1_icon");
    }
}
