/*
 * Lenient conversions from any object to float or long that return a default instead of throwing,
 * plus an emptiness test.
 */
package app.support;

import java.text.DecimalFormat;

public class ValueUtils {

    public static final DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static final float toFloat(Object value, float defaultValue) {
        try {

            if (value == null) {
                return defaultValue;
            }

            return Float.parseFloat(String.valueOf(value));
        } catch (Exception e) {

            ExceptionUtils2.logException(e);
            return defaultValue;
        }
    }

    public static final long toLong(Object value, long defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }
            // The value passes through String.valueOf, so "12" and Integer 12 both give 12, while
            // "12.5" or Double 12.0 fail and return the default.
            return Long.parseLong(String.valueOf(value));
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
            return defaultValue;
        }
    }

    public static boolean isEmptyOrNull(String value) {
        // The length-4 lowercase test also counts "NULL" and "Null" as empty.
        return value == null || "".equals(value) || "null".equals(value) || (value.length() == 4 && value.toLowerCase().equals("null"));
    }
}
