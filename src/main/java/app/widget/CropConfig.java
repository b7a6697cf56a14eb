/*
 * Holds the crop view's viewport ratio, zoom limits and overlay padding and color, filled either
 * through setters or from CropView XML attributes via fromAttributes. The ratio and scale setters
 * replace non-positive input with defaults. fromAttributes goes through the same setters, so XML
 * values are checked the same way.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.iqiyi.ishow.liveroom.R;

/**
 * 图片裁剪配置类
 */

public class CropConfig {

    /**
     * setViewportRatio stores 0 for any non-positive input.
     */
    public float viewportRatio = 0f;

    /**
     * 最大的缩放比，默认为10倍
     */
    public float maxScale = 10f;
    public float minScale = 0f;

    public int overlayPadding = 0;

    /**
     * 阴影默认颜色
     */
    public int overlayColor = 0xC8000000;

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getOverlayPadding() {
        return overlayPadding;
    }

    public float getViewportRatio() {
        return viewportRatio;
    }

    public void setMaxScale(float maxScale) {
        // A zero or negative limit falls back to 10, so -2 becomes 10.
        this.maxScale = maxScale <= 0 ? 10f : maxScale;
    }

    public void setMinScale(float minScale) {
        // Negative values are stored as 0.
        this.minScale = minScale <= 0 ? 0f : minScale;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setOverlayPadding(int overlayPadding) {
        this.overlayPadding = overlayPadding;
    }

    public void setViewportRatio(float viewportRatio) {
        this.viewportRatio = viewportRatio <= 0 ? 0f : viewportRatio;
    }

    public static CropConfig fromAttributes(Context context, AttributeSet attributes) {
        CropConfig config = new CropConfig();
        // With no attribute set, every field keeps its default and no TypedArray is obtained.
        if (attributes == null) return config;

        TypedArray styledAttributes = context.obtainStyledAttributes(attributes, R.styleable.CropView);
        config.setViewportRatio(styledAttributes.getFloat(R.styleable.CropView_cropviewViewportRatio,0f));
        config.setMaxScale(styledAttributes.getFloat(R.styleable.CropView_cropviewMaxScale, 10f));
        config.setMinScale(styledAttributes.getFloat(R.styleable.CropView_cropviewMinScale, 0f));
        config.setOverlayColor(styledAttributes.getColor(R.styleable.CropView_cropviewViewportOverlayColor, 0xC8000000));
        config.setOverlayPadding(styledAttributes.getDimensionPixelSize(R.styleable.CropView_cropviewViewportOverlayPadding, 0));
        // The TypedArray must be recycled after reading, and every value has already been copied
        // into config by this point.
        styledAttributes.recycle();
        return config;
    }
}
