package theme;

import android.content.Context;

/**
 * Holds the cashier's light or dark look. The pages set it under several names (init, apply,
 * applyTheme, update, setDarkMode) and read it with isSecureMode; util.ThemeManager resolves its
 * colour and image keys by it.
 */
public final class CashierThemeStore {

    public static volatile boolean darkMode;

    public static volatile Context appContext;

    private CashierThemeStore() {
    }

    public static void setDarkMode(Context context, boolean dark) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        darkMode = dark;
    }

    public static void apply(Context context, boolean dark) {
        setDarkMode(context, dark);
    }

    public static void applyTheme(Context context, boolean dark) {
        setDarkMode(context, dark);
    }

    public static void update(Context context, boolean dark) {
        setDarkMode(context, dark);
    }

    public static void init(Context context, boolean dark) {
        setDarkMode(context, dark);
    }

    public static boolean isSecureMode(Context context) {
        return darkMode;
    }
}
