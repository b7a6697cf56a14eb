/*
 * Loads Lottie animations and tints or fades them through value callbacks on key paths. Loading a
 * new animation resets the color filter and opacity on every layer ("**"). Tinting splits a color
 * into an opaque filter plus an opacity percentage. Clearing registers callbacks that hold a null
 * value in place of the old ones.
 */
package lottie;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.model.KeyPath;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class LottieEffects {
    public static void setAnimationRes(LottieAnimationView view, int res) {
        if(view == null || res <= 0) {
            return;
        }
        view.setAnimation(res);
        // clearColorFilter registers opacity 100, and clearOpacity then replaces it with a null
        // callback, so this order leaves no opacity override in place.
        clearColorFilter(view);
        clearOpacity(view);
    }

    public static void setAnimationFromRawName(LottieAnimationView view, String rawName) {
        if(view == null) {
            return;
        }
        // getIdentifier returns 0 when no raw resource has that name, so the load is skipped.
        int resId = view.getResources().getIdentifier(rawName, "raw", view.getContext().getPackageName());
        if(resId > 0) {
            setAnimationRes(view, resId);
        }
    }

    public static void setColorFilter(LottieAnimationView view, int color) {
        // The unsigned shift gives the alpha byte (0 to 255), which is then scaled to a percent.
        // For example, 0x80FF0000 gives alpha 128, opacity 128*100/255 = 50, and filter color
        // 0xFFFF0000.
        int opacity = color >>> 24;
        color = color | 0xFF000000;
        // With alpha forced to 0xFF, this call registers opacity 100 on "**". The setOpacity call
        // after it then registers the computed percent on the same path.
        addColorFilterCallback(view, color, "**");
        setOpacity(view, opacity * 100 / 255);
    }

    public static void addColorFilterCallback(LottieAnimationView view, int color, String path) {
        // frameInfo is ignored, so every frame gets the same SRC_ATOP tint, which colors drawn
        // pixels and keeps their alpha.
        view.addValueCallback(new KeyPath(path), LottieProperty.COLOR_FILTER, frameInfo -> createColorFilter(color, frameInfo));
        addOpacityCallback(view, path, (color >>> 24) * 100 / 255);
    }

    public static void clearValueCallback(LottieAnimationView view, String path) {
        view.addValueCallback(new KeyPath(path), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>(null));
        addOpacityCallback(view, path, 100);
    }

    public static ColorFilter createColorFilter(int color, LottieFrameInfo<ColorFilter> frameInfo) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setOpacity(LottieAnimationView view, int opacity) {
        addOpacityCallback(view, "**", opacity);
    }

    public static void addOpacityCallback(LottieAnimationView view, String path, final int opacity) {
        view.addValueCallback(new KeyPath(path), LottieProperty.OPACITY, new LottieValueCallback<Integer>() {
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                return opacity;
            }
        });
    }

    public static void clearOpacity(LottieAnimationView view) {
        clearCallback(view, "**");
    }

    public static void clearCallback(LottieAnimationView view, String path) {
        view.addValueCallback(new KeyPath(path), LottieProperty.OPACITY, new LottieValueCallback<Integer>(null));
    }

    public static void clearColorFilter(LottieAnimationView view) {
        clearValueCallback(view, "**");
    }
}
