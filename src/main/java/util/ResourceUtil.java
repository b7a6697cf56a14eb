package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import ui.theme2.ThemeResolver;

/**
 * Resources and the day/night look of the pay pages: colours and pictures in the night mode that
 * ThemeResolver holds, page, title bar, inputs, dividers, texts and the next button (orange when it
 * can be pressed, pale orange when not).
 */
public class ResourceUtil {

    public static final int ACCENT = 0xFFFF7E00;
    public static final int ACCENT_DISABLED = 0xFFFFD8B2;

    public static int getColor(Context context, int colorRes) {
        return ThemeResolver.getColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return ThemeResolver.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ThemeResolver.getDrawable(context, drawableRes);
    }

    public static boolean isDark(Context context) {
        return ActivityUtil.isNightMode(context);
    }

    public static void applyRootStyle(Context context, View root) {
        if (root != null) {
            root.setBackgroundColor(isDark(context) ? 0xFF191919 : 0xFFFFFFFF);
        }
    }

    public static void refreshBackground(Context context, View root) {
        applyRootStyle(context, root);
    }

    public static void applyTitleBarStyle(Context context, View titleBar) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(isDark(context) ? 0xFF191919 : 0xFFFFFFFF);
            setTitleColor(context, isDark(context), (TextView) titleBar.findViewById(R.id.phoneTitle));
        }
    }

    public static void applyTitleTheme(Context context, View titleBar) {
        applyTitleBarStyle(context, titleBar);
    }

    public static void setTitleBarTheme(Context context, View titleBar) {
        applyTitleBarStyle(context, titleBar);
    }

    public static void applyInputBackground(Context context, View input) {
        if (input != null) {
            input.setBackgroundColor(isDark(context) ? 0xFF2A2A2A : 0xFFF5F5F5);
        }
    }

    public static void applyInputTextTheme(Context context, View input) {
        if (input instanceof TextView) {
            ((TextView) input).setTextColor(isDark(context) ? 0xFFDBDBDB : 0xFF333333);
        }
    }

    public static void applyInputTheme(Context context, View input) {
        applyInputBackground(context, input);
        applyInputTextTheme(context, input);
    }

    public static void updateTextColor(Context context, boolean dark, TextView text) {
        if (text != null) {
            text.setTextColor(dark ? 0xFFDBDBDB : 0xFF333333);
        }
    }

    public static void setTitleColor(Context context, boolean dark, TextView text) {
        updateTextColor(context, dark, text);
    }

    public static void updateDividerColor(Context context, boolean dark, View divider) {
        if (divider != null) {
            divider.setBackgroundColor(dark ? 0xFF2E2E2E : 0xFFEEEEEE);
        }
    }

    public static void setDividerColor(Context context, boolean dark, View divider) {
        updateDividerColor(context, dark, divider);
    }

    public static void applyButtonStyle(View button, boolean enabled) {
        if (button == null) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(button.getResources().getDisplayMetrics().density * 22);
        bg.setColor(enabled ? ACCENT : ACCENT_DISABLED);
        button.setBackground(bg);
        button.setEnabled(enabled);
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(0xFF333333);
        }
    }

    public static void applyEnabledButtonStyle(View button, Context context) {
        applyButtonStyle(button, true);
    }

    public static void setButtonEnabledStyle(View button, Context context) {
        applyButtonStyle(button, true);
    }

    public static void applyDisabledButtonStyle(View button, Context context) {
        applyButtonStyle(button, false);
    }

    public static void setButtonDisabledStyle(View button, Context context) {
        applyButtonStyle(button, false);
    }

    /** Styles the next button for the state it is in. */
    public static void setNextButtonTheme(Context context, View button) {
        if (button != null) {
            applyButtonStyle(button, button.isEnabled());
        }
    }

    public static void applyEnabledStyle(View button, Context context) {
        applyButtonStyle(button, true);
    }

    public static void applyDisabledStyle(View button, Context context) {
        applyButtonStyle(button, false);
    }

    /** Back to the disabled look that a button has until its input is complete. */
    public static void resetButtonStyle(View button, Context context) {
        applyButtonStyle(button, false);
    }

    public static void applyButtonTheme(Context context, View button) {
        setNextButtonTheme(context, button);
    }

    /** The security notice strip takes the page background of the mode. */
    public static void applySecurityNoticeTheme(Context context, View notice) {
        applyRootStyle(context, notice);
    }
}
