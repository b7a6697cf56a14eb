/*
 * Formats numeric strings with Chinese magnitude units and parses strings into numbers with
 * defaults. The format methods parse with Double.valueOf, divide by the unit of the tier the value
 * falls in (万 for 10,000, 百万, 千万, 亿 for 100,000,000) and round down to a fraction-digit limit; any
 * failure yields "". isNumeric accepts Java literal forms such as hex, octal, exponents and type
 * suffixes. parseDoubleOr, parseFloatOr and parseBoolean rely on it, while parseIntOr and
 * parseLongOr only catch the parse exception.
 */
package app.log10;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 文本与数值格式化工具。
 */
public class TextFormat {

    /** 备注：格式化 */
    public static String formatChinese(String value) {
        try {
            double doublevalue = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            df.setMaximumFractionDigits(2);
            // FLOOR truncates, so 12,399 becomes 1.2399 and prints "1.23万" rather than 1.24万; with
            // no minimum fraction digits, 20,000 prints "2万". For negative values FLOOR rounds
            // away from zero.
            df.setRoundingMode(RoundingMode.FLOOR);
            if (doublevalue < 10000) {
                return df.format(doublevalue);
            } else if (doublevalue >= 10000 && doublevalue < 100000000) {
                return df.format(doublevalue / 10000) + "万";
            }
            return df.format(doublevalue / 100000000) + "亿";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 备注：格式化 */
    public static String formatChineseAlt(String value) {
        try {
            double doublevalue = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            df.setMaximumFractionDigits(2);
            df.setRoundingMode(RoundingMode.FLOOR);
            // Values below one million are printed without a unit, so 999,999 stays "999999" and
            // 1,500,000 becomes "150万".
            if (doublevalue < 1000000) {
                return df.format(doublevalue);
            } else if (doublevalue >= 1000000 && doublevalue < 100000000) {
                return df.format(doublevalue / 10000) + "万";
            }
            return df.format(doublevalue / 100000000) + "亿";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 备注：格式化 */
    public static String formatChineseDigits(String value, int digits) {
        try {
            // A digit count below 1 falls back to 2.
            if (digits < 1)
                digits = 2;
            double doublevalue = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            df.setMaximumFractionDigits(digits);
            df.setRoundingMode(RoundingMode.FLOOR);
            if (doublevalue < 10000) {
                return df.format(doublevalue);
            } else if (doublevalue >= 10000 && doublevalue < 1000000) {
                return df.format(doublevalue / 10000) + "万";
            } else if (doublevalue >= 1000000 && doublevalue < 10000000) {
                // Example: 2,345,678 with 2 digits is 2.345678, floored to "2.34百万".
                return df.format(doublevalue / 1000000) + "百万";
            } else if (doublevalue >= 10000000 && doublevalue < 100000000) {
                return df.format(doublevalue / 10000000) + "千万";
            }
            return df.format(doublevalue / 100000000) + "亿";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 备注：格式化 */
    public static String formatFixed2(String value) {
        try {
            double doublevalue = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            df.setMaximumFractionDigits(2);
            // Equal minimum and maximum pad as well, so 5 prints "5.00" and 20,000 prints "2.00万".
            df.setMinimumFractionDigits(2);
            df.setRoundingMode(RoundingMode.FLOOR);
            if (doublevalue < 10000)
                return df.format(doublevalue);
            else if (doublevalue >= 10000 && doublevalue < 100000000)
                return df.format(doublevalue / 10000) + "万";
            return df.format(doublevalue / 100000000) + "亿";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 备注：格式化 */
    public static String formatBadge(String value) {
        try {
            int intval = Integer.valueOf(value);
            // Single-digit values return the input text unchanged, so "05" stays "05"; 10 to 99
            // print as integers and 100 or more as "99+". Non-integer text such as "5.0" fails
            // parsing and gives "".
            if (intval < 10)
                return value;
            if (intval >= 100)
                return "99+";
            return intval + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 备注：格式化 */
    public static String formatInt(int value, int digits) {
        try {
            if (digits < 1)
                digits = 2;
            // An int always converts; Integer.MAX_VALUE falls in the 亿 tier as 21.47483647 and,
            // with 2 digits, prints "21.47亿".
            double doublevalue = Double.valueOf(value);
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(0);
            df.setMaximumFractionDigits(digits);
            df.setRoundingMode(RoundingMode.FLOOR);
            if (doublevalue < 1000000)
                return df.format(doublevalue);
            else if (doublevalue >= 1000000 && doublevalue < 100000000) {
                return df.format(doublevalue / 10000) + "万";
            }
            return df.format(doublevalue / 100000000) + "亿";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNumber(String value) {
        return isNumeric(value);
    }

    /** 备注：数值判断 */
    public static boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value))
            return false;

        char[] ch = value.toCharArray();
        int length = ch.length, i = 0;
        // A leading minus is skipped before any form check, so "-0x1F" is checked as hex.
        if (ch[i] == '-')
            ++i;

        // "0x" or "0X" followed by at least one character must be all hex digits: "0x1F" is true,
        // "0x" alone is false.
        if ((length > i + 1) && (ch[i] == '0'))
            if ((ch[i + 1] == 'x') || (ch[i + 1] == 'X')) {
                int zeroX = 0;
                i += 2;
                if (i == length)
                    return false;

                for (zeroX = i; zeroX < ch.length; zeroX++)
                    if (((ch[zeroX] < '0') || (ch[zeroX] > '9')) && ((ch[zeroX] < 'a') || (ch[zeroX] > 'f'))
                            && ((ch[zeroX] < 'A') || (ch[zeroX] > 'F')))
                        return false;

                return true;
            } else if (Character.isDigit(ch[i + 1])) {
                int dgstart = i + 1;

                for (; dgstart < ch.length; ++dgstart)
                    if ((ch[dgstart] < '0') || (ch[dgstart] > '7'))
                        return false;

                return true;
            }

        boolean eNotation = false, decimalPoint = false, expSign = false, digitSeen = false;

        // The loop checks every character but the last, tracking decimal point, exponent and a
        // pending exponent sign; the last character is judged after the loop.
        for (--length; (i < length) || ((i < (length + 1)) && expSign && !digitSeen); ++i)
            if ((ch[i] >= '0') && (ch[i] <= '9')) {
                digitSeen = true;
                expSign = false;
            } else if (ch[i] == '.') {
                if (decimalPoint || eNotation)
                    return false;

                decimalPoint = true;
            } else if ((ch[i] == 'e') || (ch[i] == 'E')) {
                if (eNotation)
                    return false;

                if (!digitSeen)
                    return false;

                eNotation = true;
                // An exponent needs a digit before it and sets expSign, allowing one sign right
                // after it: "1e+5" passes, "e5" does not.
                expSign = true;
            } else if ((ch[i] == '+') || (ch[i] == '-')) {
                if (!expSign)
                    return false;

                expSign = false;
                digitSeen = false;
            } else
                return false;

        // The last character decides: a digit passes ("1e5"), a trailing e fails ("1e"), a
        // trailing point needs digits and no earlier point or exponent ("5." passes), d/D/f/F need
        // digits ("2f"), and l/L only follows a plain integer ("10L" passes, "1.5L" fails).
        if (i < ch.length) {
            if ((ch[i] >= '0') && (ch[i] <= '9'))
                return true;

            if ((ch[i] == 'e') || (ch[i] == 'E'))
                return false;

            if (ch[i] == '.') {
                if (decimalPoint || eNotation)
                    return false;

                return digitSeen;
            }

            if ((!expSign) && ((ch[i] == 'd') || (ch[i] == 'D') || (ch[i] == 'f') || (ch[i] == 'F')))
                return digitSeen;

            return (ch[i] == 'l') || (ch[i] == 'L') ? (digitSeen) && (!eNotation) && (!decimalPoint) : false;
        }

        // Reached when no character is left after a leading minus, so "-" returns false.
        return !expSign && digitSeen;
    }

    /** 备注：parse布尔 */
    public static boolean parseBoolean(String value) {
        // Non-numeric text goes to Boolean.parseBoolean, true only for "true" in any case; numeric
        // text is true when its value is above 0, so "2" is true and "0" or "-1" false.
        if (!isNumeric(value))
            return Boolean.parseBoolean(value);

        return !TextUtils.isEmpty(value) && (parseDoubleOr(value, 0.0D) > 0);
    }

    /** 备注：解析double或默认值 */
    public static double parseDoubleOr(String value, double defaultValue) {
        if (isNumeric(value)) {
            try {
                // isNumeric passes some forms Double.parseDouble rejects, such as "0x10" or "10L";
                // those fall back to the default, while "2f" parses as 2.0.
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    /** 备注：解析float或默认值 */
    public static float parseFloatOr(String value, float defaultValue) {
        if (isNumeric(value)) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    /** 备注：解析int或默认值 */
    public static int parseIntOr(String value, int defaultValue) {
        if (TextUtils.isEmpty(value))
            return defaultValue;

        try {
            // Without an isNumeric check, any unparsable text such as "12.5" or an out-of-range
            // "3000000000" keeps the default; parseLongOr below behaves the same without printing.
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /** 备注：解析long或默认值 */
    public static long parseLongOr(String s, long fallback) {
        if (TextUtils.isEmpty(s))
            return fallback;

        try {
            fallback = Long.parseLong(s);
        } catch (Exception e) {
        }
        return fallback;
    }

    /** 备注：去除小数末尾的零 */
    public static String trimZeros(String value) {
        if (TextUtils.isEmpty(value))
            return "";

        if (value.indexOf(".") > 0) {
            // Runs only when a point follows the first character: "1.500" becomes "1.5", and
            // "2.000" becomes "2" once the trailing point is dropped; ".50" and "100" are returned
            // unchanged.
            value = value.replaceAll("0+?$", "");
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }

    /** 备注：解析double或零 */
    public static double parseDoubleOrZero(String value) {
        return parseDoubleOr(value, 0.0D);
    }

    /** 备注：解析float或零 */
    public static float parseFloatOrZero(String value) {
        return parseFloatOr(value, 0.0F);
    }

    public static float parseFloat(String value) {
        return parseFloatOrZero(value);
    }

    public static float parseNumber(String value) {
        return parseFloatOrZero(value);
    }

    /** 备注：解析int */
    public static int parseInt(String value) {
        return parseIntOr(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        return parseIntOr(value, defaultValue);
    }

    /** 备注：解析int或零 */
    public static int parseIntOrZero(String value) {
        return parseIntOr(value, 0);
    }

    /** 备注：解析long或零 */
    public static long parseLongOrZero(String value) {
        return parseLongOr(value, 0L);
    }
}
