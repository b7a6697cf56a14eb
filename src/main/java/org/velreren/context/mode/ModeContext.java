package org.velreren.context.mode;

import java.util.Locale;

/**
 * The language mode the app runs in, from the device's locale.
 */
public class ModeContext {

    /** Language code sent as lang, e.g. "zh_CN". */
    public static String getLang() {
        return Locale.getDefault().toString();
    }

    /** Region mode sent as app_lm, the country in lower case, e.g. "cn". */
    public static String getAppLm() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /** Locale tag, e.g. "zh-CN". */
    public static String getLocale() {
        return Locale.getDefault().toLanguageTag();
    }
}
