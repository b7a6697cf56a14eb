/*
 * Builds one text tab as a stack of views: a 40 by 30 dp background and the text, both centered, a
 * 10 by 3 dp underline below the text, and a 7dp red dot at the top right. setSelected toggles the
 * background and underline and passes the state to the text view, which picks its color, weight
 * and optionally its size. The indicator creates each item with the padding constructor, sets its
 * index, text and size, and later drives selection and styling through the tab interface.
 */
package com.iqiyi.ishow.view.indicator.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.iqiyi.ishow.qxcommon.R;

import app.widget.DensityUtils;

import app.log10.DrawableUtils;

import tab.IndicatorTab;

public class IndicatorItem extends RelativeLayout implements IndicatorTab {
    public IndicatorTextView textView;
    public View underline;
    public View selectedBackground;
    public View redDot;

    /**
     * Stays -1 until setIndex is called.
     */
    public int index = -1;
    /**
     * In dp, converted when applied as left and right text padding.
     */
    public int horizontalPadding = 0;
    public boolean textSizeSelectable;

    public IndicatorItem(Context context, int horizontalPadding, boolean textSizeSelectable) {
        // The fields are set after the chained constructor and before initViews because initViews
        // reads them; the AttributeSet constructors build no child views, and the methods here use
        // those views.
        this(context, null);
        this.horizontalPadding = horizontalPadding;
        this.textSizeSelectable = textSizeSelectable;
        initViews();
    }

    @Override
    public void setTabDotVisible(boolean isVisible) {
        if (redDot != null) {
            redDot.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public final void initViews() {
        removeAllViews();

        selectedBackground = new View(getContext());
        LayoutParams backgroundLayout = new LayoutParams(DensityUtils.dp2px(getContext(), 40), DensityUtils.dp2px(getContext(), 30));
        backgroundLayout.addRule(CENTER_IN_PARENT);
        addView(selectedBackground, backgroundLayout);

        textView = new IndicatorTextView(getContext());
        underline = new View(getContext());
        // Zero leaves the text view's own padding in place.
        if (horizontalPadding > 0) {
            textView.setPadding(DensityUtils.dp2px(getContext(), horizontalPadding), 0, DensityUtils.dp2px(getContext(), horizontalPadding), 0);
        }
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(CENTER_IN_PARENT);
        // Default size only; the indicator overrides it with its titleSize right after creating
        // the item.
        textView.setTextSize(14);
        textView.setTextSizeSelectable(textSizeSelectable);
        addView(textView, textLayout);

        // The id is needed by the BELOW rule of the underline and the ALIGN_TOP rule of the red
        // dot.
        textView.setId(R.id.tv_indicator);
        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 10F), DensityUtils.dp2px(getContext(), 3F));
        // Default 2dp gap, which setIndicatorTopMargin replaces.
        lineLayout.topMargin = DensityUtils.dp2px(getContext(), 2f);
        lineLayout.addRule(CENTER_HORIZONTAL);
        lineLayout.addRule(BELOW, R.id.tv_indicator);
        addView(underline, lineLayout);

        setUnderlineColor(getResources().getColor(R.color.app_primary_color));
        // Starts unselected: underline and background hidden and the text in its normal color.
        setSelected(false);

        redDot = new View(getContext());
        RelativeLayout.LayoutParams rdlp =
                new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 7F), DensityUtils.dp2px(getContext(), 7F));
        rdlp.leftMargin = DensityUtils.dp2px(getContext(), 20F);
        rdlp.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
        rdlp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(redDot, rdlp);
        redDot.setBackgroundResource(R.drawable.shape_bg_reddot);
        redDot.setVisibility(GONE);
    }

    public void setIndicatorTopMargin(int indicatorTopMargin) {
        // Takes pixels, unlike horizontalPadding, and replaces the 2dp default set in initViews.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underline.getLayoutParams();
        lp.topMargin = indicatorTopMargin;
        underline.setLayoutParams(lp);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        textView.setSelected(selected);
        underline.setVisibility(selected ? VISIBLE : GONE);
        selectedBackground.setVisibility(selected ? VISIBLE : GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resid) {
        textView.setText(resid);
    }

    public IndicatorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置文字颜色
     *
     * @param selectedColor 选中文字颜色
     * @param normalColor   普通文字颜色
     */
    @Override
    public void setTabTextColors(int selectedColor, int normalColor) {
        textView.setTextColors(selectedColor, normalColor);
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

    /**
     * 设置文字大小
     *
     * @param selectedsize 选中文字大小
     * @param normalsize   普通文字大小
     */
    @Override
    public void setTabTextSizes(int selectedsize, int normalsize) {
        textView.setTextSizes(selectedsize, normalsize);
    }

    /**
     * 设置默认背景色
     *
     * @param resId
     */
    @Override
    public void setTabBackground(@DrawableRes int resId) {
        // Applies to the background view, which is visible only while this tab is selected.
        selectedBackground.setBackgroundResource(resId);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTextSize(int size) {
        // TextView reads this size as sp.
        textView.setTextSize(size);
    }
}
