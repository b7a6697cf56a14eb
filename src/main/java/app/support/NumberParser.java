/*
 * Converts strings to numbers without throwing. When StringCodec.q(str) is true or parsing fails,
 * a fallback value is returned instead.
 */
package app.support;

import com.velreren.baselib.utils.StringCodec;

public class NumberParser {
    public static int parseInt(String str) {
        if (StringCodec.q(str)) {
            return 0;
        }
        try {
            // Unlike parseInt(str, defaultValue), this does no trim, so " 42" gives 0 while
            // parseInt(" 42", -1) gives 42. Out-of-range text such as "3000000000" also gives 0.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String str, long j) {
        if (StringCodec.q(str)) {
            return j;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException unused) {
            return j;
        }
    }

    public static int parseInt(String str, int defaultValue) {
        if (StringCodec.q(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String str, float defaultValue) {
        if (StringCodec.q(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(Object obj, int defaultValue) {
        // The object's String.valueOf text is what gets parsed. Integer 7 gives 7, but Double 7.5
        // becomes "7.5", which fails and returns defaultValue.
        return obj == null ? defaultValue : parseInt(String.valueOf(obj), defaultValue);
    }
}
