/*
 * Frame container that keeps a content view at index 0 and lays one state view over it at a time.
 * setContentView moves the content's background up to the container before adding the content.
 * addContentView first removes every child above index 0, and a view other than the content gets
 * the container's background. reset leaves only the content.
 */
package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 状态视图容器, 建议在xml中直接使用
 * 1. setContentView，目标内容区域
 * 2. reset，移除其余视图
 */
public class StateWrapperLayout extends FrameLayout {
    public View contentView;

    public StateWrapperLayout(Context context) {
        this(context, null);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置内容区域
     *
     * @param contentView 目标内容视图
     */
    public void setContentView(final View contentView) {
        this.contentView = contentView;
        // The background moves to the container, where addContentView later hands it to state
        // views.
        if (null != contentView.getBackground()){
            Drawable background = contentView.getBackground();
            contentView.setBackgroundDrawable(null);
            setBackgroundDrawable(background);
        }
        // 添加目标内容区域
        addContentView(contentView);
    }

    public final void removeExtraViews() {
        // 先删除之前添加的自定义的状态视图
        for (int i = getChildCount() - 1; i >= 1; i--) {
            removeViewAt(i);
        }
    }

    public void addContentView(View contentView) {
        removeExtraViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A state view takes the container's background, so it covers the content beneath it.
        if (contentView != this.contentView) {
            contentView.setBackgroundDrawable(getBackground());
        }
        addView(contentView, params);
    }

    public void reset() {
        removeExtraViews();
    }
}
