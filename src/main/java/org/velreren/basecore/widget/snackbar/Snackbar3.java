/*
 * Uses layout_snackbar3, 63dp tall by default, with a leading image whose theme class depends on
 * the shape flags. Those flags must be set before build(), because loadRenderProperties reads them
 * there. hideIcon and hideImage change layout params at once, while the base flags wait for
 * build().
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import device.DisplayUtils;

import org.velreren.widget.R;

public class Snackbar3 extends BaseSnackbar {
    /**
     * Checked before isSquareImage, so when both are true the circle class wins.
     */
    private boolean isCircleImage = false;
    private boolean isSquareImage = false;

    public Snackbar3(Context context) {
        super(context);
    }

    public Snackbar3(Context context, boolean outSideTouchable, int width, int height) {
        super(context, outSideTouchable, width, height);
    }

    public Snackbar3(Context context, boolean outSideTouchable, int width, int height, int animStyle) {
        super(context, outSideTouchable, width, height, animStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_snackbar3;
    }

    @Override
    public int getPopHeight() {
        return DisplayUtils.dp2px(63);
    }

    @Override
    public BaseSnackbar hideIcon(boolean hide) {
        // Pins the button to the parent's right edge at call time, whatever hide is; the base flag
        // applies on build().
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findRightButton().getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return super.hideIcon(hide);
    }

    @Override
    public BaseSnackbar hideImage(boolean hide) {
        // Whatever hide is, the content column is made to span the parent with a 12dp left margin.
        // The casts need layout_content to be a LinearLayout inside a RelativeLayout.
        LinearLayout contentLayoutView = (LinearLayout) mContentView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayoutView.getLayoutParams();
        params.leftMargin = DisplayUtils.dp2px(12);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayoutView.setLayoutParams(params);
        return super.hideImage(hide);
    }

    @Override
    public void loadRenderProperties() {
        mProperties.put(mContentView, "base_view_snackbar_3_bg");
        // For example, setIsCircleImage(true) with setSquareImage(true) gives the _img_circle
        // class, and neither flag gives the plain _img class.
        if (isCircleImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_circle");
        } else if (isSquareImage) {
            mProperties.put(findImageView(), "base_view_snackbar_3_img_rect");
        } else {
            mProperties.put(findImageView(), "base_view_snackbar_3_img");
        }
        mProperties.put(findTitleView(), "base_view_snackbar_3_title");
        mProperties.put(findSubTitleView(), "base_view_snackbar_3_subtitle");
        mProperties.put(findRightIconView(), "base_view_snackbar_3_icon");
        mProperties.put(findRightButton(), "base_view_snackbar_3_btn");
    }

    public Snackbar3 setIsCircleImage(boolean isCircleImage) {
        this.isCircleImage = isCircleImage;
        return this;
    }

    /**
     * Returns BaseSnackbar, unlike setIsCircleImage, so a chain after it reaches only the base
     * methods.
     */
    public BaseSnackbar setSquareImage(boolean isSquareImage) {
        this.isSquareImage = isSquareImage;
        return this;
    }
}
