/*
 * Collects popup settings in public fields through chained setters and turns them into a
 * configured ArrowPopWindow. Because the constructor is private, callers obtain a builder through
 * createArrowPopWindow. Every build call makes a new window and always applies outside-touch,
 * alpha and the content view. Arrow drawables and animation styles are applied only when non-zero,
 * and the bottom margin only when positive, so the window's own defaults hold otherwise.
 */
package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

public class PopWindowBuilder {

    public Context context;
    public View contentView;
    public View anchorView;
    /**
     * Passed to the window's setOutsideTouchable; true by default.
     */
    public boolean clickable = true;
    public int layoutId = 0;
    public float bgAlpha = 1.0f;
    public int arrowUpResId = 0;
    public int arrowDownResId = 0;
    public int animationStyle = 0;
    public int aniUp = 0;
    public int aniDown = 0;
    // 底部可用空间高度
    public int marginBottomNavi = 0;

    /**
     * Only the nested builder subclass can call this.
     */
    private PopWindowBuilder() {
    }

    public static ArrowPopWindowBuilder createArrowPopWindow(Context context) {
        return new ArrowPopWindowBuilder(context);
    }

    public static class ArrowPopWindowBuilder extends PopWindowBuilder {
        public ArrowPopWindowBuilder(Context context) {
            this.context = context;
        }

        public ArrowPopWindowBuilder setContentView(View layout) {
            this.contentView = layout;
            return this;
        }

        public ArrowPopWindowBuilder setArrowUpDrawable(int resId) {
            this.arrowUpResId = resId;
            return this;
        }

        public ArrowPopWindowBuilder setArrowDownDrawable(int resId) {
            this.arrowDownResId = resId;
            return this;
        }

        public ArrowPopWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public ArrowPopWindowBuilder setAnimatinUpStyle(int aniStyle) {
            this.aniUp = aniStyle;
            return this;
        }

        public ArrowPopWindowBuilder setAnimatinDownStyle(int aniStyle) {
            this.aniDown = aniStyle;
            return this;
        }

        public ArrowPopWindowBuilder setOutsideTouchable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public ArrowPopWindowBuilder setBgAlpha(float alpha) {
            this.bgAlpha = alpha;
            return this;
        }

        public ArrowPopWindowBuilder setMarginBottomNavi(int margin) {
            this.marginBottomNavi = margin;
            return this;
        }

        public ArrowPopWindow build() {
            // The ArrowPopWindow constructor already sets outside-touchable to true, which the
            // next line overrides with the stored value.
            ArrowPopWindow popupWindow = new ArrowPopWindow(context);
            popupWindow.setOutsideTouchable(clickable);
            popupWindow.setBgAlpha(bgAlpha);
            popupWindow.setContentView(contentView);
            if (arrowDownResId != 0) {
                popupWindow.setArrowDownDrawable(arrowDownResId);
            }
            if (arrowUpResId != 0) {
                popupWindow.setArrowUpDrawable(arrowUpResId);
            }
            if (animationStyle != 0) {
                // showAtAnchor replaces the animation style on each show with aniUp, aniDown or a
                // default style.
                popupWindow.setAnimationStyle(animationStyle);
            }
            if (aniUp != 0) {
                popupWindow.setAnimatinUpStyle(aniUp);
            }
            if (aniDown != 0) {
                popupWindow.setAnimatinDownStyle(aniDown);
            }
            // Only a positive margin is applied; zero or a negative value leaves the window at 0.
            if (marginBottomNavi > 0) {
                popupWindow.setMarginBottomNavi(marginBottomNavi);
            }
            return popupWindow;
        }
    }
}
