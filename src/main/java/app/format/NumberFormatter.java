/*
 * Converts an integer string of minor units into a grouped decimal string by dividing it by a
 * divisor. One formatter trims trailing zeros to at most six decimals and the other always shows
 * two decimals. Null or empty input is returned unchanged, and unparsable input is logged and
 * yields an empty string.
 */
package app.format;

import java.math.BigDecimal;

import log2.LogUtils2;
import util.StringUtils2;

public class NumberFormatter {
    /**
     * 去掉末尾的 0 和小数点（最多保留 6 位小数）
     */
    public static String formatTrimmed(String value,double divisor) {
        if(StringUtils2.isEmpty(value)) return value;
        try {
            // A divisor of zero or below falls back to 100, and the int is divided as a double, so
            // "12345" with divisor 100 becomes 123.45 and formats as "123.45", while "500" gives
            // 5.0 and formats as "5".
            BigDecimal number = new BigDecimal(String.valueOf(Integer.parseInt(value) / (divisor<=0?100: divisor)));
            return new java.text.DecimalFormat("#,##0.######").format(number);
        } catch (NumberFormatException e) {
            LogUtils2.logDebug("QiDouFormatter", e.getMessage());
        }
        return "";
    }

    /**
     * 固定保留 2 位小数
     */
    public static String formatFixed2(String value, double divisor) {
        if(StringUtils2.isEmpty(value)) return value;
        try {
            // The same fallback to 100 applies here, so "5" becomes 0.05 and formats as "0.05",
            // and "500" formats as "5.00".
            BigDecimal number = new BigDecimal(String.valueOf(Integer.parseInt(value) / (divisor<=0? 100f: divisor)));
            return new java.text.DecimalFormat("#,##0.00").format(number);
        } catch (NumberFormatException e) {
            LogUtils2.logDebug("QiDouFormatter", e.getMessage());
        }
        return "";
    }

    /**
     * 去掉末尾的 0 和小数点（最多保留 6 位小数）
     */
    public static String formatTrimmedDefault(String value) {
        return formatTrimmed(value,100);
    }

    /**
     * 固定保留 2 位小数
     */
    public static String formatFixed2Default(String value) {
        return formatFixed2(value,100);
    }
}
