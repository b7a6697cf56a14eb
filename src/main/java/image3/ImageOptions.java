/*
 * Carries the display settings for one image load: size and resize switch, placeholder and failure
 * images with their scale types, fades, corner radii, border, colors, rotation, sample size, url
 * and a listener. ImageOptionsBuilder gathers values through chained setters, and build() copies
 * them all into a new ImageOptions, after which the two objects are independent, so later builder
 * changes don't reach options already built. Besides the public fields, only width, height and
 * listener have setters after build. getResizeOptions and hasRoundedCorners derive values from the
 * fields; the other getters return fields as stored, except the placeholder and failure scale
 * types, which fall back to FIT_XY when null.
 */
package image3;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.imageresize.ResizingControllerListener;

/**
 * 图片加载选项，包含图片加载相关配置
 *
 */
public class ImageOptions {
    /**
     * 是否自动播放
     */
    public boolean autoPlayEnabled = true;
    /**
     * 背景色
     */
    public int backgroundColor;
    /**
     * 控件比例
     */
    public float aspectRatio;
    /**
     * 边框颜色
     */
    public int borderColor = 0;
    /**
     * 边框宽度
     */
    public float borderWidth = 0.0f;
    /**
     * 淡入淡出效果
     */
    public int fadeDuration;
    /**
     * 是否渐进加载
     */
    public boolean progressiveEnabled = false;
    /**
     * 是否显示淡出效果
     */
    public boolean fadeEnabled = false;
    /**
     * 失败资源id
     */
    public int failureResId;
    /**
     * 失败情况下，填充类型
     */
    public ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.FIT_XY;
    /**
     * 高度
     */
    public int height;
    /** False keeps the image at its own size whatever width and height say. */
    public boolean resizeEnabled = true;
    /**
     * 宽度
     */
    public int width;
    /**
     * 正常情况下的覆盖颜色
     */
    public int overlayColor;
    /**
     * 占位资源id
     */
    public int placeholderResId;
    /**
     * 占位资源形式
     */
    public ScalingUtils.ScaleType placeholderScaleType = null;
    /**
     * 展示形式
     */
    public ScalingUtils.ScaleType actualScaleType = null;
    /**
     * 左上角圆角
     */
    public float cornerRadiusTopLeft = 0.0f;
    /**
     * 右上角圆角
     */
    public float cornerRadiusTopRight = 0.0f;
    /**
     * 右下角圆角
     */
    public float cornerRadiusBottomRight = 0.0f;
    /**
     * 左下角圆角
     */
    public float cornerRadiusBottomLeft = 0.0f;
    /**
     * 显示延迟
     */
    public int displayDelay = 0;
    /**
     * 旋转角度
     */
    public int rotationAngle = 0;
    /**
     * 采样大小
     */
    public int sampleSize = 0;
    /**
     * 监听回调
     */
    public ResizingControllerListener listener;
    /**
     * url
     */
    public String url;

    /**
     * Copies every builder field one by one, so a field added to the builder must also be copied
     * here or it is lost at build. resizeEnabled is read straight from the builder field, the rest
     * through its static getters, which return the fields unchanged; a null builder throws
     * NullPointerException on the first read.
     */
    public ImageOptions(ImageOptionsBuilder builder) {
        this.sampleSize = ImageOptionsBuilder.getSampleSize(builder);
        this.height = ImageOptionsBuilder.getHeight(builder);
        this.width = ImageOptionsBuilder.getWidth(builder);
        this.resizeEnabled = builder.resizeEnabled;
        this.placeholderResId = ImageOptionsBuilder.getPlaceholderResId(builder);
        this.failureResId = ImageOptionsBuilder.getFailureResId(builder);
        this.url = ImageOptionsBuilder.getUrl(builder);
        this.fadeDuration = ImageOptionsBuilder.getFadeDuration(builder);
        this.autoPlayEnabled = ImageOptionsBuilder.isAutoPlayEnabled(builder);
        this.listener = ImageOptionsBuilder.getListener(builder);
        this.actualScaleType = ImageOptionsBuilder.getActualScaleType(builder);
        this.progressiveEnabled = ImageOptionsBuilder.isProgressiveEnabled(builder);
        this.fadeEnabled = ImageOptionsBuilder.isFadeEnabled(builder);
        this.borderColor = ImageOptionsBuilder.getBorderColor(builder);
        this.borderWidth = ImageOptionsBuilder.getBorderWidth(builder);
        this.cornerRadiusTopLeft = ImageOptionsBuilder.getCornerRadiusTopLeft(builder);
        this.cornerRadiusTopRight = ImageOptionsBuilder.getCornerRadiusTopRight(builder);
        this.cornerRadiusBottomRight = ImageOptionsBuilder.getCornerRadiusBottomRight(builder);
        this.cornerRadiusBottomLeft = ImageOptionsBuilder.getCornerRadiusBottomLeft(builder);
        this.displayDelay = ImageOptionsBuilder.getDisplayDelay(builder);
        this.placeholderScaleType = ImageOptionsBuilder.getPlaceholderScaleType(builder);
        this.rotationAngle = ImageOptionsBuilder.getRotationAngle(builder);
        this.failureScaleType = ImageOptionsBuilder.getFailureScaleType(builder);
        this.backgroundColor = ImageOptionsBuilder.getBackgroundColor(builder);
        this.overlayColor = ImageOptionsBuilder.getOverlayColor(builder);
        this.aspectRatio = ImageOptionsBuilder.getAspectRatio(builder);
    }

