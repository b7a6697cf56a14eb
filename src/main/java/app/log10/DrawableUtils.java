/*
 * Builds and configures GradientDrawable backgrounds, toggles view visibility, tints image views
 * and checks dialog state. The create methods chain createSolidGradient to createGradientLeftRight
 * to createGradient, which wraps its arguments in a GradientConfig for applyGradient.
 * applyGradient reuses the passed drawable when it is already a GradientDrawable, so that drawable
 * is changed in place and returned.
 */
package app.log10;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawable 构建与视图状态处理工具。
 */
public class DrawableUtils {

    public static GradientDrawable createGradient(Drawable bgDrawableBg,
                                                  int radius, int[] startEndColors,
                                                  GradientDrawable.Orientation orientation) {
        // Corner radii stay null here, so the single radius applies, and a stroke width of 0 means
        // no stroke.
        GradientConfig cfg = new GradientConfig(radius, startEndColors, orientation, 0, 0);
        return applyGradient(bgDrawableBg, cfg);
    }

    /** 应用渐变与圆角到 Drawable */
    public static GradientDrawable applyGradient(Drawable target, GradientConfig cfg) {
        GradientDrawable gradientDrawable = null;
        if (target instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) target;
        }

        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
        }

        if (cfg == null) {
            return gradientDrawable;
        }

        // Per-corner radii apply only with exactly 8 values; otherwise the single radius is used,
        // clamped so that -4 becomes 0.
        if (cfg.cornerRadii != null && cfg.cornerRadii.length == 8) {
            gradientDrawable.setCornerRadii(cfg.cornerRadii);
        } else {
            gradientDrawable.setCornerRadius(Math.max(cfg.radius, 0));
        }

        // Returning here skips orientation and stroke, so a config without colors gets corners but
        // no stroke.
        if (cfg.colors == null || cfg.colors.length == 0) {
            return gradientDrawable;
        }
        gradientDrawable.setColors(cfg.colors);
        if (cfg.orientation != null) {
            gradientDrawable.setOrientation(cfg.orientation);
        }
        if (cfg.strokeWidth > 0) {
            gradientDrawable.setStroke(cfg.strokeWidth, cfg.strokeColor);
        }
        return gradientDrawable;
    }

    /** 兼容不同版本设置可见性 */
    public static void setVisibilityCompat(View view, boolean visible) {
        if (view == null) {
            return;
        }
        // View.onVisibilityAggregated exists only from API 24, hence the version check; other
        // views only get setVisibility.
        if (view instanceof SimpleDraweeView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.onVisibilityAggregated(visible);
        }
        // Hidden means GONE, which frees layout space, unlike setVisibleOrInvisible, which uses
        // INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(View view, boolean visible) {
        setVisibilityCompat(view, visible);
    }

    /** 通过着色工具对 ImageView 指定颜色 */
    public static void tintImage(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // mutate() gives this drawable its own state, so changes made through it do not reach
            // other drawables loaded from the same resource.
            m0.aux.n(drawable.mutate(), color);
            imageView.setImageDrawable(drawable);
        }
    }

    /** 判定 DialogFragment 是否已展示 */
    public static boolean isDialogShowing(DialogFragment dialogFragment) {
        // Each step is null-checked, so a fragment without a dialog counts as not showing.
        return dialogFragment != null
                && dialogFragment.getDialog() != null
                && dialogFragment.getDialog().isShowing();
    }

    public static GradientDrawable createSolidGradient(Drawable bgDrawableBg, int radius, int color) {
        // Equal start and end colors give a flat fill in the left-right orientation.
        int[] colors = new int[]{color, color};
        return createGradientLeftRight(bgDrawableBg, radius, colors);
    }

    public static GradientDrawable createGradientLeftRight(Drawable bgDrawableBg,
                                                           int radius, int[] startEndColors) {
        return createGradient(bgDrawableBg, radius, startEndColors, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public static void setBackgroundDrawable(View image, Drawable imageDrawable) {
        // Unlike setVisibility, this and setVisibleOrInvisible do not check for null, so a null
        // view throws.
        image.setBackground(imageDrawable);
    }

    public static void setVisibleOrInvisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

}
