package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import theme.CashierThemeStore;

/**
 * Styles the cashier's views for the light or dark look that CashierThemeStore holds: by theme key
 * (through ThemeManager), by a light and a dark colour, or by a light and a dark resource. A key
 * that resolves to nothing leaves the view as it is. Sizes are in dp.
 */
public final class ViewStyleUtils {

    private ViewStyleUtils() {
    }

    public static void init(Context context) {
        CashierThemeStore.setDarkMode(context, CashierThemeStore.darkMode);
    }

    public static boolean isDarkMode(Context context) {
        return CashierThemeStore.darkMode;
    }

    static boolean dark() {
        return CashierThemeStore.darkMode;
    }

    static int pick(int light, int dark) {
        return dark() ? dark : light;
    }

    static float dp(View view, float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }

    // ---- by theme key

    public static void setBackgroundColor(View view, String key) {
        if (view != null && ThemeManager.getInstance().hasColor(key)) {
            view.setBackgroundColor(ThemeManager.getInstance().getColor(key));
        }
    }

    public static void applyBackgroundColor(View view, String key) {
        setBackgroundColor(view, key);
    }

    public static void setBackgroundColorByKey(View view, String key) {
        setBackgroundColor(view, key);
    }

    public static void setBackgroundColorKey(View view, String key) {
        setBackgroundColor(view, key);
    }

    /** A colour key sets the background colour, any other key the drawable that it names. */
    public static void setBackground(View view, String key) {
        if (view == null) {
            return;
        }
        if (ThemeManager.getInstance().hasColor(key)) {
            view.setBackgroundColor(ThemeManager.getInstance().getColor(key));
            return;
        }
        int res = ThemeManager.getInstance().getResourceId(key);
        if (res != 0) {
            view.setBackgroundResource(res);
        }
    }

    public static void setBackgroundByKey(View view, String key) {
        setBackground(view, key);
    }

    public static void setBackgroundByName(View view, String key) {
        setBackground(view, key);
    }

    public static void setTextColor(View view, String key) {
        if (view instanceof TextView && ThemeManager.getInstance().hasColor(key)) {
            ((TextView) view).setTextColor(ThemeManager.getInstance().getColor(key));
        }
    }

    public static void applyTextColor(View view, String key) {
        setTextColor(view, key);
    }

    public static void setTextColorByKey(View view, String key) {
        setTextColor(view, key);
    }

    public static void setTextColorKey(View view, String key) {
        setTextColor(view, key);
    }

    /** A text view takes the key's colour as its text colour, any other view as its background. */
    public static void setTextColorByName(View view, String key) {
        if (view instanceof TextView) {
            setTextColor(view, key);
        } else {
            setBackgroundColor(view, key);
        }
    }

    public static void applyHintColor(View view, String key) {
        if (view instanceof TextView && ThemeManager.getInstance().hasColor(key)) {
            ((TextView) view).setHintTextColor(ThemeManager.getInstance().getColor(key));
        }
    }

