/*
 * Holds the corner, color and stroke settings that DrawableUtils.applyGradient reads. The
 * single-color constructors repeat the color into a two-element array, and the two-argument one
 * leaves orientation null and stroke width 0, so no stroke is drawn.
 */
package app.log10;

import android.graphics.drawable.GradientDrawable;

/**
 * 渐变与圆角配置（用于 GradientDrawable）
 */
public class GradientConfig {
    /** 单一圆角半径（当 cornerRadii 为空时使用） */
    public int radius;
    /** 四角半径（左上、右上、右下、左下）×2，合计8个值 */
    public float[] cornerRadii = null;
    /** 渐变颜色数组 */
    public int[] colors = null;
    /** 渐变方向 */
    public GradientDrawable.Orientation orientation = null;
    /** 描边宽度 */
    public int strokeWidth = 0;
    /** 描边颜色 */
    public int strokeColor = 0;

    /**
     * Leaves colors null, so applyGradient would only set a corner radius of 0.
     */
    public GradientConfig() {
    }

    public GradientConfig(int radius, int[] colors, GradientDrawable.Orientation orientation,
                          int strokeWidth, int strokeColor) {
        this.radius = radius;
        this.colors = colors;
        this.orientation = orientation;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    /** 便捷构造：单色配置（起止同色） */
    public GradientConfig(int radius, int color, GradientDrawable.Orientation orientation,
                          int strokeWidth, int strokeColor) {
        this(radius, new int[]{color, color}, orientation, strokeWidth, strokeColor);
    }

    public GradientConfig(int radius, int color) {
        this(radius, new int[]{color, color}, null, 0, 0);
    }

}
