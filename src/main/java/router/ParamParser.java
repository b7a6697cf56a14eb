/*
 * Converts loosely typed route values into ints, longs, floats, doubles and booleans, returning
 * the caller's default when the input is null, empty or unparsable and logging the parse exception
 * through RouterLogger. Objects are turned into text with String.valueOf before parsing.
 */
package router;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ParamParser {

    private static final String TAG = "QYRouter";

    /**
     * Null input yields an empty string; URLDecoder also turns "+" into a space, so "a+b%21"
     * becomes "a b!".
     */
    public static String urlDecode(String input) {
        String res = "";
        try {
            if (input != null) {
                res = URLDecoder.decode(input, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return res;
    }

    public static int parseInt(String val) {
        return parseIntOr(val, 0);
    }


    /**
     * value指的外部数据类型，一般是String。
     * def_value指的是转化失败或者value为空的情况下的默认返回值，用于保底
     */

    public static int parseIntOr(String val, int def_value) {
        int res = def_value;
        // Null and "" return the default without logging, while "12a" logs and returns it.
        if (TextUtils.isEmpty(val)) {
            return res;
        }
        try {
            res = Integer.parseInt(val);
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return res;
    }

    public static int valueIntOr(Object value, int def_value) {
        if (value == null) {
            return def_value;
        }
        try {
            // Because of String.valueOf, an Integer 5 parses, but a Double 5.0 becomes "5.0" and
            // falls back to the default.
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return def_value;
    }

    public static boolean valueBooleanOr(Object value, boolean def_value) {
        if (value == null) {
            return def_value;
        }
        try {
            // parseBoolean never throws: "TRUE" gives true and any other non-null text, even
            // "yes", gives false rather than def_value.
            return Boolean.parseBoolean(String.valueOf(value));
        } catch (Exception  e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return def_value;
    }

    public static long valueLongOr(Object value, long def_value) {
        if (value == null) {
            return def_value;
        }
        try {
            // A suffix such as "12L" is rejected, so it yields the default.
            return Long.parseLong(String.valueOf(value));
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return def_value;
    }

    public static float valueFloatOr(Object value, float def_value) {
        if (value == null) {
            return def_value;
        }
        try {
            // Unlike the integer parsers, parseFloat and parseDouble trim surrounding whitespace
            // and accept a trailing "f" or "d", so "3.1f" gives 3.1.
            return Float.parseFloat(String.valueOf(value));
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return def_value;
    }

    public static double valueDoubleOr(Object value, double def_value) {
        if (value == null) {
            return def_value;
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            RouterLogger.error(TAG, "error=" + e);
        }
        return def_value;
    }
}
