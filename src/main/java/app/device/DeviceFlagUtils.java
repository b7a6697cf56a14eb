package app.device;

import android.content.Context;

import java.util.Locale;

/**
 * The device's language flag: enabled when the system shows traditional Chinese (Taiwan, Hong Kong,
 * Macau or the Hant script), so callers pick their "_t" resources; otherwise the simple ones.
 */
public class DeviceFlagUtils {

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null || !"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript());
    }
}
