/*
 * Shows a tab as a centered image with a small underline at the bottom that is visible only while
 * the tab is selected. The indicator loads the picture through getTabImage and maps taps to pages
 * through index. The text, dot, size and background methods of the tab interface do nothing here.
 */
package com.iqiyi.ishow.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.iqiyi.ishow.qxcommon.R;

import app.widget.DensityUtils;

import app.log10.DrawableUtils;

import tab.IndicatorTab;

public class ImageViewWithIndicator extends RelativeLayout implements IndicatorTab {

    public ImageView tabImage;
    public View underline;
    public int index;

    public ImageViewWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Built with no fixed image width and no bottom margin.
        initViews(context, 0, 0);
    }

    public final void initViews(Context context, int itemWidth, int indicatorWithBottom) {
        // Removes earlier children so a repeated call does not stack a second image and underline.
        removeAllViews();
        tabImage = new ImageView(context);
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a positive width fixes the image; zero or layout constants such as -2 leave it
        // wrapping its content.
        if (itemWidth > 0) {
            params.width = itemWidth;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(tabImage, params);

        underline = new View(context);
        underline.setVisibility(GONE);
        // The underline is 10dp by 3dp, centered at the bottom and hidden until selected.
        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 10F), DensityUtils.dp2px(getContext(), 3F));
        lineLayout.addRule(ALIGN_PARENT_BOTTOM);
        lineLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // indicatorWithBottom is treated as dp and converted to pixels here.
        lineLayout.bottomMargin = DensityUtils.dp2px(getContext(), indicatorWithBottom);
        addView(underline, lineLayout);

        setUnderlineColor(getResources().getColor(R.color.app_primary_color));
    }

    public ImageViewWithIndicator(Context context, int itemWidth, int indicatorWithBottom) {
        super(context);

        initViews(context, itemWidth, indicatorWithBottom);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selection shows or hides only the underline; the image itself is unchanged.
        underline.setVisibility(selected ? VISIBLE : GONE);
    }

    @Override
    public void setTabDotVisible(boolean isVisible) {

    }

    @Override
    public void setTabTextColors(int selectedColor, int normalColor) {

    }

    /**
     * 设置指示器颜色
     *
     * @param color
     */
    @Override
    public void setUnderlineColor(int color) {
        underline.setBackground(DrawableUtils.createSolidGradient(underline.getBackground(), DensityUtils.dp2px(getContext(), 2F), color));
    }

    @Override
    public void setUnderlineBackground(@DrawableRes int resId) {
        underline.setBackgroundResource(resId);
    }

    @Override
    public void setTabTextSizes(int selectedSize, int normalSize) {

    }

    /**
     * 设置默认背景色
     * @param resId
     */
    @Override
    public void setTabBackground(@DrawableRes int resId) {

    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ImageView getTabImage() {
        return tabImage;
    }
}