    /** The key's image: the image of an ImageView, the background of any other view. */
    public static void setImage(View view, String key) {
        int res = ThemeManager.getInstance().getResourceId(key);
        if (view == null || res == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else {
            view.setBackgroundResource(res);
        }
    }

    public static void applyImage(View view, String key) {
        setImage(view, key);
    }

    public static void setImageByKey(View view, String key) {
        setImage(view, key);
    }

    public static void setImageByName(View view, String key) {
        setImage(view, key);
    }

    public static void setImageDrawable(View view, String key) {
        setImage(view, key);
    }

    public static void setImageKey(View view, String key) {
        setImage(view, key);
    }

    public static void setDrawableKey(View view, String key) {
        setImage(view, key);
    }

    /** The named font family, when there is a name. */
    public static void setFontByName(TextView view, String name) {
        if (view != null && name != null && !name.isEmpty()) {
            view.setTypeface(Typeface.create(name, Typeface.NORMAL));
        }
    }

    // ---- by a light and a dark colour

    public static void setTextColor(View view, int light, int dark) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(pick(light, dark));
        }
    }

    public static void setTextColors(View view, int light, int dark) {
        setTextColor(view, light, dark);
    }

    public static void setTextColorValue(View view, int light, int dark) {
        setTextColor(view, light, dark);
    }

    public static void setBackgroundColor(View view, int light, int dark) {
        if (view != null) {
            view.setBackgroundColor(pick(light, dark));
        }
    }

    public static void setBackgroundColors(View view, int light, int dark) {
        setBackgroundColor(view, light, dark);
    }

    public static void setBackground(View view, int light, int dark) {
        setBackgroundColor(view, light, dark);
    }

    public static void setRoundBackground(View view, int light, int dark, float radius) {
        setCornerBackground(view, light, dark, radius, radius, radius, radius);
    }

    public static void setRoundBackground(View view, int light, int dark, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerBackground(view, light, dark, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setRoundedBackground(View view, int light, int dark, float radius) {
        setCornerBackground(view, light, dark, radius, radius, radius, radius);
    }

    public static void setCornerBackground(View view, int light, int dark, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(pick(light, dark));
        float tl = dp(view, topLeft), tr = dp(view, topRight), br = dp(view, bottomRight), bl = dp(view, bottomLeft);
        shape.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(shape);
    }

    public static void setStrokeBackground(View view, int strokeWidth, int strokeLight, int strokeDark, int fillLight, int fillDark, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(pick(fillLight, fillDark));
        shape.setStroke((int) dp(view, strokeWidth), pick(strokeLight, strokeDark));
        shape.setCornerRadius(dp(view, radius));
        view.setBackground(shape);
    }

    /** A left-to-right gradient from start to end. */
    public static void setGradient(View view, int start, int end) {
        setGradientBackground(view, start, end, start, end, 0);
    }

    public static void setGradientBackground(View view, int startLight, int endLight, int startDark, int endDark, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                dark() ? new int[]{startDark, endDark} : new int[]{startLight, endLight});
        shape.setCornerRadius(dp(view, radius));
        view.setBackground(shape);
    }

    /** A top-to-bottom shade from start to end, with the given corner radius. */
    public static void setShadow(View view, int start, int end, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
        shape.setCornerRadius(dp(view, radius));
        view.setBackground(shape);
    }

    // ---- by a light and a dark resource

    public static void setTextColorRes(View view, int lightRes, int darkRes) {
        if (view instanceof TextView) {
            ColorStateList colors = view.getResources().getColorStateList(pick(lightRes, darkRes));
            ((TextView) view).setTextColor(colors);
        }
    }

    public static void setBackgroundColorRes(View view, int lightRes, int darkRes) {
        if (view != null) {
            view.setBackgroundColor(view.getResources().getColor(pick(lightRes, darkRes)));
        }
    }

    public static void setBackgroundRes(View view, int lightRes, int darkRes) {
        if (view != null) {
            view.setBackgroundResource(pick(lightRes, darkRes));
        }
    }

    /** The image of an ImageView, the background of any other view. */
    public static void setDrawableRes(View view, int lightRes, int darkRes) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(pick(lightRes, darkRes));
        } else {
            setBackgroundRes(view, lightRes, darkRes);
        }
    }

    public static void setIconRes(View view, int lightRes, int darkRes) {
        setDrawableRes(view, lightRes, darkRes);
    }

    public static void setImageRes(View view, int lightRes, int darkRes) {
        setDrawableRes(view, lightRes, darkRes);
    }

    public static void setImageResource(View view, int lightRes, int darkRes) {
        setDrawableRes(view, lightRes, darkRes);
    }

    public static void setImageResources(View view, int lightRes, int darkRes) {
        setDrawableRes(view, lightRes, darkRes);
    }
}