    /**
     * 构建ResizeOptions，宽高未设置时返回null
     */
    public ResizeOptions getResizeOptions() {
        // All three conditions must hold: width 300 and height 200 give ResizeOptions(300, 200),
        // while width 300 with height 0, or any size with resizeEnabled false, gives null so no
        // resize is asked for.
        if (resizeEnabled && width > 0 && height > 0) {
            return new ResizeOptions(width, height);
        }
        return null;
    }

    /**
     * 是否需要设置圆角
     */
    public boolean hasRoundedCorners() {
        // One corner above zero is enough; zero or negative radii on all four corners count as no
        // rounding.
        return cornerRadiusTopRight > 0.0f || cornerRadiusTopLeft > 0.0f || cornerRadiusBottomLeft > 0.0f || cornerRadiusBottomRight > 0.0f;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        // No fallback here: a null scale type is returned as null.
        return actualScaleType;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCornerRadiusBottomLeft() {
        return cornerRadiusBottomLeft;
    }

    public float getCornerRadiusBottomRight() {
        return cornerRadiusBottomRight;
    }

    public float getCornerRadiusTopLeft() {
        return cornerRadiusTopLeft;
    }

    public float getCornerRadiusTopRight() {
        return cornerRadiusTopRight;
    }

    public int getDisplayDelay() {
        return displayDelay;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getFailureResId() {
        return failureResId;
    }

    public ScalingUtils.ScaleType getFailureScaleType() {
        // A null stored value falls back to FIT_XY, the same as the builder's default, so callers
        // never get null.
        return failureScaleType == null ? ScalingUtils.ScaleType.FIT_XY : failureScaleType;
    }

    public int getHeight() {
        return height;
    }

    public ResizingControllerListener getListener() {
        return listener;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        // The field's own initializer is null, but the builder supplies FIT_XY unless its public
        // field is set to null; either way this getter never returns null.
        return placeholderScaleType == null ? ScalingUtils.ScaleType.FIT_XY : placeholderScaleType;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isProgressiveEnabled() {
        return progressiveEnabled;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public void setHeight(int height) {
        // Changes the built options in place, as displayImageDefaultSize does; the new value is
        // used by the next getResizeOptions call.
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setListener(ResizingControllerListener listener) {
        // Replaces any listener copied from the builder.
        this.listener = listener;
    }

    /** The options builder under the name most of its callers write. */
    public static class Builder extends ImageOptionsBuilder {
    }

    /**
     * Mutable collector for ImageOptions: each setter changes this builder and returns it, so
     * calls chain and the last call for a field wins. sampleSize, url, fadeEnabled,
     * failureScaleType and placeholderScaleType have no setter and are set only through their
     * public fields.
     */
    public static class ImageOptionsBuilder {
        /**
         * 是否自动播放
         */
        public boolean autoPlayEnabled = true;
        /**
         * 背景色
         */
        public int backgroundColor;
        /**
         * 控件比例
         */
        public float aspectRatio;
        /**
         * 边框颜色
         */
        public int borderColor = 0;
        /**
         * 边框宽度
         */
        public float borderWidth = 0.0f;
        /**
         * 淡入淡出效果
         */
        public int fadeDuration;
        /**
         * 是否渐进加载
         */
        public boolean progressiveEnabled = false;
        /**
         * 是否显示淡出效果
         */
        public boolean fadeEnabled = false;
        /**
         * 失败资源id
         */
        public int failureResId;
        /**
         * 失败情况下，填充类型
         */
        public ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.FIT_XY;
        /**
         * 高度
         */
        public int height;
        /**
         * 宽度
         */
        public int width;
        /**
         * 正常情况下的覆盖颜色
         */
        public int overlayColor;
        /**
         * 占位资源id
         */
        public int placeholderResId;
        /**
         * 占位资源形式
         */
        public ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.FIT_XY;
        /**
         * 展示形式
         */
        public ScalingUtils.ScaleType actualScaleType = null;
        /**
         * 左上角圆角
         */
        public float cornerRadiusTopLeft = 0.0f;
        /**
         * 右上角圆角
         */
        public float cornerRadiusTopRight = 0.0f;
        /**
         * 右下角圆角
         */
        public float cornerRadiusBottomRight = 0.0f;
        /**
         * 左下角圆角
         */
        public float cornerRadiusBottomLeft = 0.0f;
        /**
         * 显示延迟
         */
        public int displayDelay = 0;
        /**
         * 旋转角度
         */
        public int rotationAngle = 0;
        /**
         * 采样大小
         */
        public int sampleSize = 0;
        /**
         * 监听回调
         */
        public ResizingControllerListener listener;
        /**
         * url
         */
        public String url;

        /**
         * 设置边框
         *
         * @param borderColor 颜色
         * @param borderWidth 宽度
         */
        public ImageOptionsBuilder setBorder(int borderColor, float borderWidth) {
            // Color and width are stored together as given, with no range check.
            this.borderColor = borderColor;
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * 设置圆角
         *
         * @param roundedCornerRadius 圆角大小
         */
        public ImageOptionsBuilder setCornerRadius(float roundedCornerRadius) {
            // One radius for all four corners; any value above zero makes hasRoundedCorners true
            // on the built options.
            this.cornerRadiusTopLeft = roundedCornerRadius;
            this.cornerRadiusTopRight = roundedCornerRadius;
            this.cornerRadiusBottomRight = roundedCornerRadius;
            this.cornerRadiusBottomLeft = roundedCornerRadius;
            return this;
        }

        /**
         * 设置圆角
         *
         * @param topLeft       左上角圆角
         * @param topRight      右上角圆角
         * @param bottomRight   右下角圆角
         * @param bottomLeft    左下角圆角
         */
        public ImageOptionsBuilder setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            // Arguments run clockwise from top left; a 0 keeps that corner square, so (8, 8, 0, 0)
            // rounds only the top edge.
            this.cornerRadiusTopLeft = topLeft;
            this.cornerRadiusTopRight = topRight;
            this.cornerRadiusBottomRight = bottomRight;
            this.cornerRadiusBottomLeft = bottomLeft;
            return this;
        }

        /**
         * The ImageOptions constructor reads the builder through these static getters; each
         * returns its field unchanged and throws NullPointerException on a null builder.
         */
        public static int getSampleSize(ImageOptionsBuilder builder) {
            return builder.sampleSize;
        }

        public static int getHeight(ImageOptionsBuilder builder) {
            return builder.height;
        }

        public static boolean isProgressiveEnabled(ImageOptionsBuilder builder) {
            return builder.progressiveEnabled;
        }

        public static boolean isFadeEnabled(ImageOptionsBuilder builder) {
            return builder.fadeEnabled;
        }

        public static int getBorderColor(ImageOptionsBuilder builder) {
            return builder.borderColor;
        }

        public static float getBorderWidth(ImageOptionsBuilder builder) {
            return builder.borderWidth;
        }

        public static float getCornerRadiusTopLeft(ImageOptionsBuilder builder) {
            return builder.cornerRadiusTopLeft;
        }

        public static float getCornerRadiusTopRight(ImageOptionsBuilder builder) {
            return builder.cornerRadiusTopRight;
        }

        public static float getCornerRadiusBottomRight(ImageOptionsBuilder builder) {
            return builder.cornerRadiusBottomRight;
        }

        public static float getCornerRadiusBottomLeft(ImageOptionsBuilder builder) {
            return builder.cornerRadiusBottomLeft;
        }

        public static int getDisplayDelay(ImageOptionsBuilder builder) {
            return builder.displayDelay;
        }

        public static ScalingUtils.ScaleType getPlaceholderScaleType(ImageOptionsBuilder builder) {
            return builder.placeholderScaleType;
        }

        public static int getWidth(ImageOptionsBuilder builder) {
            return builder.width;
        }

        public static int getRotationAngle(ImageOptionsBuilder builder) {
            return builder.rotationAngle;
        }

        public static ScalingUtils.ScaleType getFailureScaleType(ImageOptionsBuilder builder) {
            return builder.failureScaleType;
        }

        public static int getBackgroundColor(ImageOptionsBuilder builder) {
            return builder.backgroundColor;
        }

        public static int getOverlayColor(ImageOptionsBuilder builder) {
            return builder.overlayColor;
        }

        public static float getAspectRatio(ImageOptionsBuilder builder) {
            return builder.aspectRatio;
        }

        public static int getPlaceholderResId(ImageOptionsBuilder builder) {
            return builder.placeholderResId;
        }

        public static int getFailureResId(ImageOptionsBuilder builder) {
            return builder.failureResId;
        }

        public static String getUrl(ImageOptionsBuilder builder) {
            return builder.url;
        }

        public static int getFadeDuration(ImageOptionsBuilder builder) {
            return builder.fadeDuration;
        }

        public static boolean isAutoPlayEnabled(ImageOptionsBuilder builder) {
            return builder.autoPlayEnabled;
        }

        public static ResizingControllerListener getListener(ImageOptionsBuilder builder) {
            return builder.listener;
        }

        public static ScalingUtils.ScaleType getActualScaleType(ImageOptionsBuilder builder) {
            return builder.actualScaleType;
        }

        /**
         * 设置是否渐进加载
         */
        public ImageOptionsBuilder setProgressiveEnabled(boolean progressiveEnabled) {
            this.progressiveEnabled = progressiveEnabled;
            return this;
        }

        /**
         * 设置控件比例
         */
        public ImageOptionsBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * 设置自动播放
         */
        /** setAutoPlayEnabled under the name the dialogs use. */
        public ImageOptionsBuilder setAutoPlayAnimations(boolean autoPlay) {
            return setAutoPlayEnabled(autoPlay);
        }

        public ImageOptionsBuilder setAutoPlayEnabled(boolean autoPlayEnabled) {
            this.autoPlayEnabled = autoPlayEnabled;
            return this;
        }

        /**
         * 设置失败图片展示资源id
         */
        public ImageOptionsBuilder setFailureResId(int failureResId) {
            this.failureResId = failureResId;
            return this;
        }

        /**
         * 设置占位图展示资源id
         */
        public ImageOptionsBuilder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * Sets placeholderScaleType, rotationAngle and failureScaleType to the same values their
         * initializers give, so a fresh builder starts with FIT_XY for both scale types and no
         * rotation.
         */
        public ImageOptionsBuilder() {
            placeholderScaleType = ScalingUtils.ScaleType.FIT_XY;
            rotationAngle = 0;
            failureScaleType = ScalingUtils.ScaleType.FIT_XY;
        }

        public ImageOptions build() {
            // Each call makes a new ImageOptions from the current values, so one builder can build
            // several options; the listener object itself is shared by all of them.
            return new ImageOptions(this);
        }

        /**
         * Declared here next to its setter; ImageOptions reads it directly because no static
         * getter exists for it.
         */
        public boolean resizeEnabled = true;

        /** False turns off the resize that width and height would ask for. */
        public ImageOptionsBuilder setResizeEnabled(boolean resizeEnabled) {
            this.resizeEnabled = resizeEnabled;
            return this;
        }

        /**
         * 设置监听回调
         */
        public ImageOptionsBuilder setListener(ResizingControllerListener listener) {
            // The same listener object goes to every ImageOptions built afterwards.
            this.listener = listener;
            return this;
        }

        /**
         * 设置旋转角度
         *
         * @param angle 角度
         */
        public ImageOptionsBuilder setRotationAngle(int angle) {
            // Stored as given with no normalization, so 450 stays 450 rather than becoming 90.
            this.rotationAngle = angle;
            return this;
        }

        /**
         * 设置背景颜色
         *
         * @param color 颜色
         */
        public ImageOptionsBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * 设置渐变方向
         *
         * @param fadeout true 时取 -1，false 时取 1
         */
        public ImageOptionsBuilder setFadeDirection(boolean fadeout) {
            // Shares fadeDuration with setFadeDuration, so whichever is called last decides the
            // value: setFadeDuration(300) followed by setFadeDirection(true) leaves -1.
            this.fadeDuration = fadeout ? -1 : 1;
            return this;
        }

        /**
         * 设置渐变显示过程持续时间
         *
         * @param fadeDuration 持续时间
         */
        public ImageOptionsBuilder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * 设置显示延迟
         */
        public ImageOptionsBuilder setDisplayDelay(int delayDuration) {
            // Stored as given, with no check for negative values.
            this.displayDelay = delayDuration;
            return this;
        }

        /**
         * 设置显示尺寸大小
         *
         * @param height 高度
         */
        public ImageOptionsBuilder setHeight(int height) {
            // A height of 0 or below makes getResizeOptions return null, whatever the width.
            this.height = height;
            return this;
        }

        /**
         * 设置显示尺寸大小
         *
         * @param width 宽度
         */
        public ImageOptionsBuilder setWidth(int width) {
            // Both sizes must be above zero for a resize: setWidth(120).setHeight(120) gives a
            // 120x120 resize.
            this.width = width;
            return this;
        }

        /**
         * 设置覆盖的颜色
         *
         * @param color 颜色
         */
        public ImageOptionsBuilder setOverlayColor(int color) {
            this.overlayColor = color;
            return this;
        }

        /**
         * 设置填充形式
         */
        public ImageOptionsBuilder setActualScaleType(ScalingUtils.ScaleType scaleType) {
            // Null is allowed and is the default; unlike the placeholder and failure types,
            // getActualScaleType hands it back as null.
            this.actualScaleType = scaleType;
            return this;
        }
    }
}
